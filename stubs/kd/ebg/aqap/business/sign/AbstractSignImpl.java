/*
 * Stand-in for the host platform's signing base class, which is not here: one HTTP exchange with
 * the signing server at the system property sign.url, whose body, path, headers and reply
 * parsing the subclass gives.
 */
package kd.ebg.aqap.business.sign;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public abstract class AbstractSignImpl {
    public abstract String pack();

    public abstract String parse(String responseStr);

    public abstract String getConnectionURI();

    public abstract Map<String, String> getHttpHeader();

    /**
     * POSTs pack() in the request charset and hands the whole reply, in the same charset, to parse.
     */
    public String doBiz() {
        String charset = RequestContextUtils.getCharset();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sign.url") + getConnectionURI()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : getHttpHeader().entrySet()) {
                if ("Content-Length".equalsIgnoreCase(header.getKey())) {
                    // HttpURLConnection drops a Content-Length set by hand; this sends the given one.
                    connection.setFixedLengthStreamingMode(Long.parseLong(header.getValue()));
                } else {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(pack().getBytes(charset));
            }
            try (InputStream in = connection.getInputStream()) {
                return parse(new String(ByteStreams.toByteArray(in), charset));
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("The exchange with the signing server failed: " + e.getMessage(), e);
        }
    }
}
