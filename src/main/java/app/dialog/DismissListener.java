/*
 * Click handler that fades the clicked view through AppUtils and then dismisses its
 * SaveFileDialog, which uses it as the toolbar back action.
 */
package app.dialog;

import android.view.View;

import app.util.AppUtils;

public class DismissListener implements View.OnClickListener {

    public final SaveFileDialog dialog;

    public DismissListener(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.fadeIn(v);
        dialog.dismiss();
    }
}
