package app.video.trim;

import android.view.View;

import app.util.AppUtils;

/**
 * Back button in the settings toolbar: it animates the pressed view, then calls b(false) on the
 * fragment.
 */
public
class DismissClickListener2
implements View.OnClickListener {
    public final SettingsDialogFragment fragment;

    public
    DismissClickListener2(SettingsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public
    void onClick(View view) {
        AppUtils.fadeIn(view);
        this.fragment.dismiss();
    }
}
