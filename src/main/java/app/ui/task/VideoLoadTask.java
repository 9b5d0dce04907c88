package app.ui.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fills the ImageView with a frame of a video file as its thumbnail.
 */
public class VideoLoadTask extends ThumbnailTask {

    public VideoLoadTask(Activity activity, int size, String mediaId, String path, ImageView imageView) {
        super(activity, size, mediaId, path, imageView);
    }

    @Override
    public Bitmap decode() {
        return readMedia(false);
    }
}
