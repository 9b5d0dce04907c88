/*
 * Creates the preview player the first time the surface appears and reattaches the existing player
 * when the surface is recreated. initPlayer prepares the clip and wires the completion and layout
 * listeners. It also sets the total time and seek bar range, then starts ProgressUpdater. These
 * collaborators read and write fields of the shared preview object.
 */
package app.video.trim;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import app.util.AppUtils;

import java.io.IOException;

public
class SurfaceCallback
implements SurfaceHolder.Callback {
    public final GifToVideoDialog preview;

    public
    SurfaceCallback(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    void surfaceCreated(SurfaceHolder holder) {
        if (this.preview.videoPlayer == null) {
            this.initPlayer(holder);
        } else {
            // Reattaching the new holder avoids rebuilding the player.
            this.preview.videoPlayer.setDisplay(holder);
        }
    }

    @Override
    public
    void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public
    void surfaceDestroyed(SurfaceHolder holder) {}

    private
    void initPlayer(final SurfaceHolder holder) {
        this.preview.videoPlayer = new MediaPlayer();

        if (this.preview.videoPlayer != null) {
            this.preview.videoPlayer.stop();
            this.preview.videoPlayer.reset();
        }

        try {
            this.preview.videoPlayer.setDataSource(AppUtils.getGifPreviewPath(this.preview.activity));
            this.preview.videoPlayer.setDisplay(holder);
            // Volume 0 on both channels keeps the preview silent; music comes from the separate
            // musicPlayer.
            this.preview.videoPlayer.setVolume(0.f, 0.f);

            this.preview.videoPlayer.prepare();
            this.preview.videoPlayer.start();
            this.preview.videoPlayer.pause();
            this.preview.videoPlayer.setOnCompletionListener(new CompletionListener(this.preview));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.preview.views.layoutMax.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this.preview));
        // the total length covers the clip played once plus all of its repeats
        int duration = this.preview.videoPlayer.getDuration();
        this.preview.views.chrTotalTime.setBase(
                SystemClock.elapsedRealtime() - (this.preview.videoPlayer.getDuration() * this.preview.repeatCount + duration));
        this.preview.views.seekBar.setMax(this.preview.videoPlayer.getDuration() + this.preview.videoPlayer.getDuration() * this.preview.repeatCount);

        // If a handler already exists, no second ProgressUpdater loop is posted.
        if (this.preview.handler == null) {
            this.preview.handler = new Handler();
            this.preview.handler.postDelayed(new ProgressUpdater(this.preview), 100L);
        }
    }
}
