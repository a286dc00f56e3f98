/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlUtil {

    private XmlUtil() {
    }

    /** Parses an XML stream in the encoding that it declares (UTF-8 when it declares none). */
    public static Document parseWithDefaultEncoding(InputStream in) throws IOException, JDOMException {
        try {
            return new SAXBuilder().build(in);
        } finally {
            in.close();
        }
    }
}
