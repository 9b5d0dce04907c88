package app.ui.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;

import app.R;
import app.util.AppUtils;

import java.io.File;

/**
 * Opens the file in another app as the given MIME type ("Open with" entries).
 */
public class OpenWithListener implements View.OnClickListener {

    public final File file;
    public final String mime;
    public final Activity activity;

    public OpenWithListener(File file, String mime, Activity activity) {
        this.file = file;
        this.mime = mime;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // file:// uris are handed out as AppUtils.shareFile does: without StrictMode's exposure check
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showErrorDialog(activity, activity.getString(R.string.cannot_open_file));
        }
    }
}
