/*
 * Save-button handler that joins the saved location, a separator and the dialog's fileName into a
 * File, passes it to the dialog's callback, then dismisses the dialog.
 */
package app.dialog;

import android.view.View;

import app.util.AppUtils;

import java.io.File;

public class SaveClickListener implements View.OnClickListener {

    public final SaveFileDialog dialog;

    public SaveClickListener(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.callback.onFileSelected(new File(AppUtils.getSavedLocation(dialog.activity) + File.separator + dialog.fileName));
        dialog.dismiss();
    }
}
