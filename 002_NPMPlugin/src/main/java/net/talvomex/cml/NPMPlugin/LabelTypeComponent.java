/*
 * Read-only text display: a label inside a FlowLayout panel. The label text serves as the value
 * and, through getSigName, as a signature name for subclasses.
 */
package net.talvomex.cml.NPMPlugin;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * A component that displays text that will not be editable by the user.
 *
 */
public class LabelTypeComponent extends net.talvomex.cpe.typecomponent.TypeComponent
{
    private JPanel thePanel;
    private JLabel theLabel;

    /**
     * The panel and label exist from construction, so setValue and getValue work whether or not
     * createComponent has run.
     */
    public LabelTypeComponent(TypeInstance typeInstance)
    {
        super(typeInstance);
        thePanel = new JPanel();
        theLabel = new JLabel();
    }

    protected void createComponent()
    {
        thePanel.setLayout(new FlowLayout());
        thePanel.add(theLabel);
        getPanel().add(thePanel);
    }

    /**
     * Subclasses add their own widgets beside the label through this panel.
     */
    protected JPanel getParentPanel()
    {
        return thePanel;
    }

    public void setValue(Object value)
    {
        theLabel.setText((String) value);
    }

    public Object getValue()
    {
        return theLabel.getText();
    }

    public String getSigName()
    {
        return theLabel.getText();
    }

    /**
     * After dispose the fields are null, so later setValue or getValue calls throw
     * NullPointerException.
     */
    public void dispose()
    {
        if (this == null) return;
        if (thePanel != null)
        {
            thePanel.removeAll();
        }
        theLabel = null;
        thePanel = null;

        super.dispose();
    }

}
