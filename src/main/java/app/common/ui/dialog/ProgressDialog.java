package app.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.desasdk.view.LoadingView;
import com.drasazo.videosticker.R;

import app.util.AppUtils;

/**
 * Small window with a spinner and a message for long work. show() puts it in progress mode;
 * showError() turns it into an error message with a button that closes it. An optional check-mark
 * row (checkMarkText, checkMarkListener) sits under the message.
 */
public class ProgressDialog extends Dialog {

    public final Activity activity;
    public boolean cancelable = true;
    public boolean cancelableOnTouch = true;
    /** When true, setProgress also shows a bar and the percent text under the message. */
    public boolean showPercent;
    public View.OnClickListener checkMarkListener;
    public String checkMarkText;

    public View rootView;
    public LoadingView progressView;
    public TextView messageView;
    public TextView extraMessageView;
    public ProgressBar progressBar;
    public CheckBox checkMarkView;
    public View actionLayout;
    public TextView cancelButton;
    public TextView okButton;
    public TextView thirdButton;

    public ProgressDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);

        rootView = findViewById(R.id.layout_progress_root);
        progressView = findViewById(R.id.loading_view);
        messageView = findViewById(R.id.tv_progress_message);
        extraMessageView = findViewById(R.id.tv_progress_extra);
        progressBar = findViewById(R.id.pb_progress);
        checkMarkView = findViewById(R.id.cb_check_mark);
        actionLayout = findViewById(R.id.layout_action);
        cancelButton = findViewById(R.id.bt_cancel);
        okButton = findViewById(R.id.bt_ok);
        thirdButton = findViewById(R.id.bt_third);

        AppUtils.setBackgroundTheme(activity, rootView);
        AppUtils.setLoadingStroke(activity, progressView);
        AppUtils.setTextPrimary(activity, messageView);
        AppUtils.setTextPrimary(activity, extraMessageView);
        AppUtils.setTextPrimary(activity, checkMarkView);
        checkMarkView.setButtonTintList(checkMarkView.getTextColors());
        progressBar.setProgressTintList(messageView.getTextColors());
        AppUtils.setTextTheme(activity, cancelButton, true);
        AppUtils.styleButton(activity, (Button) okButton);
        // No background: with no text the third button takes no room.
        AppUtils.setTextPrimary(activity, thirdButton);
    }

    /**
     * Resets the dialog to progress mode (spinner, empty message, no buttons), applies the
     * cancel flags and the check-mark row, then shows it.
     */
    @Override
    public void show() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable && cancelableOnTouch);

        progressView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("");
        progressBar.setProgress(0);
        progressBar.setVisibility(showPercent ? View.VISIBLE : View.GONE);
        extraMessageView.setText(showPercent ? "0%" : "");
        extraMessageView.setVisibility(showPercent ? View.VISIBLE : View.GONE);
        actionLayout.setVisibility(View.GONE);

        if (checkMarkListener != null) {
            checkMarkView.setText(checkMarkText);
            checkMarkView.setChecked(false);
            checkMarkView.setOnClickListener(checkMarkListener);
            checkMarkView.setVisibility(View.VISIBLE);
        } else {
            checkMarkView.setOnClickListener(null);
            checkMarkView.setVisibility(View.GONE);
        }

        if (!isShowing()) {
            super.show();
        }
    }

    public void setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /** Progress in percent (0-100); shown as a bar and "N%" when showPercent is set. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (showPercent) {
            extraMessageView.setText(progress + "%");
        }
    }

    /**
     * Replaces the spinner with the error message and one OK button that closes the dialog. The
     * back key closes it too.
     */
    public void showError(String message) {
        setCancelable(true);
        progressView.clearAnimation();
        progressView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        extraMessageView.setVisibility(View.GONE);
        checkMarkView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);

        actionLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        thirdButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(activity.getString(R.string.ok));
        okButton.setOnClickListener(new DismissClickListener(this));
    }
}
