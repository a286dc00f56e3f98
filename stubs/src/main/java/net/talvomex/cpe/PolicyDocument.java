/*
 * Part of the stand-in policy editor: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import net.talvomex.cpe.api.dom.PolicyDomPolicy;
import net.talvomex.cpe.model.CompositePolicyElement;
import net.talvomex.cpe.model.DirtyBit;
import net.talvomex.cpe.model.PolicyElement;
import net.talvomex.cpe.schema.Schema;
import net.talvomex.cpe.view.ErrorTracker;

/**
 * An open policy: its schema, the model of its elements and the file that it is saved to.
 */
public class PolicyDocument {

    private final Schema schema;
    private final CompositePolicyElement root;
    private final ErrorTracker errorTracker = new ErrorTracker();
    private final DirtyBit dirtyBit = new DirtyBit();
    /** Where Save writes; a document opened for a plug-in may have been read elsewhere. */
    File file;

    /** The policy of the schema, with the values of the XML, or the schema defaults when it is null. */
    public PolicyDocument(Schema schema, Element policyXml) {
        this.schema = schema;
        PolicyElement holder = new DocumentElement();
        holder.setContext(schema.getContext());
        holder.setErrorTracker(errorTracker);
        holder.setDirtyBitRef(dirtyBit);
        PolicyDomPolicy dom = new PolicyDomPolicy(schema.getHeader().getTargetNs().getURI());
        holder.setPolicyDomPolicy(dom);
        root = new CompositePolicyElement(holder, schema.getRoot());
        dom.setRoot(root);
        if (policyXml != null) {
            root.setValues(policyXml);
        }
        root.lastChanceInit();
    }

    /**
     * Opens a schema, and the policy file when one is named and exists; a named file that does
     * not exist yet is where the policy of the schema defaults is saved.
     */
    public static PolicyDocument open(String schemaLocation, String policyFile) throws IOException, JDOMException {
        Schema schema = new Schema(openLocation(schemaLocation));
        File file = policyFile == null ? null : new File(policyFile);
        if (file != null) {
            schema.getContext().setDocumentDirectory(file.getAbsoluteFile().getParentFile());
        }
        Element xml = file != null && file.exists()
                ? XmlUtil.parseWithDefaultEncoding(new FileInputStream(file)).getRootElement() : null;
        PolicyDocument document = new PolicyDocument(schema, xml);
        document.file = file;
        return document;
    }

    /** A file, or else a resource on the class path. */
    public static InputStream openLocation(String location) throws IOException {
        if (new File(location).isFile()) {
            return new FileInputStream(location);
        }
        InputStream in = PolicyDocument.class.getClassLoader().getResourceAsStream(location);
        if (in == null) {
            throw new FileNotFoundException(location);
        }
        return in;
    }

    public Schema getSchema() {
        return schema;
    }

    public CompositePolicyElement getRoot() {
        return root;
    }

    public ErrorTracker getErrorTracker() {
        return errorTracker;
    }

    public DirtyBit getDirtyBit() {
        return dirtyBit;
    }

    /** The file that the policy was read from or last saved to, or null. */
    public File getFile() {
        return file;
    }

    public Document toDocument() {
        return new Document(root.toXml(schema.getHeader().getTargetNs()));
    }

    /** Writes the policy to the file, then the changed documents that it opened. */
    public void save(File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(toDocument(), out);
        } finally {
            out.close();
        }
        file = target;
        dirtyBit.clear();
        schema.getContext().saveDocuments();
    }

    public void close() {
        root.dispose();
        schema.dispose();
    }

    /** Holds what the elements of the policy find through their parents; it is no element itself. */
    private static class DocumentElement extends PolicyElement {

        DocumentElement() {
            super(null, "");
        }

        public String getFullyQualifiedName() {
            return "";
        }
    }
}
