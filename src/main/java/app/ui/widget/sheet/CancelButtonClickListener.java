package app.ui.widget.sheet;

import android.view.View;

/**
 * Cancel on the colour sheet (and a tap above it): closes the sheet and keeps nothing.
 */
public class CancelButtonClickListener implements View.OnClickListener {

    public final ColorPickerSheet sheet;

    public CancelButtonClickListener(ColorPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        sheet.dialog.dismiss();
    }
}
