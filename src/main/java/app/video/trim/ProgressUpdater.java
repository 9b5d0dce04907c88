/*
 * Polls playback every 100 ms and maps it onto the timeline that spans all repeats. With a 2000 ms
 * clip, currentRepeat 2 and position 500, progress is 4500. It reposts itself only while
 * videoPlayer is non-null.
 */
package app.video.trim;

import android.os.SystemClock;

public
class ProgressUpdater
implements Runnable {
    public final GifToVideoDialog preview;

    public
    ProgressUpdater(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    void run() {
        if (this.preview.videoPlayer != null) {
            int progress = 0;

            for (int i = 0; i < this.preview.currentRepeat; i++) {
                progress += this.preview.videoPlayer.getDuration();
            }

            progress += this.preview.videoPlayer.getCurrentPosition();
            this.preview.views.chrCurrentTime.setBase(SystemClock.elapsedRealtime() - progress);
            this.preview.views.seekBar.setProgress(progress);
            this.preview.handler.postDelayed(this, 100L);
        }
    }
}
