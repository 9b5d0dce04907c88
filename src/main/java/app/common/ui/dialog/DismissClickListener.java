package app.common.ui.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that only dismisses the dialog handed in.
 */
public class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
