package app.ui.dialog.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drasazo.videosticker.R;

import app.common.ui.dialog.DismissClickListener;
import app.util.AppUtils;

/**
 * Message dialog: either one OK button that closes it, or Cancel (closes) and OK (runs the
 * listener handed in, which closes the dialog itself when it wants to).
 */
public class ConfirmDialog extends Dialog {

    public final Activity activity;
    public View rootView;
    public TextView messageView;
    public TextView cancelButton;
    public Button okButton;

    public ConfirmDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        this.activity = activity;
    }

    /** Builds the views; call once before show or showConfirm. */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);

        rootView = findViewById(R.id.layout_confirm_root);
        messageView = findViewById(R.id.tv_confirm_message);
        cancelButton = findViewById(R.id.bt_confirm_cancel);
        okButton = findViewById(R.id.bt_confirm_ok);
        AppUtils.setBackgroundTheme(activity, rootView);
        AppUtils.setTextPrimary(activity, messageView);
        AppUtils.setTextTheme(activity, cancelButton, true);
        AppUtils.styleButton(activity, okButton);
    }

    /** Shows message with a single OK button that closes the dialog. */
    public void show(String message, String ok) {
        messageView.setText(message);
        cancelButton.setVisibility(View.GONE);
        okButton.setText(ok);
        okButton.setOnClickListener(new DismissClickListener(this));
        show();
    }

    /** Shows message with Cancel (closes) and OK (runs okListener only). */
    public void showConfirm(String message, String cancel, String ok, View.OnClickListener okListener) {
        messageView.setText(message);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        okButton.setText(ok);
        okButton.setOnClickListener(okListener);
        show();
    }
}
