package com.drasazo.videosticker.view.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drasazo.videosticker.R;

import app.util.AppUtils;
import app.video.listener.RangeSeekListener;

/**
 * Video trimmer built in code: a preview of the clip with a play/pause control that plays only the
 * chosen range, a label with the range, and a thumbnail timeline with a range bar over it.
 * The range is kept in milliseconds (startMs, endMs); the bar's thumbs show it in percent.
 */
public class K4LVideoTrimmer extends LinearLayout implements RangeSeekListener {
    public final VideoView videoView;
    public final ImageView playView;
    public final TextView rangeText;
    public final TimeLineView timeLineView;
    public final RangeSeekBarView rangeSeekBar;

    public Uri videoUri;
    public int durationMs;
    public int startMs;
    public int endMs;

    // Stops the preview once it reaches the end of the range.
    private final Runnable rangeWatcher = new Runnable() {
        @Override
        public void run() {
            if (videoView.getCurrentPosition() >= endMs) {
                pause();
                videoView.seekTo(startMs);
            } else if (videoView.isPlaying()) {
                postDelayed(this, 50);
            }
        }
    };

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout previewLayout = new FrameLayout(context);
        videoView = new VideoView(context);
        previewLayout.addView(videoView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playView = new ImageView(context);
        playView.setImageResource(R.drawable.ic_play);
        int playSize = Math.round(56 * density);
        previewLayout.addView(playView, new FrameLayout.LayoutParams(playSize, playSize, Gravity.CENTER));
        addView(previewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        rangeText = new TextView(context);
        rangeText.setGravity(Gravity.CENTER);
        int padding = Math.round(8 * density);
        rangeText.setPadding(padding, padding, padding, padding);
        addView(rangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout timelineLayout = new FrameLayout(context);
        timelineLayout.setBackgroundColor(Color.BLACK);
        timeLineView = new TimeLineView(context);
        rangeSeekBar = new RangeSeekBarView(context);
        // The timeline spans the thumbs' travel: half a handle in from each side.
        FrameLayout.LayoutParams timelineParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int inset = rangeSeekBar.thumbs[0].width / 2;
        timelineParams.leftMargin = inset;
        timelineParams.rightMargin = inset;
        timelineLayout.addView(timeLineView, timelineParams);
        timelineLayout.addView(rangeSeekBar, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(56 * density));
        barParams.setMargins(padding, 0, padding, padding);
        addView(timelineLayout, barParams);

        rangeSeekBar.addOnRangeSeekBarListener(this);
        playView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else {
                play();
            }
        });
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(mp -> pause());
        updateRangeText();
    }

    /** Loads the clip into the preview and the timeline; the duration comes when the preview is prepared. */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
        timeLineView.setVideo(uri);
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp.getDuration() > 0 && mp.getDuration() != durationMs) {
            setDuration(mp.getDuration());
        }
        // Shows the first frame of the range.
        videoView.seekTo(startMs);
    }

    /**
     * Sets the clip length. With no range chosen yet the range becomes the whole clip; otherwise
     * the range is kept inside the clip.
     */
    private void setDuration(int duration) {
        durationMs = duration;
        if (endMs <= 0) {
            startMs = 0;
            endMs = duration;
        } else {
            endMs = Math.min(endMs, duration);
            startMs = Math.min(startMs, endMs);
        }
        placeThumbs();
        updateRangeText();
    }

    public int getStartMs() {
        return startMs;
    }

    public int getEndMs() {
        return endMs;
    }

    private void placeThumbs() {
        if (durationMs <= 0) {
            return;
        }
        // End first at the far right, so the start thumb is never held back by the old end.
        rangeSeekBar.setThumbValue(RangeSeekBarView.THUMB_END, 100f);
        rangeSeekBar.setThumbValue(RangeSeekBarView.THUMB_START, startMs * 100f / durationMs);
        rangeSeekBar.setThumbValue(RangeSeekBarView.THUMB_END, endMs * 100f / durationMs);
    }

    private void updateRangeText() {
        rangeText.setText(getContext().getString(R.string.trim_range, AppUtils.formatDuration(startMs),
                AppUtils.formatDuration(endMs), AppUtils.formatDuration(endMs - startMs)));
    }

    /** Plays the chosen range from its start (or from where a paused preview stopped inside it). */
    public void play() {
        if (videoUri == null || endMs <= startMs) {
            return;
        }
        int position = videoView.getCurrentPosition();
        if (position < startMs || position >= endMs) {
            videoView.seekTo(startMs);
        }
        videoView.start();
        playView.setImageResource(R.drawable.ic_pause);
        removeCallbacks(rangeWatcher);
        postDelayed(rangeWatcher, 50);
    }

    public void pause() {
        removeCallbacks(rangeWatcher);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playView.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onStartTouch(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        pause();
    }

    @Override
    public void onValueChanged(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        if (durationMs <= 0) {
            return;
        }
        int ms = Math.round(value / 100f * durationMs);
        if (thumb == RangeSeekBarView.THUMB_START) {
            startMs = ms;
            videoView.seekTo(startMs);
        } else {
            endMs = ms;
            videoView.seekTo(endMs);
        }
        updateRangeText();
    }

    @Override
    public void onEndTouch(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        // The preview rests on the start of the new range.
        videoView.seekTo(startMs);
    }

    @Override
    public void onValuesApplied(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        // Set from code by setDuration, which updates the label once the thumbs are placed.
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rangeWatcher);
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
