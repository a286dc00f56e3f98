/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jdom.Element;
import org.jdom.JDOMException;

import net.talvomex.cpe.plugins.ManagementContext;
import net.talvomex.cpe.schema.ResourceLoadingException;

/**
 * What the editor offers the types of one open schema: its strings and its support documents,
 * which are found on the class path by name.
 */
public class PluginContext {

    private static final String MANAGEMENT_CONTEXT = "managementContext";
    private static final String SCHEMA_SUFFIX = ".schema.xml";

    private final Properties schemaStrings;
    private final StartupParameters startupParameters = new StartupParameters();
    private final ResourceLoader resourceLoader = new ResourceLoader();
    private final Map<PolicyDescriptor, CpePanel> documents = new LinkedHashMap<PolicyDescriptor, CpePanel>();
    private final Map<PolicyDescriptor, Set<RefreshableComponent>> owners = new HashMap<PolicyDescriptor, Set<RefreshableComponent>>();
    private File documentDirectory;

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

    /**
     * The support object of that key, or null: "managementContext" gives the lists that the
     * plug-ins may import, read from the support document managementContext.properties.
     */
    public Object loadSupportObject(String key, Object[] args) throws IOException {
        if (!MANAGEMENT_CONTEXT.equals(key)) {
            return null;
        }
        Properties lists = new Properties();
        InputStream in = loadSupportDocument(MANAGEMENT_CONTEXT + ".properties", new Object[] { key, "" });
        try {
            lists.load(in);
        } finally {
            in.close();
        }
        return new ManagementContext(lists);
    }

    public StartupParameters getStartupParameters() {
        return startupParameters;
    }

    public ResourceLoader getResouceLoader() {
        return resourceLoader;
    }

    /** The directory of the policy that uses this context; other documents are found there. */
    public void setDocumentDirectory(File documentDirectory) {
        this.documentDirectory = documentDirectory;
    }

    public CpePanel loadCpePanel(RefreshableComponent owner, PolicyDescriptor descriptor,
            NullCpePanelProgressTracker tracker) throws ResourceLoadingException, IOException {
        return loadCpePanel(owner, descriptor, tracker, getStartupParameters());
    }

    /**
     * Opens the policy document of the descriptor, once: its schema is the schema on the class
     * path with the descriptor's namespace and version; its file (named relative to the directory
     * of this context's policy) is read when it exists, else the support file of that name on the
     * class path, and the file is written by {@link #saveDocuments()}.
     * The owner is told of checks of the document until it is removed from the document map.
     */
    public CpePanel loadCpePanel(RefreshableComponent owner, PolicyDescriptor descriptor,
            NullCpePanelProgressTracker tracker, StartupParameters parameters) throws ResourceLoadingException, IOException {
        CpePanel panel = documents.get(descriptor);
        if (panel == null) {
            String schema = findSchema(descriptor.getNamespace(), descriptor.getSchemaVersion());
            File file = descriptor.getDocumentName() == null ? null : new File(descriptor.getDocumentName());
            if (file != null && !file.isAbsolute() && documentDirectory != null) {
                file = new File(documentDirectory, descriptor.getDocumentName());
            }
            URL shipped = file == null || file.exists() ? null
                    : PluginContext.class.getClassLoader().getResource(descriptor.getDocumentName());
            String read = file == null ? null : file.getPath();
            if (shipped != null && "file".equals(shipped.getProtocol())) {
                try {
                    read = Paths.get(shipped.toURI()).toString();
                } catch (URISyntaxException e) {
                    throw new ResourceLoadingException("Cannot read " + descriptor, e);
                }
            }
            try {
                PolicyDocument document = PolicyDocument.open(schema, read);
                document.file = file;
                panel = new CpePanel(document, parameters);
            } catch (JDOMException e) {
                throw new ResourceLoadingException("Cannot read " + descriptor, e);
            }
            documents.put(descriptor, panel);
        }
        if (!owners.containsKey(descriptor)) {
            owners.put(descriptor, new LinkedHashSet<RefreshableComponent>());
        }
        owners.get(descriptor).add(owner);
        return panel;
    }

    /** The owner is no longer told of checks of the document; the document stays open. */
    public void removeFromDocumentMap(PolicyDescriptor descriptor, RefreshableComponent owner) {
        Set<RefreshableComponent> documentOwners = owners.get(descriptor);
        if (documentOwners != null) {
            documentOwners.remove(owner);
        }
    }

    /** Has the owners of the document check it again. */
    public void forceCheck(PolicyDescriptor descriptor) {
        Set<RefreshableComponent> documentOwners = owners.get(descriptor);
        if (documentOwners != null) {
            for (RefreshableComponent owner : new ArrayList<RefreshableComponent>(documentOwners)) {
                owner.forceCheck(descriptor);
            }
        }
    }

    /** Saves the changed documents that were opened through this context. */
    public void saveDocuments() throws IOException {
        for (CpePanel panel : documents.values()) {
            PolicyDocument document = panel.getDocument();
            if (panel.isPolicyDirty() && document.getFile() != null) {
                document.save(document.getFile());
            }
        }
    }

    /** The schema file on the class path with that target namespace and version. */
    private static String findSchema(String namespace, String version) throws ResourceLoadingException, IOException {
        for (Enumeration<URL> roots = PluginContext.class.getClassLoader().getResources(""); roots.hasMoreElements();) {
            URL root = roots.nextElement();
            if (!"file".equals(root.getProtocol())) {
                continue;
            }
            File[] schemas;
            try {
                schemas = Paths.get(root.toURI()).toFile().listFiles((dir, name) -> name.endsWith(SCHEMA_SUFFIX));
            } catch (URISyntaxException e) {
                continue;
            }
            for (File schema : schemas == null ? new File[0] : schemas) {
                Element header;
                try {
                    header = XmlUtil.parseWithDefaultEncoding(new FileInputStream(schema)).getRootElement();
                } catch (JDOMException e) {
                    throw new ResourceLoadingException("Cannot read " + schema, e);
                }
                if (String.valueOf(namespace).equals(header.getAttributeValue("targetNamespace"))
                        && String.valueOf(version).equals(header.getAttributeValue("version"))) {
                    return schema.getPath();
                }
            }
        }
        throw new ResourceLoadingException("No schema of namespace " + namespace + " and version " + version, null);
    }
}
