package net.talvomex.cml.NPMPlugin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.talvomex.cml.NPMPlugin.SecurityEvents.SecurityEvent;
import net.talvomex.cml.NPMPlugin.SecurityEvents.SecurityEventDOMBuilder;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.HyperlinkLabel;

/**
 * This component will display a non-editable text label and an "Info" button right next to it.  When
 * the Info button is pressed, a dialog box will appear displaying information about this particular component.
 */
public class LabelAndHelpButtonTypeComponent extends LabelTypeComponent
{

    private JButton helpButton;

    /**
     * This is the only constructor for this class.
     *
     * @param typeInstance The TypeInstance of this component
     */
    public LabelAndHelpButtonTypeComponent(TypeInstance typeInstance)
    {
        super(typeInstance);
    }

    /**
     * This method will create the actual label component and the helpButton component.
     * Pressing the help button shows the help text of the signature named by the label.
     */
    protected void createComponent()
    {
        super.createComponent();

        helpButton = new JButton("Signature information...");
        helpButton.setEnabled(true);
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Looks up the event by the label text. If no event has that name, get returns
                // null and getHelpText throws, so the label must name a known event.
                Map table = SecurityEventDOMBuilder.getSecurityEventsByNameMap();
                SecurityEvent secEvent = (SecurityEvent) table.get(getSigName());
                String helpText = secEvent.getHelpText();
                // Removes paragraph and break tags so the text can be re-wrapped below. Any other
                // tags stay in place.
                helpText = helpText.replaceAll("(<P>)|(</P>)|(<p>)|(</p>)|(<br>)", "");
                StringTokenizer stringTokenizer = new StringTokenizer(helpText);

                StringBuffer finalHelpText = new StringBuffer("<html>");
                String wrappedHelpText = new String();
                // The counter starts at 1, so the first line holds 15 words. Each later line holds
                // 16, because the word placed after "<br>" resets the counter without being
                // counted.
                int wordOnLineCounter = 1;
                while (stringTokenizer.hasMoreTokens())
                {
                    if (wordOnLineCounter <= 15)
                    {
                        wrappedHelpText += stringTokenizer.nextToken() + " ";
                        ++wordOnLineCounter;
                    } else
                    {
                        wrappedHelpText += "<br>" + stringTokenizer.nextToken() + " ";
                        //Reset the word-on-line counter to start scanning for another 15 words
                        wordOnLineCounter = 1;
                    }
                }
                finalHelpText.append(wrappedHelpText);

                // The URL itself is shown by a separate HyperlinkLabel placed below the text
                // label.
                finalHelpText.append("<br><br>For more information: ");
                HyperlinkLabel hyperLinkLabel = new HyperlinkLabel("http://help.example/security_center/reference/vuln/" + getSigName() + ".htm",
                        "http://help.example/security_center/reference/vuln/" + getSigName() + ".htm");
                finalHelpText.append("</html>");

                JPanel infoPanel = new JPanel();
                infoPanel.setLayout(new BorderLayout());
                infoPanel.add(new JLabel(finalHelpText.toString()), BorderLayout.NORTH);
                infoPanel.add(hyperLinkLabel, BorderLayout.SOUTH);

                //Make sure that this panel is contained EXACTLY within a Pane so we can add a scroll bar if necessary
                JScrollPane infoPanelPane = new JScrollPane(infoPanel);
                //Make sure the pane that contains this panel is not larger than 480x100, however if it is larger
                //add a scrollbar
                infoPanelPane.setPreferredSize(new Dimension(480, 100));

                //Get the plain 'ol JOptionPane that we all know and love.  We can extract the JDialog that it
                //contains so we can customize a few things.
                JOptionPane infoDialogOptionPane = new JOptionPane(infoPanelPane);
                // createDialog gives a modal dialog owned by this component's panel, so show()
                // blocks until it closes.
                JDialog infoDialog = infoDialogOptionPane.createDialog(getPanel(), "Signature Information");
                //Make sure this dialog is resizable
                infoDialog.setResizable(true);
                infoDialog.show();
            }
        });

        // The button goes into the label's own panel so it sits beside the label.
        // super.createComponent must run first to set that panel up.
        getParentPanel().add(helpButton);
    }

    /**
     * In this case we only need to override is to NOT do anything.
     *
     * @param value ignored
     */
    protected void internalSetEnabled(boolean value)
    {
    }

}
