package app.ui.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs each file the media scanner has finished with, under the app's package name.
 */
public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public final Context context;

    public ScanCompletedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d(context.getPackageName(), "Scanned " + path + " -> " + uri);
    }
}
