// Small replacement for the maker's view library (not served): saturation-value bar for ColorPicker, written for this app.
package com.desasdk.view.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Saturation-value bar for the base hue: white on the left, the pure hue in the middle, black on
 * the right.
 */
public class SVBar extends ColorPicker.Bar {

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int colorAt(float p) {
        float[] hsv = new float[3];
        Color.colorToHSV(base, hsv);
        // Left half raises saturation at full value; right half lowers value at full saturation.
        hsv[1] = Math.min(1f, p * 2f);
        hsv[2] = Math.min(1f, 2f - p * 2f);
        return Color.HSVToColor(Color.alpha(base), hsv);
    }

    @Override
    float positionOf(int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        return hsv[1] < hsv[2] ? hsv[1] / 2f : 1f - hsv[2] / 2f;
    }
}
