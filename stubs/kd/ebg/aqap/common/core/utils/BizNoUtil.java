/*
 * Stand-in for the host platform's business number helper, which is not here: a text that the
 * platform marked holds its purpose, the _KD_ marker, then its own id.
 */
package kd.ebg.aqap.common.core.utils;

public class BizNoUtil {
    private static final String MARKER = "_KD_";

    public static String getId(String text) {
        return text.substring(text.indexOf(MARKER) + MARKER.length());
    }

    public static String getMsg(String text) {
        return text.substring(0, text.indexOf(MARKER));
    }
}
