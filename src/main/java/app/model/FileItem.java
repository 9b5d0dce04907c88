package app.model;

import java.io.File;

/**
 * One file or folder on storage.
 */
public class FileItem {

    public final File path;

    public FileItem(File path) {
        this.path = path;
    }
}
