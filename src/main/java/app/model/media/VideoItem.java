package app.model.media;

import java.io.File;

/**
 * A video in the picker list; duration is in milliseconds.
 */
public class VideoItem extends MediaItem {

    public String mediaId = "";
    public long duration;
    public boolean selected;
    public int selectionNumber;

    public VideoItem(File file) {
        super(file);
    }
}
