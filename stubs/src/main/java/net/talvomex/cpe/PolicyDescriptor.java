/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

/**
 * Names a policy document by the namespace and version of its schema and its file name.
 */
public class PolicyDescriptor {

    private final String namespace;
    private final String schemaVersion;
    private final String documentName;

    public PolicyDescriptor(String namespace, String schemaVersion, String documentName) {
        this.namespace = namespace;
        this.schemaVersion = schemaVersion;
        this.documentName = documentName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public String getDocumentName() {
        return documentName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PolicyDescriptor)) {
            return false;
        }
        PolicyDescriptor other = (PolicyDescriptor) o;
        return String.valueOf(namespace).equals(String.valueOf(other.namespace))
                && String.valueOf(schemaVersion).equals(String.valueOf(other.schemaVersion))
                && String.valueOf(documentName).equals(String.valueOf(other.documentName));
    }

    public int hashCode() {
        return (namespace + "|" + schemaVersion + "|" + documentName).hashCode();
    }

    public String toString() {
        return documentName + " (" + namespace + " " + schemaVersion + ")";
    }
}
