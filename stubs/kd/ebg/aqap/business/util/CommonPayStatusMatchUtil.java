/*
 * Stand-in for the host platform's payment status check, which is not here: a bank status is
 * trusted only when the payee's account, name and amount that the bank gave agree with the
 * payment's own; otherwise the payment becomes UNKNOWN.
 */
package kd.ebg.aqap.business.util;

import java.math.BigDecimal;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CommonPayStatusMatchUtil {
    /**
     * Compares each factor that the bank gave (not null or empty), the amount as a number.
     */
    public static void checkPayStatusWith3Factor(PaymentInfo info, String payeeAcc, String payeeName, String amount) {
        String factor = null;
        if (StringUtils.isNotEmpty(payeeAcc) && !payeeAcc.equals(info.getPayeeAccNo())) {
            factor = "payee account " + payeeAcc;
        } else if (StringUtils.isNotEmpty(payeeName) && !payeeName.equals(info.getPayeeName())) {
            factor = "payee name " + payeeName;
        } else if (StringUtils.isNotEmpty(amount) && (info.getAmount() == null || new BigDecimal(amount).compareTo(info.getAmount()) != 0)) {
            factor = "amount " + amount;
        }
        if (factor != null) {
            info.setState(PaymentState.UNKNOWN);
            info.setBankMsg("The bank's " + factor + " differs from the payment's; its status " + info.getBankStatus() + " is not trusted.");
        }
    }
}
