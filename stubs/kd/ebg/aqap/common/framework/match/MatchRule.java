/*
 * Stand-in for the host platform's detail matching rules, which are not here: a row's JSON and
 * the receipt number taken from it, so that rows of identical content share one number.
 */
package kd.ebg.aqap.common.framework.match;

import com.google.common.hash.Hashing;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.jdom2.Element;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /**
     * A JSON object of the row's children, name to trimmed text, in the row's order.
     */
    public String getDetailJsonWithStructuredData(Element row) {
        JsonObject json = new JsonObject();
        row.getChildren().forEach(child -> json.addProperty(child.getName(), child.getTextTrim()));
        return json.toString();
    }

    public String getReceiptNo(String accNo, String transDate, String json) {
        return accNo + "_" + transDate + "_" + Hashing.sha256().hashString(json, StandardCharsets.UTF_8).toString().substring(0, 16);
    }
}
