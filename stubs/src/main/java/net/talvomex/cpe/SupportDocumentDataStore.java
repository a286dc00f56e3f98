/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

/**
 * The editor's settings for the documents that the plug-ins open.
 */
public class SupportDocumentDataStore {

    /**
     * Saving a policy saves the documents opened through it (see {@link PluginContext#saveDocuments()}),
     * so their unsaved changes mark the policy as changed.
     */
    public boolean shouldPropagateExternalDocumentDirtiness() {
        return true;
    }
}
