/*
 * Fills a UnifiedNativeAdView from a newly delivered ad object and, in the same call, prepares a
 * fresh interstitial on the activity. The previous ad held in activity.nativeAd is destroyed
 * before it is replaced. Each child view is then registered with the ad view, and is either filled
 * from the new ad or hidden when its asset is missing. Finally the ad is attached with
 * setNativeAd. The casts require the ad object to be a b5.
 */
package app.sticker.handlers;

import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import c.d.b.a.a.w.l;
import c.d.b.a.e.a.a3;
import c.d.b.a.e.a.b5;

import app.file.FileUtils;

import com.drasazo.videosticker.MainActivity;
import com.drasazo.videosticker.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdLoadedListener implements l.a_2 {
    public final MainActivity activity;

    public final UnifiedNativeAdView adView;

    public final TextView headlineView;
    public final TextView bodyView;
    public final ImageView iconView;
    public final Button callToActionView;

    public NativeAdLoadedListener(MainActivity activity, UnifiedNativeAdView adView,
                                  TextView headlineView, TextView bodyView, ImageView iconView, Button callToActionView) {
        this.activity = activity;
        this.adView = adView;
        this.headlineView = headlineView;
        this.bodyView = bodyView;
        this.iconView = iconView;
        this.callToActionView = callToActionView;
    }

    @Override
    public void a(l nativeAd) {
        // load interstitial ad
        activity.interstitialAd = new c.d.b.a.a.l(activity.activity);
        activity.interstitialAd.a(activity.getString(R.string.ads_id_interstitial));
        activity.interstitialAd.a(new c.d.b.a.a.e_2(new c.d.b.a.a.e_2.a_2()));

        l old = activity.nativeAd;

        // Only the previous ad is destroyed; a RemoteException is logged and the replacement still
        // goes ahead.
        if (old != null) {
            try {
                ((b5) old).a.destroy();
            } catch (RemoteException e) {
                FileUtils.logError("", e);
            }
        }

        activity.nativeAd = nativeAd;

        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setImageView(iconView);
        adView.setCallToActionView(callToActionView);

        // headline stays null if the call throws, and the text view is then given null.
        String headline = null;
        try {
            headline = ((b5) activity.nativeAd).a.d();
        } catch (RemoteException e) {
            FileUtils.logError("", e);
        }
        headlineView.setText(headline);

        if (activity.nativeAd.a() != null) {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(activity.nativeAd.a());
        } else {
            bodyView.setVisibility(View.GONE);
        }

        // show adview icon
        if (((b5) activity.nativeAd).b.size() > 0 && ((a3) ((b5) activity.nativeAd).b.get(0)).b != null) {
            // Reached only when the list has at least one entry and that first entry's b is
            // non-null; otherwise the icon is hidden.
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(((a3) ((b5) activity.nativeAd).b.get(0)).b);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (activity.nativeAd.b() != null) {
            callToActionView.setVisibility(View.VISIBLE);
            callToActionView.setText(activity.nativeAd.b());
        } else {
            callToActionView.setVisibility(View.GONE);
        }

        // setNativeAd runs last, so the ad view receives views that are already registered and
        // filled.
        adView.setNativeAd(activity.nativeAd);
    }
}
