/*
 * Stand-in for the maker's library class of the same name: the library is not in this repository.
 */
package net.talvomex.util;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlUtil {

    private XmlUtil() {
    }

    /** Parses XML text. */
    public static Document parseWithDefaultEncoding(String xmlText) throws JDOMException, IOException {
        return new SAXBuilder().build(new StringReader(xmlText));
    }
}
