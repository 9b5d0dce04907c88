/*
 * Builds and themes a one-line text dialog in the constructor, but applies hint, text, cancelable
 * and showKeyboard only inside show(), so callers set those public fields between construction and
 * show; later changes take effect at the next show. The listener is read at tap time, so it may be
 * set at any point before a tap. Every close goes through the overridden dismiss, which hides the
 * keyboard first.
 */
package app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasazo.videosticker.R;

import app.util.AppUtils;
import app.view.dialog.listener.InputListener;

/**
 * One-line text input dialog. OK hands the text to listener.onInput and leaves the dialog
 * open, so the caller dismisses it once the text is accepted. Cancel, back or a touch outside (when cancelable) calls onCancel and closes it.
 */
public class InputDialog extends Dialog {

    public final Activity activity;
    public String hint;
    public String text;
    public boolean showKeyboard;
    public boolean cancelable = true;
    public InputListener listener;
    public View rootView;
    public TextView titleView;
    public EditText editText;
    public TextView cancelButton;
    public Button okButton;

    public InputDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);

        rootView = findViewById(R.id.layout_input_root);
        titleView = findViewById(R.id.tv_input_title);
        editText = findViewById(R.id.et_input);
        cancelButton = findViewById(R.id.bt_input_cancel);
        okButton = findViewById(R.id.bt_input_ok);
        AppUtils.setBackgroundTheme(activity, rootView);
        AppUtils.setTextPrimary(activity, titleView);
        AppUtils.setTextPrimary(activity, editText);
        editText.setHintTextColor(activity.getColor(R.color.gray));
        AppUtils.setTextTheme(activity, cancelButton, true);
        AppUtils.styleButton(activity, okButton);

        // OK never dismisses, and with no listener a tap on it does nothing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInput(editText.getText().toString());
                }
            }
        });
        // Calls dismiss rather than cancel, so the cancel listener below does not fire as well and
        // onCancel runs only once.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // Back key or touch outside.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Dialog.cancel also dismisses through the overridden dismiss, so the keyboard is
            // hidden on back or an outside touch too.
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Fills hint and text (cursor at the end), applies cancelable and the keyboard, then shows. */
    @Override
    public void show() {
        editText.setHint(hint);
        editText.setText(text);
        // Runs after setText so the length is that of the new text, placing the cursor at its end.
        editText.setSelection(editText.getText().length());
        // Both calls use one flag, so false blocks the back key and outside touches alike, and
        // then only the buttons can close the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (showKeyboard) {
            editText.requestFocus();
            // Set before super.show so the window opens with the keyboard already up.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        super.show();
    }

    /** Hides the keyboard, then closes. */
    @Override
    public void dismiss() {
        AppUtils.hideKeyboard(activity, editText);
        super.dismiss();
    }
}
