package app.core.model;

import app.model.media.MediaItem;

import java.io.File;

/**
 * A GIF picked for conversion to video.
 */
public class GifItem extends MediaItem {

    public GifItem(File file) {
        super(file);
    }
}
