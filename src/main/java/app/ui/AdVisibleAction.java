/*
 * Subclass of c_2 whose u() only makes the held ad view visible; it neither attaches nor moves it.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.ads.AdView;

public class AdVisibleAction extends c.d.b.a.a.c_2 {

    public final AdView adView;

    public AdVisibleAction(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void u() {
        adView.setVisibility(View.VISIBLE);
    }
}
