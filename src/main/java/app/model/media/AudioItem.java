package app.model.media;

import java.io.File;

/**
 * An audio file picked as music.
 */
public class AudioItem extends MediaItem {

    public AudioItem(File file) {
        super(file);
    }
}
