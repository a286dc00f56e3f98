/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.schema;

import org.jdom.Namespace;

/**
 * What a schema says of itself: its target namespace, its version and the namespace of the
 * editor's attributes on its type elements.
 */
public class SchemaHeader {

    private final Namespace targetNs;
    private final Namespace cpeNs;
    private final String version;

    public SchemaHeader(Namespace targetNs, Namespace cpeNs, String version) {
        this.targetNs = targetNs;
        this.cpeNs = cpeNs;
        this.version = version;
    }

    public Namespace getTargetNs() {
        return targetNs;
    }

    public Namespace getCpeNs() {
        return cpeNs;
    }

    public String getVersion() {
        return version;
    }
}
