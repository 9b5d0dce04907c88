// Small replacement for the maker's view library (not served): a hue ring colour picker with
// value, saturation-value and opacity bars, written for this app.
package com.desasdk.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring: touching the ring picks the hue, which then passes through the attached bars
 * (value, saturation-value, opacity) to give {@link #color}. The centre shows the old colour on
 * the left half and the new one on the right half.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public int color = Color.RED;
    public ValueBar valueBar;
    public SVBar svBar;
    public OpacityBar opacityBar;

    private float hue;
    private int oldCenterColor = Color.RED;
    private int newCenterColor = Color.RED;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public int getColor() {
        return color;
    }

    /** Moves the ring and every attached bar to the colour; an opacity bar keeps its own alpha. */
    public void setColor(int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        hue = hsv[0];
        if (valueBar != null) valueBar.setColor(c);
        if (svBar != null) svBar.setColor(c);
        if (opacityBar != null) {
            opacityBar.setColor(c);
            c = opacityBar.colorAt(opacityBar.position);
        }
        changed(c);
    }

    public void setOldCenterColor(int c) {
        oldCenterColor = c;
        invalidate();
    }

    public void setNewCenterColor(int c) {
        newCenterColor = c;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
    }

    /** Passes c through the bars that come after {@code from} (all of them when null) and shows the result. */
    void barChanged(Bar from, int c) {
        boolean after = from == null;
        for (Bar bar : new Bar[]{valueBar, svBar, opacityBar}) {
            if (after && bar != null) c = bar.apply(c);
            if (bar == from) after = true;
        }
        changed(c);
    }

    private void changed(int c) {
        color = c;
        newCenterColor = c;
        invalidate();
    }

    private float ringWidth() {
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    private float ringRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - ringWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, w = ringWidth(), r = ringRadius();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
        ringPaint.setStrokeWidth(w);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // Thumb on the ring at the hue's angle (clockwise from 3 o'clock, like the gradient).
        double a = Math.toRadians(hue);
        float tx = cx + (float) (r * Math.cos(a)), ty = cy + (float) (r * Math.sin(a));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawCircle(tx, ty, w * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w / 5f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(tx, ty, w * 0.8f, paint);
        // Centre: old colour on the left half, new colour on the right half.
        float c = r - w * 1.5f;
        rect.set(cx - c, cy - c, cx + c, cy + c);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(oldCenterColor);
        canvas.drawArc(rect, 90f, 180f, true, paint);
        paint.setColor(newCenterColor);
        canvas.drawArc(rect, 270f, 180f, true, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch inside the centre circle is not a hue pick.
                if (Math.hypot(dx, dy) < ringRadius() - ringWidth() * 1.5f) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the first touch picks too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0);
                barChanged(null, Color.HSVToColor(new float[]{hue, 1f, 1f}));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * A horizontal bar tied to a picker: it holds a base colour from the picker and a thumb
     * position from 0 (left) to 1 (right); touching along it moves the thumb and updates the
     * picker's colour and new centre colour.
     */
    public abstract static class Bar extends View {

        ColorPicker picker;
        int base = Color.RED;
        float position;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        protected Bar(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setColorPicker(ColorPicker colorPicker) {
            picker = colorPicker;
        }

        /** Takes the base colour and the thumb position from the colour. */
        public void setColor(int c) {
            base = c;
            position = positionOf(c);
            invalidate();
        }

        /** Takes a new base colour from upstream and returns the colour at the thumb. */
        int apply(int c) {
            base = c;
            invalidate();
            return colorAt(position);
        }

        /** The colour at position p (0..1) for the current base colour. */
        abstract int colorAt(float p);

        /** Where colour c sits on the bar. */
        abstract float positionOf(int c);

        @Override
        protected void onDraw(Canvas canvas) {
            float h = getHeight(), cy = h / 2f, left = h / 2f, right = Math.max(left, getWidth() - h / 2f);
            paint.setShader(new LinearGradient(left, 0, right, 0,
                    new int[]{colorAt(0f), colorAt(0.5f), colorAt(1f)}, null, Shader.TileMode.CLAMP));
            paint.setStrokeWidth(h / 4f);
            canvas.drawLine(left, cy, right, cy, paint);
            float x = left + position * (right - left);
            thumbPaint.setStyle(Paint.Style.FILL);
            thumbPaint.setColor(colorAt(position));
            canvas.drawCircle(x, cy, h * 0.35f, thumbPaint);
            thumbPaint.setStyle(Paint.Style.STROKE);
            thumbPaint.setStrokeWidth(h / 15f);
            thumbPaint.setColor(Color.GRAY);
            canvas.drawCircle(x, cy, h * 0.35f, thumbPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    // falls through: the first touch moves the thumb too
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    float h = getHeight();
                    float p = (event.getX() - h / 2f) / Math.max(1f, getWidth() - h);
                    position = Math.max(0f, Math.min(1f, p));
                    invalidate();
                    if (picker != null) picker.barChanged(this, colorAt(position));
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
