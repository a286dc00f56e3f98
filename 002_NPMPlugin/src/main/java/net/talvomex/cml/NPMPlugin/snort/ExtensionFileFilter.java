package net.talvomex.cml.NPMPlugin.snort;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose name ends in "." plus one of the given extensions, ignoring
 * case.
 */
class ExtensionFileFilter extends FileFilter {

    String description;
    String[] extensions;

    /**
     * Constructor that specifies a File Filter for a given extension
     * 
     * @param description
     *            An optional description of the files allowed in this list. Can
     *            be <code>null</code>
     * @param extension
     *            The file extension to accept
     */

    public ExtensionFileFilter(String description, String extension) {
        this(description, new String[] { extension });
    }

    /**
     * Constructor that specifies a File Filter accepting any of a list of
     * file extensions
     * 
     * @param description
     *            An optional description of the files allowed in this list. Can
     *            be <code>null</code>
     * @param extensions
     *            The file extensions to accept
     */

    public ExtensionFileFilter(String description, String[] extensions) {

        if (description == null) {
            // With no description, the first extension is shown instead, so an empty extensions
            // array throws here.
            this.description = extensions[0];
        } else {
            this.description = description;
        }

        // The array is copied so that lowercasing it leaves the caller's array unchanged.
        this.extensions = extensions.clone();
        toLower(this.extensions);
    }

    private void toLower(String[] array) {
        int i, n = array.length;

        for (i = 0; i < n; i++)
            array[i] = array[i].toLowerCase();

    } // toLower()

    public String getDescription() {
        return (description);
    } // getDescription()

    /**
     * The filter normal way: either accepts directories or matches one of the
     * file extensions. Search is not case sensitive
     */

    public boolean accept(File file) {

        // Directories always pass, so the user can move through folders in the chooser.
        if (file.isDirectory()) {
            return (true);
        }

        String path = file.getAbsolutePath().toLowerCase();
        int i, n;
        String extension;
        n = extensions.length;

        for (i = 0; i < n; i++) {
            extension = extensions[i];

            // Extensions are given without the dot. For "/x/a.conf" and "conf", the character just
            // before "conf" must be '.', so "/x/aconf" fails.
            if ((path.endsWith(extension)) && (path.charAt(path.length() - extension.length() - 1) == '.')) {

                return (true);
            }
        }

        return (false);
    } // accept()


} // class ExtensionFileFilter
