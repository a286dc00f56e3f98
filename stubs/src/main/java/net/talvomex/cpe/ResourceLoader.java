/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

/**
 * Where the editor keeps what it loads for the plug-ins.
 */
public class ResourceLoader {

    private final SupportDocumentDataStore supportDocumentDataStore = new SupportDocumentDataStore();

    public SupportDocumentDataStore getSupportDocumentDataStore() {
        return supportDocumentDataStore;
    }
}
