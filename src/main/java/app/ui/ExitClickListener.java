/*
 * Click handler that stores false under CONFIRM_EXIT and then finishes the held activity; the
 * write comes before the activity closes.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.util.AppUtils;

public class ExitClickListener implements View.OnClickListener {

    public final Activity activity;

    public ExitClickListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.setPrefBoolean(activity, "CONFIRM_EXIT", false);
        activity.finish();
    }
}
