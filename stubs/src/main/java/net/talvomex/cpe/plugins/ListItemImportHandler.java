/*
 * Stand-in for the policy editor's interface of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins;

import java.util.List;

/**
 * Receives the items of a list import, or the error that stopped it.
 */
public interface ListItemImportHandler {

    void listItemsLoaded(List items);

    void error(Throwable t);
}
