/*
 * Parses GB18030-encoded XML replies from the bank into the platform's detail and payment
 * responses. Every parse method first runs parserRep on the root to read opRep's return code and
 * message. It then reads the opResult or opResultSet children under opRep only when that code is
 * "0". Detail parsing turns each opResultSet/opResult row into a DetailInfo and numbers repeated
 * receipt numbers. The four payment parsers map the bank's status codes onto PaymentState for the
 * PaymentInfo objects taken from the request and return that same list.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class ParserUtil {
    /**
     * Return codes that parseDetail treats as "no records" and answers with an empty list instead
     * of failing.
     */
    private static final List<String> EMPTY_LIST = Lists.newArrayList("5J09", "F5J09");
    /**
     * Loaded once at class initialisation from the localized 贷 label; parseDetail compares each
     * row's dOcFlag against it, and a match fills the credit amount.
     */
    private static final String CREDIT = getCredit();
    /**
     * Loaded from the localized 借 label; a dOcFlag matching it puts the amount into the debit
     * side.
     */
    private static final String DEBIT = getDebit();

    private static String getCredit(){
        return ResManager.loadKDString("贷", "ParserUtil_0", "ebg-aqap-banks-bjb-dc");
    }

    private static String getDebit(){
        return ResManager.loadKDString("借", "ParserUtil_1", "ebg-aqap-banks-bjb-dc");
    }

    /**
     * Written as the amount on the unused side of each detail row.
     */
    private static final BigDecimal ZERO = new BigDecimal("0");

    /**
     * Reads opRep from the root; retCode is required and fails when absent, while errMsg is
     * optional and passed through BjbUtils.getNullDefault with "" as the default.
     */
    public static BankResponse parserRep(Element root) {
        Element opRep = JDomUtils.getChildElementNotNull(root, "opRep");
        String retCode = JDomUtils.getChildTextNotNull(opRep, "retCode", ResManager.loadKDString("交易返回码retCode", "ParserUtil_2", "ebg-aqap-banks-bjb-dc"));
        String msg = JDomUtils.getChildText(opRep, "errMsg");
        return new BankResponse(retCode, BjbUtils.getNullDefault(msg, ""));
    }

    /**
     * 解析账户明细
     */
    public static EBBankDetailResponse parseDetail(BankDetailRequest request, String responseStr, boolean isHis) {
        // The reply is decoded as GB18030, and the same decoding is used by every parser in this
        // class.
        Element root = JDomUtils.string2Root(responseStr, "GB18030");

        BankResponse bankResponse = ParserUtil.parserRep(root);
        // Checked before the success test, so these codes return an empty detail list instead of
        // raising the failure below.
        if (EMPTY_LIST.contains(bankResponse.getResponseCode())) {
            return new EBBankDetailResponse(new ArrayList<>());
        }

        // Any other code except "0" throws IllegalStateException, carrying the bank code and
        // message in the localized text.
        Preconditions.checkState("0".equalsIgnoreCase(bankResponse.getResponseCode()), String.format(ResManager.loadKDString("明细查询失败，银行返回码：%1$s，错误信息：%2$s。", "ParserUtil_22", "ebg-aqap-banks-bjb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage()));

        Element opRep = JDomUtils.getChildElementNotNull(root, "opRep");
        Element resultSet = JDomUtils.getChildElementNotNull(opRep, "opResultSet");
        // The account name comes from the single opResult directly under opRep and is shared by
        // every row; the rows themselves are the opResult children of opResultSet.
        Element acctResult = JDomUtils.getChildElementNotNull(opRep, "opResult");
        String acctName = JDomUtils.getChildTextNotNull(acctResult, "acctName");
        List<Element> result = resultSet.getChildren("opResult");
        // Rows are processed in reply order, so the output list and the receipt numbering follow
        // that order.
        List<DetailInfo> detailInfos = Lists.newArrayListWithCapacity(result.size());

        // Counts how often each receipt number has been seen within this one reply; it is local to
        // the call, so numbering restarts on every parse.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        String bankCurrency = request.getBankCurrency();
        result.forEach(element -> {
            String cur = JDomUtils.getChildText(element, "accountCur");
            String amount = JDomUtils.getChildTextNotNull(element, "amount");
            String docFlag = JDomUtils.getChildTextNotNull(element, "dOcFlag");
            String balanceStr = JDomUtils.getChildText(element, "balance");
            String otherAcct = JDomUtils.getChildTextNotNull(element, "otherAcct");
            String otherAcctName = JDomUtils.getChildTextNotNull(element, "otherAcctName");
            String othersideBank = JDomUtils.getChildText(element, "otherSideBank");
            String transTime = JDomUtils.getChildTextNotNull(element, "transTime");
            // Restores leading zeros lost from the time, e.g. "93015" becomes "093015", so that
            // date plus time forms a fixed 14-character stamp.
            transTime = Strings.padStart(transTime, 6, '0');
            String userRem = JDomUtils.getChildTextNotNull(element, "userRem");
            String dateNetSerial = JDomUtils.getChildTextNotNull(element, "dateNetSerial");
            // The full serial is kept as the bank detail number before it is cut down to its date
            // part.
            String bankDetailNo = dateNetSerial;
            // The first eight characters are taken as the transaction date, e.g. "20240105xxxx"
            // gives "20240105".
            dateNetSerial = dateNetSerial.substring(0,8);
            BigDecimal decimal = BjbUtils.str2BigDecimal(amount);
            BigDecimal balance = BjbUtils.str2BigDecimal(balanceStr);
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAccNo(request.getAcnt().getAccNo());
            detailInfo.setAccName(acctName);
            // A row with no accountCur falls back to the currency given on the request.
            detailInfo.setCurrency(StringUtils.isEmpty(cur) ? bankCurrency : cur);
            //以下是资金方向的处理，需要跟着账户信息来
            if (CREDIT.equalsIgnoreCase(docFlag)) {
                //贷 -- 收入
                detailInfo.setDebitAmount(ZERO);
                // Only this branch and the next assign amounts; any other flag aborts the whole
                // parse through the exception below, so no partial list is returned.
                detailInfo.setCreditAmount(decimal);

            } else if (DEBIT.equalsIgnoreCase(docFlag)) {
                //借 -- 付出
                detailInfo.setCreditAmount(ZERO);
                detailInfo.setDebitAmount(decimal);

            } else {
                //返回了不支持的方向标志
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了错误的借贷标志(docFlag)：%s。", "ParserUtil_23", "ebg-aqap-banks-bjb-dc"), docFlag));
            }
            //交易人账号和交易人名称
            detailInfo.setOppAccNo(otherAcct);
            // The counterparty account and name are required on every row, while the counterparty
            // bank is read only for history queries.
            detailInfo.setOppAccName(otherAcctName);
            //说明
            detailInfo.setExplanation(userRem);
            //历史明细
            if (isHis) {
                // Only history queries require otherSideBank and set the balance and counterparty
                // bank name; current-day rows leave both unset.
                Preconditions.checkNotNull(othersideBank, EBExceiptionUtil.serviceException(ResManager.loadKDString("返回报文对方行行名otherSideBank为空。", "ParserUtil_8", "ebg-aqap-banks-bjb-dc")));
                detailInfo.setBalance(balance);
                detailInfo.setOppBankName(othersideBank);
            }

            try {
                // The date and the combined 14-character timestamp are parsed through BjbUtils,
                // and a DateTimeParseException from either is rethrown as a service exception.
                detailInfo.setTransDate(BjbUtils.parseDate(dateNetSerial));
                detailInfo.setTransTime(BjbUtils.parseDateTime(dateNetSerial + transTime));
            } catch (DateTimeParseException e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("格式化日期错误。", "ParserUtil_9", "ebg-aqap-banks-bjb-dc"), e);
            }

            // summary is required in the XML even though its content may be empty.
            String summary = JDomUtils.getChildTextNotNull(element, "summary");
            if (!StringUtils.isEmpty(summary)) {
                // Only summaries carrying the _KD_ marker are mined for the platform's own
                // identifiers; other summaries are left untouched.
                if (summary.contains("_KD_")) {
                    if(summary.contains("TS@")){
                        // A summary that also contains TS@ sets the transaction type to "TRUE".
                        detailInfo.setTransType("TRUE");
                    }
                    //明细summary信息转换
                    String bankDetailSeqId = BizNoUtil.getId(summary);
                    // The same BizNoUtil.getId result fills both the pay-bank detail sequence ID
                    // and the KD flag, and getMsg supplies the purpose text.
                    detailInfo.setPayBankDetailSeqID(bankDetailSeqId);
                    String kdDetailNo = BizNoUtil.getId(summary);
                    detailInfo.setKdFlag(kdDetailNo);
                    String note = BizNoUtil.getMsg(summary);
                    detailInfo.setUseCn(note);
                }
            }
            if (StringUtils.isNotEmpty(userRem)) {
                // Runs after the summary step, so when userRem also carries _KD_ its ID overwrites
                // the sequence ID and KD flag taken from the summary.
                if (userRem.contains("_KD_")) {
                    //明细userRem信息转换
                    String kdDetailNo = BizNoUtil.getId(userRem);
                    detailInfo.setPayBankDetailSeqID(kdDetailNo);
                    detailInfo.setKdFlag(kdDetailNo);
                }
            }
            // The row element is turned into structured JSON, which is stored on the detail and
            // also used to derive the receipt number.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(element);
            detailInfo.setJsonMap(jsonStr);
            String transDateStr = LocalDateUtil.formatDate(detailInfo.getTransDate());
            // 同一回单号重复出现时追加序号
            String receiptNo = MatchRule.getInstance().getReceiptNo(request.getAcnt().getAccNo(), transDateStr, jsonStr);
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                // The first occurrence keeps the plain number; later ones get a four-digit suffix,
                // e.g. R, R-0001, R-0002 for three rows sharing R.
                receiptNo += "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detailInfo.setReceiptNo(receiptNo);

            // 银行明细编号
            detailInfo.setBankDetailNo(bankDetailNo);

            detailInfos.add(detailInfo);
        });
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Maps the reply to a payment submission; every PaymentInfo in the request receives the same
     * state, and the request's own list is what gets returned.
     */
    public static EBBankPayResponse parsePayResponse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(root);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            Element opRep = JDomUtils.getChildElementNotNull(root, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(opRep, "opResult");
            // result is read only when the return code is "0"; otherwise opResult is never
            // touched.
            String result = JDomUtils.getChildTextNotNull(opResult, "result");

            switch (result) {
                case "3": // 失败
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", result, message);
                    break;

                case "1": // （放款）申请中
                // Here "4" counts as still in progress, whereas the payment query maps the same
                // value to success.
                case "4":
                case "2":
                case "11": // 审核中
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("银行处理中", "ParserUtil_11", "ebg-aqap-banks-bjb-dc"));
                    break;

                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, message);
                    break;
            }
        } else {
            // A non-"0" return code leaves the outcome open as UNKNOWN and records the return
            // code, not a result value, as the bank status.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Maps the reply to a payment status query; as with submission, one state is applied to all
     * payment infos.
     */
    public static EBBankPayResponse parsePayQueryResponse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(root);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            Element opRep = JDomUtils.getChildElementNotNull(root, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(opRep, "opResult");
            String result = JDomUtils.getChildTextNotNull(opResult, "result");

            switch (result) {
                // An empty result is treated as submitted with the localized no-such-instruction
                // text, so the instruction stays pending instead of failing.
                case "": // 无指令
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("无此指令", "ParserUtil_14", "ebg-aqap-banks-bjb-dc"));
                    break;

                case "4": // 成功
                    // Only this query path reports SUCCESS for single payments; submission never
                    // does.
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", result, ResManager.loadKDString("处理成功", "ParserUtil_15", "ebg-aqap-banks-bjb-dc"));
                    break;

                case "3": // 失败
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", result, message);
                    break;

                case "0":
                case "1": // （放款）申请中
                case "2":
                case "11": // 审核中
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("银行处理中", "ParserUtil_11", "ebg-aqap-banks-bjb-dc"));
                    break;

                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, message);
                    break;
            }
        } else {
            // A failed query is not treated as a payment failure; the payments become UNKNOWN and
            // keep the return code and message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Maps the reply to a salary batch submission, using a code table of its own in which "4" is
     * failure and "3" is accepted.
     */
    public static EBBankPayResponse parseSalaryResponse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(root);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            Element opRep = JDomUtils.getChildElementNotNull(root, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(opRep, "opResult");
            String result = JDomUtils.getChildTextNotNull(opResult, "result");

            switch (result) {
                case "4": // 失败
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", result, message);
                    break;

                case "3": // 已受理（放款）申请中
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", result, ResManager.loadKDString("银行处理中", "ParserUtil_11", "ebg-aqap-banks-bjb-dc"));
                    break;

                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", result, message);
                    break;
            }
        } else {
            // A non-"0" return code marks the whole batch UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Maps the reply to a salary batch query; payStat decides the batch-wide state, and only for
     * "3" are per-item results read.
     */
    public static EBBankPayResponse parseSalaryQueryResponse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = parserRep(root);
        String code = bankResponse.getResponseCode();
        String message = bankResponse.getResponseMessage();

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if ("0".equalsIgnoreCase(code)) {
            Element opRep = JDomUtils.getChildElementNotNull(root, "opRep");
            Element opResult = JDomUtils.getChildElementNotNull(opRep, "opResult");
            String payStat = JDomUtils.getChildTextNotNull(opResult, "payStat");
            switch (payStat) {
                case "4": // 失败
                    // For a failed batch every payment becomes FAIL, and the return code, not
                    // payStat, is recorded as the status.
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", code, message);
                    break;

                case "3": // 已受理（放款）申请中
                    // The per-item rows are read only on this branch, so other payStat values
                    // never need opResultSet to be present.
                    Element opResultSet = JDomUtils.getChildElementNotNull(opRep, "opResultSet");
                    List<Element> opResults = opResultSet.getChildren("opResult");

                    // 创建BankSerialNo -> PaymentInfo的映射
                    Map<String, PaymentInfo> paymentMap = createPaymentMap(paymentInfos);
                    for (int i = 0; i < opResults.size(); ++i) {
                        Element tranResult = opResults.get(i);
                        String orderNo = JDomUtils.getChildText(tranResult, "orderNo");
                        String result = JDomUtils.getChildText(tranResult, "result");
                        String bankRem = JDomUtils.getChildText(tranResult, "bankRem");
                        String recPerAcc = JDomUtils.getChildText(tranResult, "recPerAcc");
                        String recPerName = JDomUtils.getChildText(tranResult, "recPerName");
                        String payAmt = JDomUtils.getChildText(tranResult, "payAmt");
                        PaymentInfo info = paymentMap.get(orderNo);
                        if (info != null) {
                            if ("4".equalsIgnoreCase(result)) {
                                // Item codes: "4" success, "3" or "9" failure, "0" to "2"
                                // submitted, and anything else UNKNOWN, with bankRem as the
                                // message.
                                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", result, bankRem);
                            } else if ("3".equalsIgnoreCase(result) || "9".equalsIgnoreCase(result)) {
                                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", result, bankRem);
                            } else if ("0".equalsIgnoreCase(result) || "1".equalsIgnoreCase(result) || "2".equalsIgnoreCase(result)) {
                                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", result, bankRem);
                            } else {
                                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", result, bankRem);
                            }

                            // 金额 单位换算
                            if (StringUtils.isNotEmpty(payAmt)) {
                                // The reply gives the amount scaled by 100, so it is divided by
                                // 100 before comparison, e.g. "12345" becomes "123.45".
                                payAmt = new BigDecimal(payAmt).divide(new BigDecimal(100)).toPlainString();
                            }

                            // 代发工资相信银行三要素
                            CommonPayStatusMatchUtil.checkPayStatusWith3Factor(info, recPerAcc, recPerName, payAmt);
                        }
                    }

                    break;

                case "0": //请求处理中
                case "2": //请求处理中
                case "1": //请求处理中
                case "6": //请求处理中
                    // In-progress batch codes mark every payment as submitted.
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", code, message);
                    break;

                default:
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
                    break;
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", code, message);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Builds the BankSerialNo index used by the salary query; when serial numbers repeat, the
     * later PaymentInfo replaces the earlier one in the map.
     */
    public static Map<String, PaymentInfo> createPaymentMap(List<PaymentInfo> paymentInfos) {
        // Sized from the list, so an empty list yields an empty map and no row will match.
        Map<String, PaymentInfo> infoMap = new HashMap<>(paymentInfos.size());
        paymentInfos.forEach(paymentInfo -> infoMap.put(paymentInfo.getBankSerialNo(), paymentInfo));
        return infoMap;
    }
}
