package com.drasazo.videosticker.view.timepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import org.androidannotations.api.BackgroundExecutor;

import app.timeline.frames.FrameExtractTask;

/**
 * Strip of square video thumbnails drawn side by side. The thumbnails are pulled off the UI thread
 * by FrameExtractTask once the view has a size and a video, and handed back through FrameSetter.
 */
public class TimeLineView extends View {
    public Uri videoUri;
    // Side of one square thumbnail in pixels: the view's height.
    public int frameSize;
    // Thumbnails by position, set on the UI thread by FrameSetter.
    public LongSparseArray frames;

    public TimeLineView(Context context) {
        super(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the clip and, when the view is already sized, starts pulling its thumbnails. */
    public void setVideo(Uri uri) {
        videoUri = uri;
        frames = null;
        extractFrames();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frameSize = h;
        extractFrames();
    }

    // Needs a clip and a non-empty size; the task fills the whole width with frameSize squares.
    private void extractFrames() {
        if (videoUri != null && getWidth() > 0 && frameSize > 0) {
            BackgroundExecutor.execute(new FrameExtractTask(this, "", 0L, "", getWidth()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        int x = 0;
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = (Bitmap) frames.valueAt(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, x, 0, null);
            }
            x += frameSize;
        }
        canvas.restore();
    }
}
