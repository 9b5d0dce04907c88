/*
 * Same steps as AdLayoutAttachAction: its u() makes the frame layout visible and adds the ad view
 * only when the view has no parent yet, which avoids Android's IllegalStateException for a child
 * added twice.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

public class AdLayoutAttachCopyAction extends c.d.b.a.a.c_2 {

    public final FrameLayout layout;
    public final AdView adView;

    public AdLayoutAttachCopyAction(FrameLayout layout, AdView adView) {
        this.layout = layout;
        this.adView = adView;
    }

    @Override
    public void u() {
        layout.setVisibility(View.VISIBLE);
        // A refresh loads into the ad view already added.
        if (adView.getParent() == null) layout.addView(adView);
    }
}
