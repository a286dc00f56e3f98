package net.talvomex.cml.NPMPlugin.network;

import java.io.File;

/**
 * IPListImporter returns null when its dialog is cancelled or reading fails.
 */
public interface FileImportListener
{
    /**
     * called on an instance of the source object when file import is requested.
     *
     * @param importf
     *      the file that has been chosen for import
     * @return
     *      the imported content as a string
     */
    public String importFile( File importf );
}
