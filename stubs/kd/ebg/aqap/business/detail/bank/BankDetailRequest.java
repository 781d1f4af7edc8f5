/*
 * Stand-in for the host platform's account-detail request, which is not here: the account and
 * the currency that the platform asks about.
 */
package kd.ebg.aqap.business.detail.bank;

public class BankDetailRequest {
    private final Acnt acnt;
    private final String bankCurrency;

    public BankDetailRequest(String accNo, String bankCurrency) {
        this.acnt = new Acnt(accNo);
        this.bankCurrency = bankCurrency;
    }

    public Acnt getAcnt() {
        return acnt;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public static class Acnt {
        private final String accNo;

        public Acnt(String accNo) {
            this.accNo = accNo;
        }

        public String getAccNo() {
            return accNo;
        }
    }
}
