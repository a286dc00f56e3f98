/*
 * Builds the Swing editor for an ICMPv6 type-and-code value: a type text field, a labelled code
 * field for single values and ranges, and two pick-list buttons read from the protocol CSV, one
 * for its ICMP section and one for its ICMPv6 section. Both text fields report focus changes to
 * the inherited validation listener. setDataFieldValue and getDataFieldValue move the value
 * between the fields and an IcmpTypeAndCode. When enabling, a sibling element named by the last
 * dot segment of the dependency decides which pick list is turned on. If the CSV cannot be read,
 * both lists may stay null, and enableDataFields checks for that.
 */
package net.talvomex.cml.NPMPlugin.ICMPv6;

import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.plugins.network.AllCheckboxTypeComponent;
import net.talvomex.cpe.plugins.network.IcmpTypeAndCode;
import net.talvomex.cpe.plugins.network.SingleAndRangeJTextField;
import net.talvomex.cpe.view.ErrorTracker;
import net.talvomex.cpe.view.SwingUtils;
import net.talvomex.util.MaxUnsignedIntDocument;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Icmpv6TypeAndCodeTypeComponent extends AllCheckboxTypeComponent {
    private JTextField typeField;
    private JTextField codeField;
    private WellKnownListv6Component wellKnownList;
    private WellKnownListv6Component wellKnownv6List;

    public Icmpv6TypeAndCodeTypeComponent(TypeInstance relatedInstance, ErrorTracker errorTracker) {
        super(relatedInstance, errorTracker, false);
    }

    protected void createDataFields() {
        // The type field uses a MaxUnsignedIntDocument given 255 as its bound, shown four columns
        // wide.
        typeField = new JTextField(new MaxUnsignedIntDocument(255), "", 4);

        getPanel().add(typeField);

        // The cast assumes the validation listener also implements FocusListener, so leaving the
        // field triggers validation.
        typeField.addFocusListener((FocusListener) getValidationListener());
        typeField.setName("TypeField");

        createCodeLabel();
        codeField = new SingleAndRangeJTextField(7, -1, false);
        getPanel().add(codeField);

        codeField.addFocusListener((FocusListener) getValidationListener());
        codeField.setName("CodeField");

        // Both buttons read the same CSV. The topic picks the section to load, and the last
        // argument is added to the button label.
        try {
            wellKnownList = new WellKnownListv6Component(this, "[ICMP]", " ICMP");
            wellKnownv6List = new WellKnownListv6Component(this, "[ICMPv6]", " ICMPv6");
            getPanel().add(Box.createHorizontalStrut(5));
            getPanel().add(wellKnownList);
            getPanel().add(Box.createHorizontalStrut(5));
            getPanel().add(wellKnownv6List);
        } catch (IOException e) {
            // On IOException the editor still works with the text fields alone, and only a warning
            // is logged.
            Logger.getLogger("net.talvomex.cpe").log(Level.WARN, "Can't load " +
                WellKnownListv6Component.getProtocolCSVFilename(), e);
        }


    }

    private void createCodeLabel() {
        getPanel().add(Box.createHorizontalStrut(5));

        // The label text comes from the instance's ".codeLabel" resource, followed by a colon.
        String label = relatedInstance.getI18nValue(".codeLabel");

        getPanel().add(new JLabel(I18n.appendColon(label)));
    }

    /**
     * First applies flag to every field. When both lists exist, the dependency value can then
     * override each list's state.
     */
    protected void enableDataFields(boolean flag) {
        SwingUtils.setTextComponentEnabled(typeField, flag);
        SwingUtils.setTextComponentEnabled(codeField, flag);

        if (wellKnownList != null) {
            wellKnownList.setEnabled(flag);
        }

        if (wellKnownv6List != null) {
            wellKnownv6List.setEnabled(flag);
        }

        if (wellKnownList != null && wellKnownv6List != null) {
            //handle enable/disable of buttons based on IP preference
            CompositePolicyElement parentElement = relatedInstance.getParentListRowElement();

            String dependency = getDependency();

            if (dependency != null && dependency.length() > 0) {
                String IpPreferenceTag = null;
                // A dependency "x.y" gives the tag "y". With no dot, nothing else changes. A
                // trailing dot gives an empty tag, which is also skipped.
                int dotIndex = dependency.lastIndexOf(".");

                if (dotIndex != -1 && dotIndex < dependency.length()) {
                    IpPreferenceTag = dependency.substring(dotIndex + 1);

                    if (IpPreferenceTag != null && IpPreferenceTag.length() > 0) {
                        PolicyElement dependencyElement = parentElement.getChildElement(IpPreferenceTag);

                        if (dependencyElement != null) {
                            // Assumes the dependency element is a TypeInstance with a non-null
                            // value.
                            String currentIPValue = ((TypeInstance) dependencyElement).getValue()
                                                     .toString();

                            // Matching ignores case. Any value other than "ICMPv6" or "ICMP"
                            // leaves both lists as flag set them.
                            if (currentIPValue.compareToIgnoreCase("ICMPv6") == 0) {
                                wellKnownList.setEnabled(false);

                                if (dependencyElement.isEnabled()) {
                                    wellKnownv6List.setEnabled(true);
                                }
                            } else if (currentIPValue.compareToIgnoreCase("ICMP") == 0) {
                                if (dependencyElement.isEnabled()) {
                                    wellKnownList.setEnabled(true);
                                }

                                wellKnownv6List.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void setDataFieldValue(Object value) {
        // The value must be an IcmpTypeAndCode, or the cast fails.
        typeField.setText(((IcmpTypeAndCode) value).getType());
        codeField.setText(((IcmpTypeAndCode) value).getCode());
    }

    protected Object getDataFieldValue() {
        // Builds the value from the raw text of both fields. Checking happens later, in the type's
        // dataFieldValidate.
        return new IcmpTypeAndCode(typeField.getText(), codeField.getText());
    }

    public int getFill() {
        return 0;
    }
}
