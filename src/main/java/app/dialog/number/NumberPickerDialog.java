/*
 * Shows a themed dialog around a NumberPicker, with range and start value copied from the public
 * fields only in show(). The constructor builds and styles the views once and attaches the wheel,
 * scroll and button handlers. Every handler reads the listener field at event time, so the
 * listener may be set or changed after construction and may be null. Cancel only dismisses. OK
 * first writes the wheel's number back into value, so a later show() starts from the last choice.
 */
package app.dialog.number;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drasazo.videosticker.R;

import app.common.ui.dialog.DismissClickListener;
import app.dialog.number.listener.NumberPickerListener;
import app.util.AppUtils;

/**
 * Dialog with a number wheel from minValue to maxValue starting at value. OK hands the chosen
 * number to listener.onValueSelected and closes; wheel moves are reported as they happen.
 */
public class NumberPickerDialog extends Dialog {

    public final Activity activity;
    public int minValue;
    public int maxValue;
    public int value;
    public NumberPickerListener listener;
    public View rootView;
    public TextView titleView;
    public NumberPicker picker;
    public TextView cancelButton;
    public Button okButton;

    public NumberPickerDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        this.activity = activity;
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_number_picker);

        rootView = findViewById(R.id.layout_number_root);
        titleView = findViewById(R.id.tv_number_title);
        picker = findViewById(R.id.number_picker);
        cancelButton = findViewById(R.id.bt_number_cancel);
        okButton = findViewById(R.id.bt_number_ok);
        AppUtils.setBackgroundTheme(activity, rootView);
        AppUtils.setTextPrimary(activity, titleView);
        AppUtils.setTextTheme(activity, cancelButton, true);
        AppUtils.styleButton(activity, okButton);
        // NumberPicker.setTextColor exists only from API 29 (Q); older devices keep the wheel's
        // default text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(titleView.getCurrentTextColor());
        }

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (listener == null) return;
                listener.onValueChanged(newVal);
                // Example: a move from 5 to 6 calls onValueChanged(6) then onIncrease(6). A change
                // with equal values calls only onValueChanged.
                if (newVal > oldVal) {
                    listener.onIncrease(newVal);
                } else if (newVal < oldVal) {
                    listener.onDecrease(newVal);
                }
            }
        });
        picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            // The previous state is kept so that a gesture starts once: IDLE to touch fires
            // onScrollStart, touch to fling fires nothing, and fling to IDLE fires onScrollStop.
            int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
                if (listener != null) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        listener.onScrollStop(numberPicker.getValue());
                    } else if (lastState == SCROLL_STATE_IDLE) {
                        listener.onScrollStart(numberPicker.getValue());
                    }
                }
                // The state is updated even with no listener, so a listener set in the middle of a
                // scroll still sees a correct start and stop.
                lastState = scrollState;
            }
        });
        cancelButton.setOnClickListener(new DismissClickListener(this));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = picker.getValue();
                if (listener != null) {
                    listener.onValueSelected(value);
                }
                dismiss();
            }
        });
    }

    /**
     * This String overload sends the title to the layout's own title view; the window has no title
     * bar.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Applies minValue, maxValue and value (kept inside the range) to the wheel, then shows. */
    @Override
    public void show() {
        picker.setMinValue(minValue);
        // A maximum below the minimum is raised to it: with min 10 and max 5 the wheel holds only
        // 10.
        picker.setMaxValue(Math.max(minValue, maxValue));
        // value is clamped into the range: with min 1 and max 10, a value of 15 shows 10 and 0
        // shows 1.
        picker.setValue(Math.max(minValue, Math.min(value, maxValue)));
        // With wrapping off the wheel stops at both ends, so a step past maxValue never lands on
        // minValue and is never reported as a decrease.
        picker.setWrapSelectorWheel(false);
        super.show();
    }
}
