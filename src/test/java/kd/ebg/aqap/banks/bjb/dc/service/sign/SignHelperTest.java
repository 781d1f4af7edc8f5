/*
 * Starts a local signing server and points sign.url at it. The first test expects SignHelper.sign
 * to return the GBK URL-encoded Base64 of the SHA-256 of the payload's GBK bytes. The second
 * checks the errors getSignData raises for a missing or blank sign element.
 */
package kd.ebg.aqap.banks.bjb.dc.service.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.Test;

import signserver.SignServer;

public class SignHelperTest {
    @Test
    public void signsThePayloadsGbkBytesThroughTheSigningServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for sign.url.
        HttpServer server = SignServer.start(0);
        try {
            System.setProperty("sign.url", "http://127.0.0.1:" + server.getAddress().getPort());
            RequestContextUtils.setCharset("GBK");
            String payload = "<pay><name>北京测试公司</name><amount>100.50</amount></pay>";
            // Hashing GBK bytes ties the expected value to the charset set just above; other bytes
            // for the Chinese name would give another digest.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload.getBytes("GBK"));
            assertEquals(URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "GBK"), SignHelper.sign(payload));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void replyWithoutSignatureFails() {
        EBServiceException missing = assertThrows(EBServiceException.class, () -> SignHelper.getSignData("<reply><result>0</result></reply>"));
        assertTrue(missing.getMessage().contains("不存在"));
        EBServiceException empty = assertThrows(EBServiceException.class, () -> SignHelper.getSignData("<reply><sign> </sign></reply>"));
        assertTrue(empty.getMessage().contains("内容为空"));
    }
}
