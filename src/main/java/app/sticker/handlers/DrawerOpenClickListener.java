package app.sticker.handlers;

import android.view.Gravity;
import android.view.View;

import app.util.AppUtils;

import com.drasazo.videosticker.MainActivity;

/**
 * Opens the start drawer on each tap, then asks for an interstitial ad.
 */
public class DrawerOpenClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.fadeIn(view);

        // Throws when no drawer has that gravity, before the ad call below, so no interstitial is
        // shown.
        activity.binding.drawerLayout.openDrawer(Gravity.START, true);

        // Runs only after the drawer call has succeeded.
        MainActivity.showInterstitialAd(activity);
    }
}
