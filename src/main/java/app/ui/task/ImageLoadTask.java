package app.ui.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Fills the ImageView with a thumbnail of an image file.
 */
public class ImageLoadTask extends ThumbnailTask {

    public ImageLoadTask(Activity activity, int size, String mediaId, String path, ImageView imageView) {
        super(activity, size, mediaId, path, imageView);
    }

    @Override
    public Bitmap decode() {
        return BitmapFactory.decodeFile(path);
    }
}
