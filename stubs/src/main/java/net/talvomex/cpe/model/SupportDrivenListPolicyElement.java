/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.model;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.schema.ElementDecl;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.ListSupportDataLoader;

/**
 * A list whose rows come from support data: a list whose schema names a loader gets its rows from
 * the loader when it is built (a policy file's rows then take their place), and a list inside a
 * row of such a list gets its rows with that row. Rows are found by their key.
 */
public class SupportDrivenListPolicyElement extends ListPolicyElement {

    public SupportDrivenListPolicyElement(PolicyElement parent, ElementDecl decl) {
        super(parent, decl);
        if (decl.getLoader() != null) {
            setValues(load(decl.getLoader()));
        }
    }

    /** The list of that declaration under that parent: support-driven when it has a loader or lies in such a list. */
    public static ListPolicyElement create(PolicyElement parent, ElementDecl decl) {
        boolean inSupportDrivenList = false;
        for (PolicyElement element = parent; element != null; element = element.getParent()) {
            inSupportDrivenList |= element instanceof SupportDrivenListPolicyElement;
        }
        return decl.getLoader() != null || inSupportDrivenList ? new SupportDrivenListPolicyElement(parent, decl)
                : new ListPolicyElement(parent, decl);
    }

    private Element load(String className) {
        try {
            ListSupportDataLoader loader = (ListSupportDataLoader) Class.forName(className)
                    .getConstructor(PluginContext.class).newInstance(getContext());
            return loader.loadData(this);
        } catch (InvocationTargetException e) {
            throw new InvalidSchemaException(e.getCause(), "Cannot load the rows of " + getName(), className);
        } catch (ReflectiveOperationException | IOException e) {
            throw new InvalidSchemaException(e, "Cannot load the rows of " + getName(), className);
        }
    }

    /** The row whose key attribute has that value, or null. */
    public Object get(Object key) {
        return find(getDecl().getKey(), String.valueOf(key));
    }

    /** The keys of the rows, in row order. */
    List getIndexList() {
        List<String> keys = new ArrayList<String>();
        for (CompositePolicyElement row : getRows()) {
            keys.add(row.getTypeInstance(getDecl().getKey()).getXmlValue());
        }
        return keys;
    }
}
