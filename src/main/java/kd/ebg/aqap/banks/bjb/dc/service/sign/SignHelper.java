/*
 * Signs a payload through a bank signing service and extracts the signature from its reply. The
 * static sign method measures the payload's byte length in the request charset, stores it as a
 * running parameter, then runs the inherited doBiz flow on a new instance holding the payload. The
 * pack and parse overrides supply the outgoing body and pull the sign element's content out of the
 * response. getHttpHeader reads the stored length back as Content-Length, so sign must run first
 * in the same request context.
 */
package kd.ebg.aqap.banks.bjb.dc.service.sign;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.net.URLEncoder;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class SignHelper extends AbstractSignImpl {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(SignHelper.class);
    /**
     * Holds the raw payload to be signed; pack returns it unchanged.
     */
    private String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    /**
     * 签名
     */
    public static String sign(String data) {
        String encoding = RequestContextUtils.getCharset();
        try {
            int length = data.getBytes(encoding).length;
            // The length is counted in bytes, not characters, so two CJK characters in GBK give 4.
            RequestContextUtils.setRunningParam("length",Integer.toString(length));
        } catch (Exception e) {
            throw new EBServiceException(ResManager.loadKDString("报文字节长度取值异常。", "SignHelper_0", "ebg-aqap-banks-bjb-dc"));
        }
        SignHelper signHelper = new SignHelper();
        signHelper.setSignData(data);
        return signHelper.doBiz();
    }

    /**
     * 解析签名后的数据，获取签名内容
     */
    public static String getSignData(String signData) {
        try {
            Preconditions.checkArgument(StringUtils.isNoneBlank(signData), ResManager.loadKDString("签名失败，签名内容为空。", "SignHelper_1", "ebg-aqap-banks-bjb-dc"));
            // indexOf takes the first occurrence of each tag; if the end tag comes before the
            // start tag, substring throws and the catch rethrows it as a service exception.
            int start = signData.indexOf("<sign>");
            int end = signData.indexOf("</sign>");
            Preconditions.checkArgument((start >= 0) && (end >= 0), ResManager.loadKDString("签名失败，签名返回报文<sign>节点不存在或不完整。", "SignHelper_2", "ebg-aqap-banks-bjb-dc"));
            String data = signData.substring(start + "<sign>".length(), end);
            Preconditions.checkArgument(StringUtils.isNoneBlank(data), ResManager.loadKDString("签名失败，<sign>节点内容为空。", "SignHelper_3", "ebg-aqap-banks-bjb-dc"));
            // The extracted signature is always URL-encoded as GBK, whatever the request charset,
            // so "+" becomes "%2B".
            return URLEncoder.encode(data, "GBK");
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
    @Override
    public String pack() {
        return this.signData;
    }

    @Override
    public String parse(String responseStr) {
        return getSignData(responseStr);
    }

    @Override
    public String getConnectionURI() {
        return "";
    }
    public Map<String, String> getHttpHeader() {
        Map<String, String> headMap = Maps.newHashMapWithExpectedSize(16);
        headMap.put("User-Agent", "API");
        // This only holds the right value if sign already stored "length" in this request context.
        headMap.put("Content-Length", RequestContextUtils.getRunningParam("length"));
        headMap.put("Content-Type", "INFOSEC_SIGN/1.0");
        return headMap;
    }
}
