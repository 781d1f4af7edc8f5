/*
 * The platform's part, and no more, for running the connector by hand: it reads a bank reply
 * as GB18030, builds the request from the arguments, calls ParserUtil and prints a line for each
 * detail row or payment; `sign` prints the signature of a payload.
 *
 *   detail|hisdetail ACCNO CUR REPLY.xml
 *   pay|payquery|salary REPLY.xml SERIAL...
 *   salaryquery REPLY.xml SERIAL,PAYEEACC,PAYEENAME,AMOUNT...
 *   sign PAYLOAD   (GBK, against the signing server at -Dsign.url)
 */
package kd.ebg.aqap.banks.bjb.dc.example;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.sign.SignHelper;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Parses the command in args[0], then runs one of three paths: sign, detail or hisdetail, or a
 * payment parser. Each path ends by printing its results.
 */
public class BjbExample {
    public static void main(String[] args) throws IOException {
        // Output is printed as UTF-8 whatever the platform's default encoding is, so Chinese names
        // and messages print the same on every machine. The true argument flushes the stream on
        // each println.
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        String command = args[0];
        if ("sign".equals(command)) {
            // The charset is kept per thread in the request context, so it must be set on this
            // thread before SignHelper.sign runs.
            RequestContextUtils.setCharset("GBK");
            out.println(SignHelper.sign(args[1]));
            return;
        }
        // Both detail and hisdetail end in "detail", so they share this path. The history flag
        // passed to parseDetail is true only for exactly "hisdetail", so any other command ending
        // in "detail" is parsed as current-day.
        if (command.endsWith("detail")) {
            // Here args[1] is the account number and args[2] the currency; the reply file is
            // args[3].
            BankDetailRequest request = new BankDetailRequest(args[1], args[2]);
            for (DetailInfo info : ParserUtil.parseDetail(request, read(args[3]), "hisdetail".equals(command)).getDetails()) {
                out.println(info.getTransTime() + " | debit " + info.getDebitAmount() + " | credit " + info.getCreditAmount()
                        + " | balance " + info.getBalance() + " | " + info.getOppAccNo() + " " + info.getOppAccName() + " " + info.getOppBankName()
                        + " | " + info.getExplanation() + " | receipt " + info.getReceiptNo() + " | KD " + info.getKdFlag() + " | purpose " + info.getUseCn());
            }
            return;
        }
        // For the payment commands, args[1] is the reply file and every later argument is one
        // payment. The reply is read before the switch, so an unknown command with a missing file
        // fails with IOException rather than IllegalArgumentException.
        BankPayRequest request = payRequest(Arrays.copyOfRange(args, 2, args.length));
        String reply = read(args[1]);
        EBBankPayResponse response;
        switch (command) {
            case "pay":
                response = ParserUtil.parsePayResponse(request, reply);
                break;
            case "payquery":
                response = ParserUtil.parsePayQueryResponse(request, reply);
                break;
            case "salary":
                response = ParserUtil.parseSalaryResponse(request, reply);
                break;
            case "salaryquery":
                response = ParserUtil.parseSalaryQueryResponse(request, reply);
                break;
            default:
                throw new IllegalArgumentException("Unknown command " + command);
        }
        // Prints one line per PaymentInfo in the response, with the state the parser set beside
        // the bank's own status and message.
        for (PaymentInfo info : response.getPaymentInfos()) {
            out.println(info.getBankSerialNo() + " | " + info.getState() + " | " + info.getBankStatus() + " | " + info.getBankMsg());
        }
    }

    /**
     * One PaymentInfo for each SERIAL or SERIAL,PAYEEACC,PAYEENAME,AMOUNT.
     */
    public static BankPayRequest payRequest(String... payments) {
        List<PaymentInfo> infos = new ArrayList<>();
        for (String payment : payments) {
            // String.split drops trailing empty fields, so "S1,,," gives one field, not four. Any
            // count other than four sets only the serial and leaves payee and amount null, e.g.
            // "S1,6222,张三" has three fields.
            String[] fields = payment.split(",");
            PaymentInfo info = new PaymentInfo();
            info.setBankSerialNo(fields[0]);
            if (fields.length == 4) {
                info.setPayeeAccNo(fields[1]);
                info.setPayeeName(fields[2]);
                // Throws NumberFormatException on a non-numeric amount. The scale is kept as
                // written, so "123.45" stays two places.
                info.setAmount(new BigDecimal(fields[3]));
            }
            infos.add(info);
        }
        return new BankPayRequest(infos);
    }

    private static String read(String file) throws IOException {
        // Decodes the whole file as GB18030 whatever encoding the XML declaration names.
        return new String(Files.readAllBytes(Paths.get(file)), "GB18030");
    }
}
