// Stand-in for the ad SDK (plain, no network): the banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.d.b.a.a.c_2;
import c.d.b.a.a.e_2;
import c.d.b.a.a.f;

/**
 * A banner. A load shows a placeholder banner and calls the listener's u(), or b(3) while
 * e_2.failLoads.
 */
public class AdView extends FrameLayout {
    private f adSize;
    private c_2 adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    /** Answers later on the main thread, to the listener set by then. */
    public void a(e_2 request) {
        boolean failed = e_2.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed) {
                if (adListener != null) adListener.b(3);
                return;
            }
            showPlaceholder();
            if (adListener != null) adListener.u();
        });
    }

    /** Puts a "Test ad" banner of the set size (full width, 50 dp high without one) inside. */
    private void showPlaceholder() {
        removeAllViews();
        TextView banner = new TextView(getContext());
        banner.setText("Test ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        int width = adSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : dp(adSize.width);
        int height = dp(adSize == null ? 50 : adSize.height);
        addView(banner, new LayoutParams(width, height, Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
