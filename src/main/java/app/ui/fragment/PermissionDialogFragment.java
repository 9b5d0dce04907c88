package app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.R;
import app.callback.BooleanCallback;
import app.util.AppUtils;

/**
 * Explains why the permissions are needed and asks for them on Allow. The callback gets true when
 * all are granted, false otherwise. When the user refused for good and offerSettings is set, the
 * dialog offers the app's settings page instead, and reports true if the permissions are granted
 * there. The callback runs right after dismiss() is requested, so the fragment is still found
 * under its tag while it runs.
 */
public class PermissionDialogFragment extends DialogFragment {

    private static final int REQUEST_CODE = 7;

    public String message;
    public boolean offerSettings;
    public String[] permissions;
    public BooleanCallback callback;
    public Activity activity;
    public TextView messageView;
    public Button allowButton;
    /** The settings page is offered (Allow became Open settings). */
    public boolean settingsOffered;
    /** The callback has run: it runs once. */
    public boolean reported;

    public PermissionDialogFragment(String message, boolean offerSettings, String[] permissions, BooleanCallback callback) {
        this.message = message;
        this.offerSettings = offerSettings;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_permission_dialog);
        AppUtils.setCreamBackground(activity, dialog.findViewById(R.id.layout_parent));

        messageView = dialog.findViewById(R.id.tv_message);
        messageView.setText(message);
        AppUtils.setTextPrimary(activity, messageView);

        Button cancelButton = dialog.findViewById(R.id.bt_cancel);
        AppUtils.styleButton(activity, cancelButton);
        cancelButton.setOnClickListener(v -> finish(false));

        allowButton = dialog.findViewById(R.id.bt_allow);
        AppUtils.styleButton(activity, allowButton);
        allowButton.setOnClickListener(v -> {
            if (settingsOffered) {
                openSettings();
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        });
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE) return;
        if (allGranted()) {
            finish(true);
        } else if (offerSettings && refusedForGood()) {
            settingsOffered = true;
            messageView.setText(getString(R.string.permission_refused));
            allowButton.setText(getString(R.string.open_settings));
        } else {
            finish(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the settings page: granted there counts as granted here.
        if (settingsOffered && allGranted()) finish(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(false);
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A refused permission the system will no longer ask for. */
    private boolean refusedForGood() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish(false);
        }
    }

    private void finish(boolean granted) {
        dismissAllowingStateLoss();
        report(granted);
    }

    private void report(boolean granted) {
        if (reported) return;
        reported = true;
        callback.onResult(granted);
    }
}
