/*
 * Reads featureCategory.xml once through the plugin context and remembers the issueID of every
 * issue element whose display attribute equals false, ignoring case. The IDs live in a static
 * sorted set, so IsNonDisplayableIssue answers from whatever has been loaded and returns false for
 * every ID until getInstance has been called at least once. getInstance builds the single instance
 * on first use, and the private constructor does the read. Later calls reuse that instance and
 * never reload the file, whatever context they pass.
 */
package net.talvomex.cml.NPMPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.talvomex.cpe.PluginContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FeatureCategory {

	final String strFeatureCategoryFilename = "featureCategory.xml";
	final String strFalse = "false";
	final String elemNameRoot = "feature_category";
	final String elemNameIssue = "issue";
	final String attrNameDisplay = "display";
	final String attrNameIssueID = "issueID";

	static SortedSet<String> m_NonDisplayableIssueIDSet = new TreeSet<String>();

	public static boolean IsNonDisplayableIssue(String strIssueID) {
		return m_NonDisplayableIssueIDSet.contains(strIssueID);
	}

	private FeatureCategory() {};

	private FeatureCategory(PluginContext context) {
		ReadFile(context);
	}

	private static FeatureCategory _instance = null;

	public static FeatureCategory getInstance(PluginContext context) {
		if( _instance == null ) {
			_instance = new FeatureCategory(context);
		}
		return _instance;
	}

	/**
	 * Cloning is refused so the instance created by getInstance stays the only one.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Returns how many IDs were added, counting each matching element: two issue elements with the
	 * same issueID give 2 while the set holds one entry. Parse and I/O failures are printed and
	 * shown in an error dialog, and the method then returns the count reached so far. The
	 * constructor discards the result.
	 */
	int ReadFile(PluginContext context) {

		int iRet = 0;

		try (InputStream inputstream = context.loadSupportDocument(strFeatureCategoryFilename, new Object[] {strFeatureCategoryFilename, ""})) {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// keep external entities and DTDs out of the parse
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputstream);
			doc.getDocumentElement().normalize();

			String strRootNode = doc.getDocumentElement().getNodeName();

			// A wrong root name only raises a dialog; the issue elements are still collected from
			// anywhere in the document.
			if (strRootNode.compareTo(elemNameRoot) != 0) {
				JOptionPane.showMessageDialog(null, "Unexpected root node name "
						+ "'" + strRootNode + "'" + "---expecting "+ "'"+ elemNameRoot + "'",
						"ReadNonDisplayableIssueXMLRecords", JOptionPane.ERROR_MESSAGE);
			}

			NodeList nodes = doc.getElementsByTagName(elemNameIssue);
			for (int s = 0; s < nodes.getLength(); s++) {
				Node fstNode = nodes.item(s);

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element fstElement = (Element) fstNode;
					// DOM getAttribute gives an empty string rather than null when the attribute
					// is missing, so an element without display simply fails the comparison below.
					String strAttrDisplayValue = fstElement.getAttribute(attrNameDisplay);
					if (strAttrDisplayValue != null) {
						if (strAttrDisplayValue.compareToIgnoreCase(strFalse) == 0) {
							String strIssueID = fstElement
									.getAttribute(attrNameIssueID);
							if (strIssueID != null) {
								m_NonDisplayableIssueIDSet.add(strIssueID);
								iRet++;
							}
						}
					}
				}
			}
		}

		catch (ParserConfigurationException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"ReadNonDisplayableIssueXMLRecords", JOptionPane.ERROR_MESSAGE);
		} catch (SAXException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"ReadNonDisplayableIssueXMLRecords", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"ReadNonDisplayableIssueXMLRecords", JOptionPane.ERROR_MESSAGE);
		}
		
		return iRet;
	}
}
