/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import java.io.IOException;

import org.jdom.Element;

import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.model.ListPolicyElement;

/**
 * Loads the rows of a list from support data. The schema names the class on its list; the editor
 * builds it with the schema's context and asks it for the rows when it builds the list.
 */
public abstract class ListSupportDataLoader {

    protected PluginContext pluginContext;

    public ListSupportDataLoader(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    /** An element whose children named as the list are its rows. */
    public abstract Element loadData(ListPolicyElement list) throws IOException;
}
