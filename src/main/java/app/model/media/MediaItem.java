package app.model.media;

import java.io.File;

/**
 * A media file picked from storage.
 */
public class MediaItem {

    public final File file;

    public MediaItem(File file) {
        this.file = file;
    }
}
