/*
 * Stand-in for the host platform's XML helper, which is not here, on jdom2. Texts are trimmed;
 * a missing required element throws EBServiceException naming it.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

public class JDomUtils {
    /**
     * Parses the reply as bytes in the given charset and gives its root.
     */
    public static Element string2Root(String xml, String charset) {
        try {
            InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(charset)));
            source.setEncoding(charset);
            return new SAXBuilder().build(source).getRootElement();
        } catch (JDOMException | IOException e) {
            throw EBExceiptionUtil.serviceException("The reply is not well-formed XML: " + e.getMessage(), e);
        }
    }

    public static Element getChildElementNotNull(Element parent, String name) {
        return getChildElementNotNull(parent, name, name);
    }

    private static Element getChildElementNotNull(Element parent, String name, String description) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException("The reply has no element " + description + ".");
        }
        return child;
    }

    public static String getChildTextNotNull(Element parent, String name) {
        return getChildTextNotNull(parent, name, name);
    }

    public static String getChildTextNotNull(Element parent, String name, String description) {
        return getChildElementNotNull(parent, name, description).getTextTrim();
    }

    /**
     * Gives null when the child is absent.
     */
    public static String getChildText(Element parent, String name) {
        return parent.getChildTextTrim(name);
    }
}
