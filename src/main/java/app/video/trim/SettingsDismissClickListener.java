package app.video.trim;

import android.view.View;

import app.util.AppUtils;

/**
 * Back button in the settings toolbar: it animates the pressed view, then dismisses the
 * fragment.
 */
public
class SettingsDismissClickListener
implements View.OnClickListener {
    public final SettingsDialogFragment fragment;

    public
    SettingsDismissClickListener(SettingsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public
    void onClick(View view) {
        AppUtils.fadeIn(view);
        this.fragment.dismiss();
    }
}
