/*
 * Passes every touch on the preview to its gesture detector, whose return value tells the view
 * whether the event was consumed.
 */
package app.video.trim;

import android.view.MotionEvent;
import android.view.View;

public
class PreviewTouchListener
implements View.OnTouchListener {
    public final GifToVideoDialog preview;

    public
    PreviewTouchListener(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    boolean onTouch(View view, MotionEvent event) {
        return preview.gestureDetector.onTouchEvent(event);
    }
}
