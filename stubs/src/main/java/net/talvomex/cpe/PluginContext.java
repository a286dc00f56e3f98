/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * What the editor offers the types of one open schema: its strings and its support documents,
 * which are found on the class path by name.
 */
public class PluginContext {

    private final Properties schemaStrings;

    public PluginContext(Properties schemaStrings) {
        this.schemaStrings = schemaStrings;
    }

    /** The schema's string of that key, or null when it has none. */
    public String getSchemaString(String key) {
        return schemaStrings.getProperty(key);
    }

    /**
     * Opens a support document. For a policy document {@code args} holds its namespace and
     * version; plain files are found by name alone.
     */
    public InputStream loadSupportDocument(String name, Object[] args) throws IOException {
        InputStream in = PluginContext.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
