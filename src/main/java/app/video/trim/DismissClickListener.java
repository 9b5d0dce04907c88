package app.video.trim;

import android.view.View;

import app.util.AppUtils;

/**
 * Toolbar back action: fades the icon, then dismisses the dialog.
 */
public class DismissClickListener implements View.OnClickListener {
    public final GifToVideoDialog dialog;

    public DismissClickListener(GifToVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.fadeIn(v);
        dialog.dismiss();
    }

}
