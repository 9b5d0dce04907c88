package app.ui.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import app.R;

/**
 * Common part of the thumbnail tasks: a subclass decodes a bitmap off the main thread, this class
 * scales it so its shorter side is at most {@code size} px and sets it on the ImageView from the UI
 * thread. The ImageView remembers the item it waits for, so a late result for a recycled list row
 * is dropped. Nothing is set when no bitmap can be had.
 */
public abstract class ThumbnailTask implements Runnable {

    public final Activity activity;
    public final int size;
    public final String path;
    public final ImageView imageView;
    /** The media id when given, else the path: what the ImageView must still show. */
    public final String key;

    public ThumbnailTask(Activity activity, int size, String mediaId, String path, ImageView imageView) {
        this.activity = activity;
        this.size = size;
        this.path = path;
        this.imageView = imageView;
        this.key = mediaId != null ? mediaId : path;
        imageView.setTag(R.id.thumbnail_key, key);
    }

    /** Decodes the file's picture; null when it has none. Runs off the main thread. */
    public abstract Bitmap decode() throws Exception;

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = decode();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap == null) return;
        final Bitmap thumbnail = scale(bitmap, size);
        activity.runOnUiThread(() -> {
            if (key.equals(imageView.getTag(R.id.thumbnail_key))) imageView.setImageBitmap(thumbnail);
        });
    }

    /** Largest power of two that keeps the shorter side of width x height at least size. */
    public static int sampleSize(int width, int height, int size) {
        int sample = 1;
        if (size <= 0) return sample;
        while (Math.min(width, height) / (sample * 2) >= size) sample *= 2;
        return sample;
    }

    /** Decodes a file (data null) or encoded bytes, reading every size-th pixel or so. */
    public Bitmap decodeSampled(String file, byte[] data) {
        if (file == null && data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, data, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, size);
        options.inJustDecodeBounds = false;
        return decode(file, data, options);
    }

    private static Bitmap decode(String file, byte[] data, BitmapFactory.Options options) {
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(file, options);
    }

    /**
     * Reads the media file's embedded picture (picture true) and, failing that, a frame of its
     * video track (frame true).
     */
    public Bitmap readMedia(boolean picture, boolean frame) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (picture) {
                Bitmap bitmap = decodeSampled(null, retriever.getEmbeddedPicture());
                if (bitmap != null) return bitmap;
            }
            return frame ? retriever.getFrameAtTime() : null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Shrinks the bitmap so its shorter side is size px; smaller bitmaps are kept as they are. */
    public static Bitmap scale(Bitmap bitmap, int size) {
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (size <= 0 || shorter <= size) return bitmap;
        float factor = (float) size / shorter;
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
