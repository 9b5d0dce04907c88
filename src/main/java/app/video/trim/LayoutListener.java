/*
 * Sizes the video surface once the container has been laid out, fitting the video's
 * width-to-height ratio inside layoutMax. It unregisters itself first, so it runs a single time
 * after SurfaceCallback adds it.
 */
package app.video.trim;

import android.util.Size;
import android.view.ViewTreeObserver;

import app.util.AppUtils;

public
class LayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GifToVideoDialog preview;

    public
    LayoutListener(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    void onGlobalLayout() {
        this.preview.views.layoutMax.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AppUtils.fitViewToAspect(new Size(this.preview.views.layoutMax.getWidth(), this.preview.views.layoutMax.getHeight()), new Size(this.preview.videoPlayer.getVideoWidth(), this.preview.videoPlayer.getVideoHeight()), this.preview.views.surfaceView);
    }
}
