/*
 * Shows an AlertDialog with the app's version name, read from the package manager for the host
 * activity's own package. The version is formatted into the version_s string and joined to the
 * description by a blank line.
 */
package app.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.R;

/**
 * The app information dialog: app name, version and a one-line description; OK closes it.
 */
public class InfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = requireActivity();
        // If the lookup throws, version keeps this starting value and the dialog is still built.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null button listener is enough, because AlertDialog closes itself when its button is
        // pressed.
        return new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.app_name))
                .setMessage(String.format(getString(R.string.version_s), version) + "\n\n" + getString(R.string.app_description))
                .setPositiveButton(getString(R.string.ok), null)
                .create();
    }
}
