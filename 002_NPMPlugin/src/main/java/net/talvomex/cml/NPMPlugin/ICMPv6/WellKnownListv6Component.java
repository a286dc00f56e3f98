/*
 * A button that opens a pick list of well-known entries from one CSV topic and writes the chosen
 * values into an AllCheckboxTypeComponent. Entries are parsed once at construction from the
 * repository file or from a given stream, which is always closed afterwards. Pressing the button
 * shows a dialog that preselects the entry equal to the current value. Each chosen entry is then
 * appended to, or replaces, the component's value. Finally the component is asked to synchronize
 * and validate.
 */
package net.talvomex.cml.NPMPlugin.ICMPv6;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.PluginSupport;
import net.talvomex.cpe.plugins.network.AllCheckboxTypeComponent;
import net.talvomex.cpe.plugins.network.SingleAndRangeSimpleType;

public class WellKnownListv6Component extends JButton {
    private static final long serialVersionUID = 1l;

    private static final String PROTOCOL_CSV_PATH = "cml/NetProtectModule/protocols/protocolv6.csv";
    private Protocolv6CsvParser.Entry[] options;
    private AllCheckboxTypeComponent typeComponent;
    private String strCompNameAppend = "";

    public WellKnownListv6Component(AllCheckboxTypeComponent typeComponent, String topic, String appendName) throws IOException {
        // Loads the fixed CSV path through PluginSupport. An IOException from loading or parsing
        // reaches the caller.
        this(typeComponent, PluginSupport.loadCmlRepositoryFile(PROTOCOL_CSV_PATH), topic, appendName);
    }

    public WellKnownListv6Component(AllCheckboxTypeComponent iptc,
            InputStream input, String topic, String appendName) throws IOException {
        typeComponent = iptc;
        // Must be set before createAction runs, because the button label is built from it.
        strCompNameAppend = appendName;

        createOptions(input, topic);
        setAction(createAction());
    }

    public static String getProtocolCSVFilename() {
        return PROTOCOL_CSV_PATH;
    }

    private void createOptions(InputStream input, String topic) throws IOException {
        try {
            options = (new Protocolv6CsvParser(input, topic)).getEntries();
        } finally {
            // Runs even when parsing throws, so the stream never stays open.
            input.close();
        }
    }

    private Action createAction() {
        // The label is the localized list name, then appendName, then an ellipsis.
        return new AbstractAction(I18n.appendEllipse((I18n.get("GUI",
                    "UI.WellKnownListComponent.Name") + strCompNameAppend))) {
							private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    showInputDialog();
                    // Runs after the dialog whether or not anything was chosen, so a cancel still
                    // revalidates the component.
                    typeComponent.synchronizeModelAndValidate();
                }
            };
    }

    private void showInputDialog() {
        Object[] selectedValues = getSelectedItems();

        if (selectedValues != null) {
            for (int i = 0; i < selectedValues.length; i++) {
                addItemToTypeComponent((Protocolv6CsvParser.Entry) selectedValues[i]);
            }
        }
    }

    private void addItemToTypeComponent(Protocolv6CsvParser.Entry lookup) {
        // In list mode with a non-empty value, the entry is joined on with the list separator. A
        // value "128:0" plus an entry "1:0-1:255" gives "128:0", the separator, then "1:0-1:255".
        // Otherwise the entry replaces the value.
        if (typeComponent.isAllowList() &&
                !"".equals(typeComponent.getValue().toString())) {
            typeComponent.setValue(typeComponent.getValue()
                                                .toString() + SingleAndRangeSimpleType.LIST_SEPARATOR +
                lookup.getValue().toString());
      } else {
            typeComponent.setValue(lookup.getValue());
        }
    }

    /**
     * Returns null on Cancel or when the dialog is closed. List mode allows multiple selections
     * with the Add message; otherwise only one can be picked, with the Replace message.
     */
    Object[] getSelectedItems() {
        JList list = new JList(options);
        // With no matching entry, null is passed and nothing is preselected.
        list.setSelectedValue(findInitialSelection(typeComponent.getValue()), true);

        String message = null;

        if (typeComponent.isAllowList()) {
            message = I18n.get("GUI", "UI.WellKnownListComponent.Message.Add");
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            message = I18n.get("GUI", "UI.WellKnownListComponent.Message.Replace");
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        JPanel message_panel = new JPanel(new BorderLayout());
        message_panel.add(new JLabel(message), BorderLayout.NORTH);
        message_panel.add(new JScrollPane(list), BorderLayout.CENTER);

        // The dialog is parented to the editor's top-level window, so it opens over it.
        int result = JOptionPane.showOptionDialog(
                typeComponent.getComponent().getTopLevelAncestor(), message_panel,
                I18n.get("GUI", "UI.WellKnownListComponent.Name"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);

        // getSelectedValues returns entries in list order, so that is the order in which they are
        // added.
        return (result == JOptionPane.OK_OPTION) ? list.getSelectedValues() : null;
    }

    private Object findInitialSelection(Object value) {
        // Uses Entry.equals, which compares the value string against the current value. The first
        // match in file order wins.
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return options[i];
            }
        }

        return null;
    }

    Protocolv6CsvParser.Entry[] getOptions() {
        return options;
    }
}
