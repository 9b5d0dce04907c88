/*
 * Runnable that swaps the timeline's frames map for the given one and then invalidates the view so
 * it redraws. FrameExtractTask posts it to the UI thread.
 */
package app.timeline.frames;

import android.util.LongSparseArray;

import com.drasazo.videosticker.view.timepicker.TimeLineView;

public class FrameSetter implements Runnable {

    public final TimeLineView timeline;
    public final LongSparseArray frames;

    public FrameSetter(final TimeLineView timeline, final LongSparseArray frames) {
        this.timeline = timeline;
        this.frames = frames;
    }

    @Override
    public void run() {
        timeline.frames = frames;
        timeline.invalidate();
    }
}
