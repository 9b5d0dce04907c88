package com.drasazo.videosticker.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.timeline.frames.FrameInfo;
import app.video.listener.RangeSeekListener;

/**
 * Range bar laid over the timeline: two thumbs with values in percent (0..100). A touch drags the
 * nearer thumb; the thumbs can't cross.
 * Each thumb is a FrameInfo: index is the thumb, scale its value in percent, offsetX its centre in
 * pixels, width its handle width.
 */
public class RangeSeekBarView extends View {
    public static final int THUMB_START = 0;
    public static final int THUMB_END = 1;

    public final FrameInfo[] thumbs = new FrameInfo[2];

    private final List<RangeSeekListener> listeners = new ArrayList<>();
    private final Paint shadePaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private int touchedThumb = -1;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int handleWidth = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            FrameInfo thumb = new FrameInfo();
            thumb.index = i;
            thumb.width = handleWidth;
            thumb.scale = i == THUMB_START ? 0f : 100f;
            thumbs[i] = thumb;
        }
        shadePaint.setColor(Color.parseColor("#99000000"));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(Math.max(2f, handleWidth / 4f));
    }

    public void addOnRangeSeekBarListener(RangeSeekListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets a thumb from code (clamped to 0..100 and kept on its side of the other thumb) and
     * reports it through onValuesApplied.
     */
    public void setThumbValue(int thumb, float value) {
        value = Math.max(0f, Math.min(100f, value));
        if (thumb == THUMB_START) {
            value = Math.min(value, thumbs[THUMB_END].scale);
        } else {
            value = Math.max(value, thumbs[THUMB_START].scale);
        }
        thumbs[thumb].scale = value;
        updatePosition(thumbs[thumb]);
        invalidate();
        for (RangeSeekListener l : listeners) {
            l.onValuesApplied(this, thumb, value);
        }
    }

    // Thumb centres run from half a handle in from the left edge to half a handle in from the right.
    private float usableWidth() {
        return Math.max(0, getWidth() - thumbs[0].width);
    }

    private void updatePosition(FrameInfo thumb) {
        thumb.offsetX = thumb.width / 2f + thumb.scale / 100f * usableWidth();
    }

    private float valueAt(float x) {
        float usable = usableWidth();
        if (usable <= 0) {
            return 0f;
        }
        float value = (x - thumbs[0].width / 2f) / usable * 100f;
        return Math.max(0f, Math.min(100f, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePosition(thumbs[THUMB_START]);
        updatePosition(thumbs[THUMB_END]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float toStart = Math.abs(x - thumbs[THUMB_START].offsetX);
                float toEnd = Math.abs(x - thumbs[THUMB_END].offsetX);
                // On a tie, the side of the touch decides, so thumbs sitting together can part.
                if (toStart == toEnd) {
                    touchedThumb = x < thumbs[THUMB_START].offsetX ? THUMB_START : THUMB_END;
                } else {
                    touchedThumb = toStart < toEnd ? THUMB_START : THUMB_END;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                for (RangeSeekListener l : listeners) {
                    l.onStartTouch(this, touchedThumb, thumbs[touchedThumb].scale);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedThumb < 0) {
                    return false;
                }
                float value = valueAt(x);
                if (touchedThumb == THUMB_START) {
                    value = Math.min(value, thumbs[THUMB_END].scale);
                } else {
                    value = Math.max(value, thumbs[THUMB_START].scale);
                }
                FrameInfo thumb = thumbs[touchedThumb];
                if (value != thumb.scale) {
                    thumb.scale = value;
                    updatePosition(thumb);
                    invalidate();
                    for (RangeSeekListener l : listeners) {
                        l.onValueChanged(this, touchedThumb, value);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchedThumb < 0) {
                    return false;
                }
                int thumb = touchedThumb;
                touchedThumb = -1;
                for (RangeSeekListener l : listeners) {
                    l.onEndTouch(this, thumb, thumbs[thumb].scale);
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = thumbs[THUMB_START].offsetX;
        float end = thumbs[THUMB_END].offsetX;
        float h = getHeight();
        // Shade the parts of the timeline left out of the range.
        canvas.drawRect(0, 0, start, h, shadePaint);
        canvas.drawRect(end, 0, getWidth(), h, shadePaint);
        // Frame the kept range and draw the two handles.
        float stroke = thumbPaint.getStrokeWidth();
        canvas.drawRect(start, 0, end, stroke, thumbPaint);
        canvas.drawRect(start, h - stroke, end, h, thumbPaint);
        for (FrameInfo thumb : thumbs) {
            float half = thumb.width / 2f;
            canvas.drawRect(thumb.offsetX - half, 0, thumb.offsetX + half, h, thumbPaint);
        }
    }
}
