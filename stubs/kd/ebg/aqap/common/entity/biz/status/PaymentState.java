/*
 * Stand-in for the host platform's payment states, which are not here.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUCCESS, FAIL, SUBMITED, UNKNOWN
}
