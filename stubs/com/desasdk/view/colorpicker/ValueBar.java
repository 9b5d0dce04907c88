// Small replacement for the maker's view library (not served): value bar for ColorPicker, written for this app.
package com.desasdk.view.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Value (brightness) bar: the base colour at full value on the left, black on the right.
 */
public class ValueBar extends ColorPicker.Bar {

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int colorAt(float p) {
        float[] hsv = new float[3];
        Color.colorToHSV(base, hsv);
        hsv[2] = 1f - p;
        return Color.HSVToColor(Color.alpha(base), hsv);
    }

    @Override
    float positionOf(int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        return 1f - hsv[2];
    }
}
