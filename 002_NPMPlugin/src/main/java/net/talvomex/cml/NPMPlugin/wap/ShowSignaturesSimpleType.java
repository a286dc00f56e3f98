/*
 * Provides a schema simple type whose editor is a single button that lists the signatures
 * belonging to a category. Pressing the button reads the category from the "OuterName" attribute
 * of the parent of this instance's attribute. It then loads the featureCategory.xml support
 * document once, collects the names of its child entries whose category matches and whose feature
 * is "wap", sorts them, and shows them in a dialog with a close button. The type holds no value of
 * its own: setValue ignores its input, getValue returns null and validate accepts anything.
 */
package net.talvomex.cml.NPMPlugin.wap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.XmlUtil;
import net.talvomex.cpe.api.dom.PolicyDomAttribute;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.gui.ListDataModel;
import net.talvomex.gui.StandardDialog;
import net.talvomex.util.ThreeTabbedExceptionDialog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Makes it possible to show the signatures that are related to a specific category.
 * The category is read from the parent's "OuterName" attribute and looked up in the
 * featureCategory.xml document.
 */

public class ShowSignaturesSimpleType extends SimpleType
{
	/**
	 * Root element of featureCategory.xml, parsed on the first button press and then reused by
	 * every later press on this type.
	 */
	private Element categoryRoot;
	
	public ShowSignaturesSimpleType(Element element, SchemaHeader header)
	{
		super(element, header);
	}

	public TypeComponent createTypeComponent(TypeInstance typeInstance, ErrorTracker errorTracker)
	{
		return new TypeComponent(typeInstance)
		{
			protected void createComponent()
			{
				// The panel is passed on so it becomes the parent of the signature dialog and of
				// any error dialog.
				getPanel().add(new JButton(new ShowSignaturesAction(getPanel(), relatedInstance)));
			}

			public void setValue(Object value) {}
			
			public Object getValue()
			{
				return null;
			}
		};
	}


	public void validate(Object value) throws ValidationException
	{
	}

	class ShowSignaturesAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private Component parentComponent;
		private TypeInstance relatedInstance;

		public ShowSignaturesAction(String title)
		{
			super(title);
		}
		
		public ShowSignaturesAction(Component parentComponent, TypeInstance relatedInstance)
		{
			super(relatedInstance.getI18nValue(".showSignatures"));
			this.parentComponent = parentComponent;
			this.relatedInstance = relatedInstance;
		}
	
		public void actionPerformed(ActionEvent e)
		{
			// The raw value of OuterName is matched against the entries, while its display value
			// goes into the dialog title.
			PolicyDomAttribute categoryValue = relatedInstance.getPolicyDomAttribute().getParent().getAttribute("OuterName");
			String category = categoryValue.getValue();
			// Both checked exceptions land in one variable so that logging and the error dialog
			// are written once; runtime exceptions are not caught here.
			Exception error = null;
			try
			{
				Element root = getCategoryRoot();
				StandardDialog dialog = StandardDialog.createClose(parentComponent, buildSignatureList(root, category), null);
				dialog.setTitle(MessageFormat.format(relatedInstance.getI18nValue(".signatureTitle"), new Object[]{categoryValue.getDisplayValue()}));
				dialog.showDialog();
			}
			catch (IOException ie)
			{
				error = ie;
			}
			catch (JDOMException je)
			{
				error = je;
			}
			if (error != null)
			{
				Logger.getLogger("net.talvomex.cpe").log(Level.ERROR, error);
				ThreeTabbedExceptionDialog.showDialog(parentComponent, I18n.getEx("UI.RecoverableError.title"), I18n.getEx("UI.RecoverableError.text"),
						error.getMessage(), error);				
			}
		}                           
	}

	private JComponent buildSignatureList(Element root, String category)
	{
		List list = new ArrayList();
		for (Iterator i = root.getChildren().iterator(); i.hasNext();)
		{
			Element current = (Element) i.next();
			// Both conditions must hold: with category "news", an entry with category="news" and
			// feature="wap" is listed, but one with category="news" and any other feature is
			// skipped.
			if (current.getAttributeValue("category").equals(category) && current.getAttributeValue("feature").equals("wap"))
				list.add(current.getAttributeValue("name"));
		}
		// Names are sorted in natural string order, and duplicate names are kept.
		Collections.sort(list);
		JList signatures = new JList(new ListDataModel(list));
		JPanel panel = new JPanel(new BorderLayout(20,20));
		JScrollPane scrollPane = new JScrollPane(signatures);
		// Adds a 5-pixel empty margin outside the scroll pane's existing border rather than
		// replacing it.
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5), scrollPane.getBorder()));
		scrollPane.setPreferredSize(new Dimension(400,220));
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}

	private Element getCategoryRoot() throws IOException, JDOMException
	{
		// Null means the document has not been loaded yet; after one successful parse it is never
		// reloaded, so later edits to the file are not seen.
		if (categoryRoot == null)
		{
			categoryRoot = XmlUtil.parseWithDefaultEncoding(getContext().loadSupportDocument("featureCategory.xml", new Object[]{"featureCategory.xml",""}))
					.getRootElement();
		}
		return categoryRoot;
	}
}
