package app.ui.widget.sheet;

import android.view.View;

import com.drasazo.videosticker.R;

/**
 * Suggested colour on the colour sheet: moves the picker to R.color.orange.
 */
public class OrangeColorClickListener implements View.OnClickListener {

    public final ColorPickerSheet sheet;

    public OrangeColorClickListener(ColorPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        sheet.setColor(sheet.context.getColor(R.color.orange));
    }
}
