package app.ui.widget.sheet;

import android.app.Activity;
import android.view.View;

import app.util.AppUtils;

/**
 * OK on the colour sheet: keeps the picked colour, closes the sheet and, for the app colour,
 * saves APP_COLOR and rebuilds the activity so its screens show the new colour.
 */
public class OkButtonClickListener implements View.OnClickListener {

    public final ColorPickerSheet sheet;

    public OkButtonClickListener(ColorPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        int color = sheet.colorPicker.getColor();
        sheet.currentColor = color;
        sheet.dialog.dismiss();
        if (sheet.forAppColor) {
            AppUtils.setPrefInt(sheet.context, "APP_COLOR", color);
            ((Activity) sheet.context).recreate();
        }
    }
}
