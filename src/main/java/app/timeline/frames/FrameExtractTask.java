/*
 * Background task that samples evenly spaced thumbnails from the timeline's video and hands them
 * to the timeline on the UI thread. It reads the duration, works out how many square frames of
 * timeline.frameSize are needed to cover stripWidth, grabs one sync frame per slot, scales each
 * one, and posts a FrameSetter through UiThreadExecutor. Any Throwable goes to the default
 * uncaught handler. The retriever is released in every case.
 */
package app.timeline.frames;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.LongSparseArray;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import com.drasazo.videosticker.view.timepicker.TimeLineView;

public class FrameExtractTask extends BackgroundExecutor.Task {

    public final TimeLineView timeline;
    public final int stripWidth;

    public FrameExtractTask(TimeLineView timeline, String id, long delay, String serial, int stripWidth) {
        super(id, delay, serial);
        this.timeline = timeline;
        // The strip width in pixels that the thumbnails must fill.
        this.stripWidth = stripWidth;
    }

    @Override
    public void execute() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Set up the data source
            LongSparseArray frames = new LongSparseArray<>();
            // timeline.videoUri must be set before this runs; a bad source throws here and lands
            // in the Throwable catch.
            retriever.setDataSource(timeline.getContext(), timeline.videoUri);

            //Calculate the total duration in microseconds
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds, and getFrameAtTime takes microseconds,
            // hence the factor 1000. A missing duration makes parseInt throw.
            long timeInMicro = 1000L * Integer.parseInt(time);
            int width = timeline.frameSize, height = timeline.frameSize;
            // Rounds up so the strip is fully covered, e.g. stripWidth 1000 and frameSize 120 give
            // 8.33, which becomes 9 thumbnails.
            int numThumbs = (int) Math.ceil((float) stripWidth / width);

            //Determine what is the duration that this thumbnail represents
            long rawIncrement = timeInMicro / numThumbs;

            //Retrieve the frames
            for (int i = 0; i < numThumbs; ++i) {
                // Frame i is taken at i × rawIncrement, e.g. 9,000,000 µs / 9 = 1,000,000, so
                // frames come at 0 s, 1 s, … 8 s, each snapped to the nearest sync frame.
                Bitmap bitmap = retriever.getFrameAtTime(rawIncrement * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                try {
                    // If getFrameAtTime returned null, the scaling throws, the trace is printed,
                    // and the unscaled value (even null) is still stored below.
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Keys run from 0 to numThumbs − 1, in time order.
                frames.put(i, bitmap);
            }
            UiThreadExecutor.runTask("", new FrameSetter(timeline, frames), 0L);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
