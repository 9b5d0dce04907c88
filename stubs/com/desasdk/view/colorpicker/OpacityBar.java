// Small replacement for the maker's view library (not served): opacity bar for ColorPicker, written for this app.
package com.desasdk.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Opacity bar: the base colour fully transparent on the left, opaque on the right. The bar
 * keeps its own opacity when handed a colour; setOpacity moves it.
 */
public class OpacityBar extends ColorPicker.Bar {

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = 1f;
    }

    /** Alpha 0..255. */
    public void setOpacity(int alpha) {
        position = Math.max(0, Math.min(255, alpha)) / 255f;
        invalidate();
    }

    @Override
    int colorAt(float p) {
        return (Math.round(p * 255f) << 24) | (base & 0xFFFFFF);
    }

    @Override
    float positionOf(int c) {
        return position;
    }
}
