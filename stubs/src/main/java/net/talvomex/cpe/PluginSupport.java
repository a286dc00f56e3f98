/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PluginSupport {

    private PluginSupport() {
    }

    /** Opens a file of the repository of support files, found on the class path by its path. */
    public static InputStream loadCmlRepositoryFile(String path) throws IOException {
        InputStream in = PluginSupport.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }
}
