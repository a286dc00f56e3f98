/*
 * Swing editor for IP range text whose value is the content of one text field. createComponent
 * builds the field inside the framework panel and attaches the framework's validation listener for
 * focus changes. The static validate splits text into lines and hands each line to
 * IpRange.isValid, and IpRangeFreeFormSimpleType.validate calls the same method.
 */
package net.talvomex.cml.NPMPlugin;

import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

public class IpRangeFreeFormTypeComponent extends TypeComponent implements KeyListener
{

    private JTextField inputTextArea;
    private JScrollPane inputTextScrollPane;

    public IpRangeFreeFormTypeComponent(TypeInstance instance, ErrorTracker tracker)
    {
        super(instance, tracker);
    }

    protected void createComponent()
    {
        addContentPanel(getPanel());
        // Must follow addContentPanel, which creates inputTextArea. The listener from
        // getValidationListener is cast to FocusListener.
        inputTextArea.addFocusListener((FocusListener) getValidationListener());
    }

    private void addContentPanel(JPanel panel)
    {
        JPanel textPanel = new JPanel();
        inputTextArea = new JTextField();
        inputTextArea.setPreferredSize(new Dimension(340, 20));
        inputTextScrollPane = new JScrollPane(inputTextArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        inputTextArea.addKeyListener(this);
        inputTextScrollPane.setFocusable(false);
        textPanel.add(inputTextArea);
        panel.add(textPanel);
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        validate(inputTextArea.getText());
    }

    public static boolean validate(String listToValidate)
    {
        if (listToValidate.equals(""))
        {
            return true;
        }
        StringTokenizer srcIpList = new StringTokenizer(listToValidate, "\n");
        IpRange parser = new IpRange();
        while (srcIpList.hasMoreTokens())
        {
            if (!parser.isValid(srcIpList.nextToken().trim()))
            {
                return false;
            }
        }
        return true;
    }

    public void setValue(Object value)
    {
        inputTextArea.setText((String) value);
    }

    public Object getValue()
    {
        return inputTextArea.getText();
    }

}
