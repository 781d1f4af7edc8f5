/*
 * Checks ParserUtil against hand-built bank replies. reply() wraps a return code, a fixed errMsg
 * and a body in the root/opRep envelope; row() and item() build detail and salary elements;
 * detail() and salaryQuery() feed them to the parser. Payment requests come from
 * BjbExample.payRequest, so serials and payee fields use the command-line format. The tests cover
 * how each parser maps result codes, the three-factor check, empty-list codes, error paths,
 * receipt numbering and the _KD_ marker.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import kd.ebg.aqap.banks.bjb.dc.example.BjbExample;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.Test;

public class ParserUtilTest {
    /**
     * Pass "" instead to build a row with no otherSideBank element.
     */
    private static final String BANK = "<otherSideBank>北京银行</otherSideBank>";

    /**
     * The errMsg is always 银行信息, so tests can look for it in bankMsg and in exception messages.
     */
    private static String reply(String retCode, String body) {
        return "<?xml version=\"1.0\" encoding=\"GB18030\"?><root><opRep><retCode>" + retCode
                + "</retCode><errMsg>银行信息</errMsg>" + body + "</opRep></root>";
    }

    /**
     * Every row shares balance 900.00, counterparty 6222/张三, transTime 93015 and dateNetSerial
     * 20240105000123. The date comes from the serial's first eight digits and the five-digit time
     * reads as 09:30:15, giving 2024-01-05T09:30:15.
     */
    private static String row(String docFlag, String amount, String bank, String userRem, String summary) {
        return "<opResult><amount>" + amount + "</amount><dOcFlag>" + docFlag + "</dOcFlag><balance>900.00</balance>"
                + "<otherAcct>6222</otherAcct><otherAcctName>张三</otherAcctName>" + bank + "<transTime>93015</transTime>"
                + "<userRem>" + userRem + "</userRem><dateNetSerial>20240105000123</dateNetSerial><summary>" + summary + "</summary></opResult>";
    }

    private static List<DetailInfo> detail(String retCode, boolean isHis, String... rows) {
        // The first opResult carries the account name; the rows sit under opResultSet. The request
        // is always account 0101 in CNY.
        String body = "<opResult><acctName>测试公司</acctName></opResult><opResultSet>" + String.join("", rows) + "</opResultSet>";
        return ParserUtil.parseDetail(new BankDetailRequest("0101", "CNY"), reply(retCode, body), isHis).getDetails();
    }

    private static void assertPayment(PaymentInfo info, PaymentState state, String bankStatus, String bankMsg) {
        assertEquals(state, info.getState());
        assertEquals(bankStatus, info.getBankStatus());
        assertEquals(bankMsg, info.getBankMsg());
    }

    @Test
    public void currentDayDetailSplitsCreditAndDebitWithoutBalanceOrBank() {
        // 贷 puts the amount in credit and 借 in debit, and the other side is set to zero. A
        // current-day row yields no balance or bank even though the XML has both.
        List<DetailInfo> infos = detail("0", false, row("贷", "100.50", BANK, "货款", ""), row("借", "20", BANK, "退款", ""));
        DetailInfo credit = infos.get(0);
        assertEquals(new BigDecimal("100.50"), credit.getCreditAmount());
        assertEquals(BigDecimal.ZERO, credit.getDebitAmount());
        assertEquals(LocalDateTime.of(2024, 1, 5, 9, 30, 15), credit.getTransTime());
        assertEquals("CNY", credit.getCurrency());
        assertEquals("20240105000123", credit.getBankDetailNo());
        assertNull(credit.getBalance());
        assertNull(credit.getOppBankName());
        assertEquals(new BigDecimal("20"), infos.get(1).getDebitAmount());
        assertEquals(BigDecimal.ZERO, infos.get(1).getCreditAmount());
    }

    @Test
    public void historyDetailSetsBalanceAndCounterpartyBank() {
        DetailInfo info = detail("0", true, row("贷", "100.50", BANK, "货款", "")).get(0);
        assertEquals(new BigDecimal("900.00"), info.getBalance());
        assertEquals("北京银行", info.getOppBankName());
    }

    @Test
    public void paySubmissionMapsResult() {
        // The pay parser maps result 3 to FAIL with the reply's errMsg, and result 4 to SUBMITED
        // with its own processing message. The same result code means different things to each
        // parser: 4 is SUCCESS for payquery and 3 is SUBMITED for salary.
        EBBankPayResponse response = ParserUtil.parsePayResponse(BjbExample.payRequest("P1", "P2"), reply("0", "<opResult><result>3</result></opResult>"));
        response.getPaymentInfos().forEach(info -> assertPayment(info, PaymentState.FAIL, "3", "银行信息"));
        PaymentInfo pending = ParserUtil.parsePayResponse(BjbExample.payRequest("P1"), reply("0", "<opResult><result>4</result></opResult>")).getPaymentInfos().get(0);
        assertPayment(pending, PaymentState.SUBMITED, "4", "银行处理中");
    }

    @Test
    public void payQueryMapsResult() {
        PaymentInfo info = ParserUtil.parsePayQueryResponse(BjbExample.payRequest("P1"), reply("0", "<opResult><result>4</result></opResult>")).getPaymentInfos().get(0);
        assertPayment(info, PaymentState.SUCCESS, "4", "处理成功");
    }

    @Test
    public void salarySubmissionMapsResult() {
        PaymentInfo info = ParserUtil.parseSalaryResponse(BjbExample.payRequest("S1"), reply("0", "<opResult><result>3</result></opResult>")).getPaymentInfos().get(0);
        assertPayment(info, PaymentState.SUBMITED, "3", "银行处理中");
    }

    private static String item(String orderNo, String result, String acc, String name, String payAmt) {
        return "<opResult><orderNo>" + orderNo + "</orderNo><result>" + result + "</result><bankRem>备注" + orderNo + "</bankRem><recPerAcc>"
                + acc + "</recPerAcc><recPerName>" + name + "</recPerName><payAmt>" + payAmt + "</payAmt></opResult>";
    }

    private static List<PaymentInfo> salaryQuery(BankPayRequest request, String... items) {
        String body = "<opResult><payStat>3</payStat></opResult><opResultSet>" + String.join("", items) + "</opResultSet>";
        return ParserUtil.parseSalaryQueryResponse(request, reply("0", body)).getPaymentInfos();
    }

    @Test
    public void salaryQueryMapsEachItemByOrderNo() {
        // The items come back in reverse order, yet each lands on its own payment, so matching is
        // by orderNo and bankRem becomes bankMsg. payAmt 12345 matches 123.45 and 500 matches 5,
        // so payAmt is read in hundredths.
        List<PaymentInfo> infos = salaryQuery(BjbExample.payRequest("S1,6222,张三,123.45", "S2,6223,李四,5"),
                item("S2", "3", "6223", "李四", "500"), item("S1", "4", "6222", "张三", "12345"));
        assertPayment(infos.get(0), PaymentState.SUCCESS, "4", "备注S1");
        assertPayment(infos.get(1), PaymentState.FAIL, "3", "备注S2");
    }

    @Test
    public void salaryItemIsUnknownWhenPayeeOrAmountDiffers() {
        // Each item differs in exactly one factor: S1 in account, S2 in name, S3 in amount (101
        // hundredths against 1). Any one mismatch turns a success into UNKNOWN.
        List<PaymentInfo> infos = salaryQuery(BjbExample.payRequest("S1,6222,张三,1", "S2,6223,李四,1", "S3,6224,王五,1"),
                item("S1", "4", "9999", "张三", "100"), item("S2", "4", "6223", "赵六", "100"), item("S3", "4", "6224", "王五", "101"));
        infos.forEach(info -> assertEquals(PaymentState.UNKNOWN, info.getState()));
    }

    @Test
    public void emptyListCodesGiveNoRows() {
        // These codes mean an empty list, not an error, for current-day and history queries alike.
        assertTrue(detail("5J09", false).isEmpty());
        assertTrue(detail("F5J09", true).isEmpty());
    }

    @Test
    public void detailErrorsAbortTheParse() {
        // Any other non-zero code aborts the parse with an IllegalStateException naming both the
        // code and the errMsg.
        IllegalStateException failed = assertThrows(IllegalStateException.class, () -> detail("E001", false));
        assertTrue(failed.getMessage().contains("E001") && failed.getMessage().contains("银行信息"));
        // A dOcFlag that is neither 借 nor 贷 is rejected, and the message names the flag.
        EBServiceException flag = assertThrows(EBServiceException.class, () -> detail("0", false, row("X", "1", BANK, "", "")));
        assertTrue(flag.getMessage().contains("X"));
        // Only dateNetSerial holds 20240105, so the replace corrupts just the date source.
        String badDate = row("贷", "1", BANK, "", "").replace("20240105", "2024AB05");
        assertTrue(assertThrows(EBServiceException.class, () -> detail("0", false, badDate)).getMessage().contains("日期"));
        // A history row needs otherSideBank and the error names that element, while a current-day
        // row without it still parses.
        NullPointerException noBank = assertThrows(NullPointerException.class, () -> detail("0", true, row("贷", "1", "", "", "")));
        assertTrue(noBank.getMessage().contains("otherSideBank"));
        assertEquals(1, detail("0", false, row("贷", "1", "", "", "")).size());
    }

    @Test
    public void repeatedReceiptNumbersAreNumbered() {
        String same = row("贷", "1", BANK, "", "");
        // The first three rows are identical and the fourth differs only in amount.
        List<DetailInfo> infos = detail("0", false, same, same, same, row("贷", "2", BANK, "", ""));
        String first = infos.get(0).getReceiptNo();
        // Repeats of one receipt number keep the first plain and add a four-digit counter from
        // 0001 to the later ones.
        assertEquals(Arrays.asList(first, first + "-0001", first + "-0002"),
                Arrays.asList(first, infos.get(1).getReceiptNo(), infos.get(2).getReceiptNo()));
        assertTrue(!infos.get(3).getReceiptNo().startsWith(first));
    }

    @Test
    public void kdMarkerInSummaryAndUserRem() {
        // With the marker only in summary, kdFlag and the seq ID are the text after _KD_ and useCn
        // the text before it. transType is TRUE here, where the summary starts with TS@.
        DetailInfo summary = detail("0", false, row("贷", "1", BANK, "货款", "TS@工资_KD_123")).get(0);
        assertEquals("TRUE", summary.getTransType());
        assertEquals("123", summary.getKdFlag());
        assertEquals("123", summary.getPayBankDetailSeqID());
        assertEquals("TS@工资", summary.getUseCn());
        // When both texts carry the marker, userRem's id (456) wins, but useCn still comes from
        // summary. transType stays null.
        DetailInfo both = detail("0", false, row("贷", "1", BANK, "付款_KD_456", "工资_KD_123")).get(0);
        assertEquals("456", both.getKdFlag());
        assertEquals("456", both.getPayBankDetailSeqID());
        assertEquals("工资", both.getUseCn());
        assertNull(both.getTransType());
    }

    @Test
    public void nonZeroCodeLeavesEveryPaymentUnknown() {
        // Each of the four payment parsers reacts to a non-zero code the same way: every payment
        // becomes UNKNOWN, with the code as bankStatus and errMsg as bankMsg.
        List<BiFunction<BankPayRequest, String, EBBankPayResponse>> parsers = Arrays.asList(ParserUtil::parsePayResponse,
                ParserUtil::parsePayQueryResponse, ParserUtil::parseSalaryResponse, ParserUtil::parseSalaryQueryResponse);
        for (BiFunction<BankPayRequest, String, EBBankPayResponse> parser : parsers) {
            PaymentInfo info = parser.apply(BjbExample.payRequest("P1"), reply("E1", "")).getPaymentInfos().get(0);
            assertPayment(info, PaymentState.UNKNOWN, "E1", "银行信息");
        }
    }
}
