/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The lists that the plug-ins may import, each under its key as comma-separated items (see
 * {@code PluginContext.loadSupportObject}).
 */
public class ManagementContext {

    private final Properties lists;

    public ManagementContext(Properties lists) {
        this.lists = lists;
    }

    /** The importer of the list of that key, or null when there is no such list. */
    public ListItemImporter getListItemImporter(String key) {
        final String items = lists.getProperty(key);
        if (items == null) {
            return null;
        }
        return new ListItemImporter() {
            public void loadData(ListItemImportHandler handler) {
                List<String> loaded = new ArrayList<String>();
                for (String item : items.split(",")) {
                    if (!item.trim().isEmpty()) {
                        loaded.add(item.trim());
                    }
                }
                handler.listItemsLoaded(loaded);
            }
        };
    }
}
