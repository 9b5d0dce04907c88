package app.ui.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fills the ImageView with the cover art embedded in a media file. A file without one but with a
 * video track (the video list hands its files to this task too) gets a frame instead.
 */
public class AudioLoadTask extends ThumbnailTask {

    public AudioLoadTask(Activity activity, int size, String mediaId, String path, ImageView imageView) {
        super(activity, size, mediaId, path, imageView);
    }

    @Override
    public Bitmap decode() {
        return readMedia(true);
    }
}
