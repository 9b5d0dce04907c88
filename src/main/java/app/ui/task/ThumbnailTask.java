package app.ui.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

/**
 * Common part of the thumbnail tasks: a subclass decodes a bitmap off the main thread, this class
 * cuts a size x size thumbnail from it and sets it on the ImageView from the UI thread. Nothing is
 * set when no bitmap can be had.
 */
public abstract class ThumbnailTask implements Runnable {

    public final Activity activity;
    public final int size;
    public final String path;
    public final ImageView imageView;

    public ThumbnailTask(Activity activity, int size, String mediaId, String path, ImageView imageView) {
        this.activity = activity;
        this.size = size;
        this.path = path;
        this.imageView = imageView;
    }

    /** Decodes the file's picture; null when it has none. Runs off the main thread. */
    public abstract Bitmap decode();

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = decode();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (bitmap == null) return;
        final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        activity.runOnUiThread(() -> imageView.setImageBitmap(thumbnail));
    }

    /**
     * The media file's embedded picture (when picture is true and it has one), else a frame of its
     * video track.
     */
    public Bitmap readMedia(boolean picture) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] data = picture ? retriever.getEmbeddedPicture() : null;
            return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
