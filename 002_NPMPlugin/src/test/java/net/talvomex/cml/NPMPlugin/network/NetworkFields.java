package net.talvomex.cml.NPMPlugin.network;

import static org.junit.Assert.assertEquals;

import javax.swing.JComponent;
import javax.swing.JTextField;

import net.talvomex.cpe.PolicyDocument;
import net.talvomex.cpe.WindowDriver;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;

/**
 * Test helper: opens a shipped schema and drives the editors of its attributes.
 */
public final class NetworkFields {

    private NetworkFields() {
    }

    /** The child element of that name of the root of a new policy of the schema. */
    public static CompositePolicyElement open(String schema, String element) throws Exception {
        return (CompositePolicyElement) PolicyDocument.open(schema, null).getRoot().getChildElement(element);
    }

    /** Builds the editor of the instance as the editor does. */
    public static TypeComponent edit(TypeInstance instance) {
        TypeComponent component = instance.getAttribute().type.createTypeComponent(instance, instance.getErrorTracker());
        component.getComponent();
        return component;
    }

    /** Types the text into the editor's first text field and leaves it: the error posted, or null. */
    public static String type(TypeComponent component, String text) {
        JComponent widgets = component.getComponent();
        WindowDriver.find(widgets, JTextField.class, null).setText(text);
        component.synchronizeModelAndValidate();
        return component.getErrorTracker().getError(component.getPolicyElement());
    }

    /** True when the instance's type accepts the value. */
    public static boolean accepts(TypeInstance instance, String value) {
        try {
            instance.getAttribute().type.validate(value);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    /** Asserts that the instance's type accepts (or refuses) each of the values. */
    public static void check(TypeInstance instance, boolean accepted, String... values) {
        for (String v : values) {
            assertEquals(instance.getName() + " " + v, accepted, accepts(instance, v));
        }
    }
}
