/*
 * Keeps final references to the eighteen views of one dialog layout so callers reach them as
 * fields rather than by repeated lookups. The constructor only copies each argument into the field
 * of the same name and checks nothing, so a null passed in stays null. Since every field is final,
 * the set of views is fixed once the binding is built.
 */
package app.video.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The GIF-to-video preview dialog's views, looked up once by GifToVideoDialog.
 */
public final class DialogGifToVideoBinding {

    public final RelativeLayout rootView;
    public final Chronometer chrCurrentTime;
    public final Chronometer chrTotalTime;
    public final LinearLayout footer;
    public final View header;
    public final ImageView ivMusic;
    public final ImageView ivPlay;
    public final ImageView ivRepeat;
    public final FrameLayout layoutAd;
    public final RelativeLayout layoutMax;
    public final RelativeLayout layoutMediaController;
    public final LinearLayout layoutMusic;
    public final RelativeLayout layoutParent;
    public final LinearLayout layoutRepeat;
    public final SeekBar seekBar;
    public final SurfaceView surfaceView;
    public final TextView tvMusic;
    public final TextView tvRepeat;

    /**
     * Parameters follow field order, and many share a type (four RelativeLayouts, three
     * LinearLayouts, three ImageViews, two Chronometers, two TextViews), so swapping two at a call
     * still compiles but binds the wrong view.
     */
    public DialogGifToVideoBinding(RelativeLayout rootView, Chronometer chrCurrentTime, Chronometer chrTotalTime,
                                   LinearLayout footer, View header, ImageView ivMusic, ImageView ivPlay,
                                   ImageView ivRepeat, FrameLayout layoutAd, RelativeLayout layoutMax,
                                   RelativeLayout layoutMediaController, LinearLayout layoutMusic,
                                   RelativeLayout layoutParent, LinearLayout layoutRepeat, SeekBar seekBar,
                                   SurfaceView surfaceView, TextView tvMusic, TextView tvRepeat) {
        this.rootView = rootView;
        this.chrCurrentTime = chrCurrentTime;
        this.chrTotalTime = chrTotalTime;
        this.footer = footer;
        this.header = header;
        this.ivMusic = ivMusic;
        this.ivPlay = ivPlay;
        this.ivRepeat = ivRepeat;
        this.layoutAd = layoutAd;
        this.layoutMax = layoutMax;
        this.layoutMediaController = layoutMediaController;
        this.layoutMusic = layoutMusic;
        this.layoutParent = layoutParent;
        this.layoutRepeat = layoutRepeat;
        this.seekBar = seekBar;
        this.surfaceView = surfaceView;
        this.tvMusic = tvMusic;
        this.tvRepeat = tvRepeat;
    }
}
