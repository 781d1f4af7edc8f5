/*
 * Stand-in for the host platform's signing base class, which is not here: a subclass gives the
 * body, the reply's parsing, the path and the headers of one exchange with the signing server.
 */
package kd.ebg.aqap.business.sign;

import java.util.Map;

public abstract class AbstractSignImpl {
    public abstract String pack();

    public abstract String parse(String responseStr);

    public abstract String getConnectionURI();

    public abstract Map<String, String> getHttpHeader();

    public String doBiz() {
        throw new UnsupportedOperationException("The exchange with the signing server is not written yet.");
    }
}
