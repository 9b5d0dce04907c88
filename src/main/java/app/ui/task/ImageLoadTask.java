package app.ui.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fills the ImageView with a thumbnail of an image file, decoded by BitmapFactory at a reduced
 * sample size.
 */
public class ImageLoadTask extends ThumbnailTask {

    public ImageLoadTask(Activity activity, int size, String mediaId, String path, ImageView imageView) {
        super(activity, size, mediaId, path, imageView);
    }

    @Override
    public Bitmap decode() {
        return decodeSampled(path, null);
    }
}
