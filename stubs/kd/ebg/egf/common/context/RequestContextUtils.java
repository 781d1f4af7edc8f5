/*
 * Stand-in for the host platform's request context, which is not here: the current request's
 * charset and running parameters, one context per thread.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {
    private static final ThreadLocal<String> CHARSET = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, String>> RUNNING_PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static String getCharset() {
        return CHARSET.get();
    }

    public static void setCharset(String charset) {
        CHARSET.set(charset);
    }

    public static void setRunningParam(String name, String value) {
        RUNNING_PARAMS.get().put(name, value);
    }

    public static String getRunningParam(String name) {
        return RUNNING_PARAMS.get().get(name);
    }
}
