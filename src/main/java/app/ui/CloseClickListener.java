/*
 * Click handler that calls AppUtils.fadeIn on the clicked view first and then finishes the held
 * activity.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.util.AppUtils;

public class CloseClickListener implements View.OnClickListener {

    public final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.fadeIn(view);
        activity.finish();
    }
}
