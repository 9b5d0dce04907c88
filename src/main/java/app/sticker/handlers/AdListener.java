/*
 * When b is invoked with an error code, empties the activity's ad container and sets it to GONE so
 * it takes no layout space.
 */
package app.sticker.handlers;

import android.view.View;

import com.drasazo.videosticker.MainActivity;

import c.d.b.a.a.c_2;

public class AdListener extends c_2 {
    public final MainActivity activity;

    public AdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int errorCode) {
        activity.binding.layoutAd.removeAllViews();
        activity.binding.layoutAd.setVisibility(View.GONE);
    }

}
