/*
 * Stand-in for the host platform's payment helper, which is not here: it records the state that
 * a bank reply gives on each payment.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String note, String bankStatus, String bankMessage) {
        infos.forEach(info -> setPaymentState(info, state, note, bankStatus, bankMessage));
    }

    public static void setPaymentState(PaymentInfo info, PaymentState state, String note, String bankStatus, String bankMessage) {
        info.setState(state);
        info.setNote(note);
        info.setBankStatus(bankStatus);
        info.setBankMsg(bankMessage);
    }
}
