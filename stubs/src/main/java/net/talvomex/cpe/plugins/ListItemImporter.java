/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins;

/**
 * Loads the items of one importable list and hands them to the handler.
 */
public interface ListItemImporter {

    void loadData(ListItemImportHandler handler);
}
