package app.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentManager;

import app.R;
import app.util.AppUtils;

import c.d.b.a.e.a.jo2;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * File, format, dialog and logging helpers shared by the screens.
 */
public class FileUtils {

    public static final String TAG = "FileUtils";

    /**
     * True while no fragment is registered under the tag, so a dialog is never stacked on itself.
     */
    public static boolean canShowDialog(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag) == null;
    }

    public static boolean isDialogShown(FragmentManager fragmentManager, String tag) {
        return canShowDialog(fragmentManager, tag);
    }

    /**
     * A full-screen dialog without a title, for the app's own dialog screens.
     */
    public static Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public static void initAds(Activity activity) {
        jo2.c().a(activity, null, null);
    }

    /**
     * Shows the no-internet message when no network is connected or connecting.
     */
    public static boolean checkNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnectedOrConnecting();
        if (!connected) AppUtils.showToast(activity, activity.getString(R.string.error_internet));
        return connected;
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) throw new NullPointerException(message);
        return object;
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void logWarning(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static void logFailure(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void logRemoteError(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The part after the last dot of the name, as written; "" when there is none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The MIME type from the extension, "" when it is unknown.
     */
    public static String getMimeType(File file) {
        String extension = getExtension(file).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) type = URLConnection.guessContentTypeFromName(file.getName().toLowerCase(Locale.ROOT));
        return type == null ? "" : type;
    }

    public static String getLastModified(Activity activity, File file) {
        return DateFormat.getDateFormat(activity).format(file.lastModified()) + " "
                + DateFormat.getTimeFormat(activity).format(file.lastModified());
    }

    /**
     * Length of a media file in milliseconds; 0 when it can't be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            logWarning("Could not read the duration of " + path, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                logWarning("Could not release the retriever", e);
            }
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Bytes in the largest unit that keeps the number at least 1, e.g. 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static String formatFileSize(File file) {
        return formatSize(file.length());
    }

    public static String formatSkipPeriod(Context context, int seconds) {
        return String.format(context.getString(R.string.skip_period_s), seconds);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * A name that a file system takes: not empty, not only dots, none of \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        return !isEmpty(name.trim()) && !name.matches("\\.+") && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    /**
     * The message the storage permission dialog shows.
     */
    public static String getStoragePermissionMessage(Activity activity) {
        return activity.getString(R.string.permission_storage_message);
    }

    /**
     * True when the text names no existing folder, e.g. an empty saved location or a file type.
     */
    public static boolean isSupported(String path) {
        return isEmpty(path) || !new File(path).isDirectory();
    }
}
