package app.ui.widget.sheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.desasdk.view.colorpicker.ColorPicker;
import com.drasazo.videosticker.R;

import app.ui.widget.sheet.listener.OnColorSelectedListener;
import app.util.AppUtils;

/**
 * Bottom sheet for picking a colour: a full-window dialog whose see-through background view
 * holds the sheet at the bottom. Callers fill {@link #containerLayout} (picker, buttons),
 * set the flags and then show {@link #dialog}.
 */
public class ColorPickerSheet {

    public Context context;
    public Dialog dialog;
    public View sheetView;
    public View backgroundView;
    public LinearLayout containerLayout;
    public ColorPicker colorPicker;
    public int currentColor;
    public int initialColor = -1;
    public int opacity;
    public OnColorSelectedListener colorListener;
    public boolean forAppColor;
    public boolean enableColorRecommend;
    public boolean customBackground;
    public boolean valueBarOnly;
    public boolean hideOpacity;

    public ColorPickerSheet(Activity activity) {
        context = activity;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        backgroundView = LayoutInflater.from(activity).inflate(R.layout.action_sheet_color_picker, null);
        sheetView = backgroundView.findViewById(R.id.layout_sheet);
        containerLayout = backgroundView.findViewById(R.id.layout_container);
        // Own copy of the layered background, tinted for the theme (layers 0-4 shadow, 5 fill).
        AppUtils.tintLayers(context, (LayerDrawable) sheetView.getBackground().mutate());
        dialog.setContentView(backgroundView);
    }

    /** Moves the picker and its bars to the colour. */
    public void setColor(int color) {
        colorPicker.setColor(color);
    }
}
