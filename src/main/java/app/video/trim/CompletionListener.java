/*
 * Decides, each time the preview clip ends, whether to replay it or stop. currentRepeat counts
 * finished plays against repeatCount. With repeatCount 2, the first two completions raise it to 1
 * and 2 and restart the clip. The third completion resets it to 0, rewinds video and music, and
 * shows the play icon, so the clip plays repeatCount + 1 times.
 */
package app.video.trim;

import android.media.MediaPlayer;
import android.os.Build;

import com.drasazo.videosticker.R;

public
class CompletionListener
implements MediaPlayer.OnCompletionListener {
    public final GifToVideoDialog preview;

    public
    CompletionListener(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    void onCompletion(MediaPlayer mediaPlayer) {
        if (this.preview.currentRepeat == this.preview.repeatCount) {
            this.preview.currentRepeat = 0;
            this.preview.views.ivPlay.setImageResource(R.drawable.ic_play);

            // SEEK_CLOSEST exists only from Android O, so older versions use the plain seekTo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.preview.videoPlayer.seekTo(0, MediaPlayer.SEEK_CLOSEST);
            } else {
                this.preview.videoPlayer.seekTo(0);
            }

            if (this.preview.musicPlayer != null && this.preview.musicPlayer.isPlaying()) {
                this.preview.musicPlayer.pause();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.preview.musicPlayer.seekTo(0, MediaPlayer.SEEK_CLOSEST);
                } else {
                    this.preview.musicPlayer.seekTo(0);
                }
            }
        } else {
            this.preview.currentRepeat++;
            this.preview.videoPlayer.start();
        }
    }
}
