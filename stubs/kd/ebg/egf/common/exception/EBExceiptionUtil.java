/*
 * Stand-in for the host platform's exception factory, which is not here: it returns a new
 * EBServiceException for the caller to throw.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }
}
