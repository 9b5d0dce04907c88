/*
 * Seeks only when the user lifts the finger from the bar, not on each change during the drag. The
 * bar value uses the repeat-spanning timeline that ProgressUpdater writes.
 */
package app.video.trim;

import android.widget.SeekBar;

public
class SeekBarListener
implements SeekBar.OnSeekBarChangeListener {
    public final GifToVideoDialog preview;

    public
    SeekBarListener(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public
    void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public
    void onStopTrackingTouch(SeekBar seekBar) {
        GifToVideoDialog.seekTo(this.preview, seekBar.getProgress());
    }
}
