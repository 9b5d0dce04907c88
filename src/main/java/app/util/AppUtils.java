/*
 * Static helpers for an Android media and file app. They colour views by theme from one
 * SharedPreferences file named after the package, show file info and open or share dialogs, and
 * load ad banners. They also name, copy and delete files, estimate RecyclerView scroll values and
 * convert WorkManager enums to and from ints. Most colour helpers branch on isLightTheme, which
 * reads APP_THEME through getPrefInt on every call, so a changed preference takes effect on the
 * next call. Paired converters such as stateToInt and intToState share one numbering and must
 * change together. The only shared mutable state is the reflection cache that isTraceEnabled keeps
 * in traceTag and isTagEnabledMethod.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.os.Trace;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;


import app.ui.AdLayoutAttachAction;
import app.ui.AdLayoutAttachCopyAction;
import app.ui.R;
import app.callback.BooleanCallback;
import app.ui.dialog.choice.ChoiceDialog;
import app.common.ui.dialog.DismissClickListener;
import app.ui.dialog.confirm.ConfirmDialog;
import app.ui.fragment.MediaDialogFragment;
import app.ui.fragment.PermissionDialogFragment;
import app.ui.fragment.photo.PhotoDialogFragment;
import app.ui.task.AudioLoadTask;
import app.ui.task.FolderInfoTask;
import app.ui.task.ImageLoadTask;
import app.ui.task.OpenWithListener;
import app.ui.task.ScanCompletedListener;
import app.ui.task.VideoLoadTask;
import app.file.FileUtils;

import c.d.b.a.a.e_2;
import c.d.b.a.a.f;

import com.desasdk.view.LoadingView;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All members are static; the two public static fields are the only mutable state, and both serve
 * isTraceEnabled.
 */
public class AppUtils {

    /**
     * Trace tag read by reflection from Trace.TRACE_TAG_APP; it is set just before
     * isTagEnabledMethod in the same step, so it is only meaningful once that handle is non-null.
     */
    public static long traceTag;

    /**
     * Cached reflective handle to Trace.isTagEnabled(long). While it is null, isTraceEnabled first
     * tries the public Trace.isEnabled(); once it is set, every later call goes straight to
     * reflection.
     */
    public static Method isTagEnabledMethod;

    /**
     * Each call adds one button labelled text; the file and MIME type travel to the
     * OpenWithListener attached to it.
     */
    public static void addMenuItem(final Activity activity, ChoiceDialog dialog, String text, final File file, final String mimeType) {
        dialog.addButton(text, true, new OpenWithListener(file, mimeType, activity));
    }

    /**
     * A stored APP_COLOR wins; otherwise the theme's default key is read, and only if that is
     * unset too is the colour resource used. Example: dark theme, no APP_COLOR and no
     * APP_DEFAULT_COLOR_DARK returns R.color.dark. The nested default is evaluated on every call,
     * even when APP_COLOR exists.
     */
    public static int getAppColor(Context context) {
        return getPrefInt(context, "APP_COLOR", isLightTheme(context)
                ? getPrefInt(context, "APP_DEFAULT_COLOR", context.getColor(R.color.light))
                : getPrefInt(context, "APP_DEFAULT_COLOR_DARK", context.getColor(R.color.dark)));
    }

    /**
     * Same fallback as the light branch of getAppColor, but it ignores APP_COLOR and the current
     * theme.
     */
    public static int getDefaultLightColor(Context context) {
        return getPrefInt(context, "APP_DEFAULT_COLOR", context.getColor(R.color.light));
    }

    /**
     * Dark counterpart of getDefaultLightColor, also ignoring APP_COLOR and the theme.
     */
    public static int getDefaultDarkColor(Context context) {
        return getPrefInt(context, "APP_DEFAULT_COLOR_DARK", context.getColor(R.color.dark));
    }

    /**
     * Pattern for android.text.format.DateFormat, used by generateFileName; a stored pattern
     * replaces the default entirely.
     */
    public static String getFileNameFormat(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("FILE_NAME_FORMAT", "yyyyMMdd_kkmmss");
    }

    /**
     * Hidden dot-folders under the app's external cache directory; getCopyGifPath,
     * getConvertMp4Path, getGifConcatPath and getGifPreviewPath build on getVideoPath, and
     * getConcatMp3Path builds on getMusicPath.
     */
    public static String getGifPath(Context context) {
        return context.getExternalCacheDir().getPath() + File.separator + ".gif";
    }

    public static String getMusicPath(Context context) {
        return context.getExternalCacheDir().getPath() + File.separator + ".music";
    }

    public static String getVideoPath(Context context) {
        return context.getExternalCacheDir().getPath() + File.separator + ".video";
    }

    public static String getSavedLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("SAVED_LOCATION", "");
    }

    /**
     * Expects an int count, then for each entry a UTF string parsed as a Uri and a boolean, both
     * passed to ContentUriTriggers.add. A null array gives an empty list. An IOException midway
     * keeps the entries already read, and the partial list is returned instead of an error.
     */
    public static ContentUriTriggers readUriList(byte[] in) {
        ContentUriTriggers list = new ContentUriTriggers();
        if (in == null) return list;
        ByteArrayInputStream bais = new ByteArrayInputStream(in);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            int size = ois.readInt();
            // A zero or negative count skips the loop, so the result stays empty.
            while(size-- > 0) {
                list.add(Uri.parse(ois.readUTF()), ois.readBoolean());
            }
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes bais; closing bais again has no effect,
            // because ByteArrayInputStream.close does nothing.
            if (ois != null) {
                try{ois.close();} catch(IOException e) {e.printStackTrace();}
            }
            try{bais.close();} catch(IOException e) {e.printStackTrace();}
        }
        return list;
    }

    @SuppressLint("NewApi")
    public static boolean isTraceEnabled() {
        // Trace.isEnabled() may be missing on the running platform; then fall back to reflection.
        try {
            // This path runs only while no reflective handle is cached. If the platform lacks
            // Trace.isEnabled, the NoSuchMethodError or NoClassDefFoundError is swallowed and
            // control falls through to the reflective path.
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // Trace.isEnabled() does not exist.
        }
        // Check whether TRACE_TAG_APP is enabled via reflection.
        boolean enabled = false;
        try {
            // Fills the cache once. If getField succeeds but getMethod fails, traceTag is set, the
            // handle stays null, and the next call repeats this lookup.
            if (isTagEnabledMethod == null) {
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                //noinspection JavaReflectionMemberAccess
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            // invoke boxes the boolean result; the cast unboxes it.
            enabled = (Boolean) isTagEnabledMethod.invoke(null, traceTag);
        } catch (Exception e) {
            // Anything thrown by isTagEnabled itself is unwrapped and rethrown: a RuntimeException
            // as-is, anything else wrapped. Lookup or access failures are only logged at verbose
            // level, and the method returns false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return enabled;
    }

    /**
     * Builds a query fragment that starts and ends with '&', e.g.
     * "&userLanguage=en&accessToken=T&appId=P&" for language en, stored token T and package P, so
     * it can sit between other parameters.
     */
    public static String getAuthQuery(Context context) {
        return new StringBuilder()
                .append("&userLanguage=").append(context.getString(R.string.app_language))
                .append("&").append("accessToken").append("=")
                .append(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("accessToken", ""))
                .append("&appId=").append(context.getPackageName())
                .append("&").toString();
    }

    /**
     * Uses the text colour in the light theme and white otherwise; SRC_IN swaps the icon's colour
     * while keeping its alpha shape.
     */
    public static void tintIconForTheme(Context context, ImageView imageView) {
        imageView.setColorFilter(context.getColor(isLightTheme(context) ? R.color.text : R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Files get their message built synchronously, from one of three string templates chosen by
     * MIME prefix. A folder gets a placeholder message and a FolderInfoTask on a new thread that
     * receives the dialog. The dialog is shown at the end in both cases, so that task may still be
     * running after show.
     */
    public static void showFileInfo(final Activity activity, final File file) {
        final ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.setTitle(activity.getString(R.string.info));

        // isFile is also false for a path that does not exist, so such a path takes the folder
        // branch.
        if (file.isFile()) {
            String info;

            // The branches are tested in the order image, video, audio; getMimeType is called
            // again in each test.
            if (!FileUtils.isEmpty(FileUtils.getMimeType(file)) && FileUtils.getMimeType(file).startsWith("image")) {
                // image
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header into outWidth and outHeight without allocating pixels;
                // if the file cannot be decoded they stay at -1 and are shown that way.
                options.inJustDecodeBounds = true;
                options.inInputShareable = true;
                options.inPurgeable = true;
                BitmapFactory.decodeFile(file.getPath(), options);

                info = String.format(activity.getString(R.string.file_info_s_photo_video),
                        file.getName(), FileUtils.getMimeType(file), FileUtils.formatSize(file.length()),
                        options.outWidth + "", options.outHeight + "", file.getParent(), FileUtils.getLastModified(activity, file));
            } else if (!FileUtils.isEmpty(FileUtils.getMimeType(file)) && FileUtils.getMimeType(file).startsWith("video")) {
                // video
                try {
                    // MediaPlayer.create returns null when the file cannot be prepared. The
                    // NullPointerException from getVideoWidth then selects the catch branch, which
                    // uses the template without dimensions.
                    MediaPlayer mp = MediaPlayer.create(activity, Uri.parse(file.getPath()));

                    // A width of 0 means no video size is known, e.g. an audio-only file with a
                    // video MIME type, so the template without dimensions is used.
                    if (mp.getVideoWidth() > 0) {
                        info = String.format(activity.getString(R.string.file_info_s_photo_video),
                                file.getName(), FileUtils.getMimeType(file), FileUtils.formatSize(file.length()),
                                mp.getVideoWidth() + "", mp.getVideoHeight() + "", file.getParent(), FileUtils.getLastModified(activity, file));
                    } else {
                        info = String.format(activity.getString(R.string.file_info_s),
                                file.getName(), FileUtils.getMimeType(file), FileUtils.formatSize(file.length()),
                                file.getParent(), FileUtils.getLastModified(activity, file));
                    }

                    // reset then release frees the native player once the dimensions have been
                    // read.
                    mp.reset();
                    mp.release();
                } catch (NullPointerException e) {
                    info = String.format(activity.getString(R.string.file_info_s),
                            file.getName(), FileUtils.getMimeType(file), FileUtils.formatSize(file.length()),
                            file.getParent(), FileUtils.getLastModified(activity, file));
                }
            } else if (!FileUtils.isEmpty(FileUtils.getMimeType(file)) && FileUtils.getMimeType(file).startsWith("audio")) {
                // audio
                String format = activity.getString(R.string.file_info_s_audio);
                String name = file.getName();
                String mimeType = FileUtils.getMimeType(file);
                String size = FileUtils.formatSize(file.length());
                // Stays 0 when the bitrate is missing or unreadable, and is then shown as "0kbps".
                int bitrate = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getPath());
                    String bitrateValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (bitrateValue != null) {
                        // A malformed number makes parseInt throw, which the generic catch below
                        // absorbs, leaving 0.
                        bitrate = Integer.parseInt(bitrateValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // release sits in finally, so the retriever is freed whether setDataSource
                        // succeeds or not.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // METADATA_KEY_BITRATE is in bits per second; integer division turns 128000 into
                // "128kbps" and 127999 into "127kbps".
                info = String.format(format, name, mimeType, size,
                        bitrate / 1000 + "kbps", file.getParent(), FileUtils.getLastModified(activity, file));
            } else {
                // file
                info = String.format(activity.getString(R.string.file_info_s),
                        file.getName(), FileUtils.getMimeType(file), FileUtils.formatSize(file.length()),
                        file.getParent(), FileUtils.getLastModified(activity, file));
            }
            dialog.setMessage(info);
        } else {
            // folder
            dialog.setMessage(String.format(activity.getString(R.string.folder_info_s),
                    file.getName(), activity.getString(R.string.calculating), activity.getString(R.string.calculating),
                    file.getParent(), FileUtils.getLastModified(activity, file)));

            // Started on a bare thread with no handle kept; the task gets the same dialog that is
            // shown below.
            new Thread(new FolderInfoTask(file, activity, dialog)).start();
        }

        dialog.cancelable = true;
        // The single close button dismisses this dialog through DismissClickListener.
        dialog.addButton(dialog.context.getString(R.string.close), true, new DismissClickListener(dialog));

        dialog.show();
    }

    /**
     * True from API 31 onward, or on preview builds whose codename is S or sorts after it. Release
     * builds report the codename REL, which sorts before S, so for them only SDK_INT decides.
     */
    public static boolean isAndroidS() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) || (
                "S".equals(Build.VERSION.CODENAME) ||
                        (Build.VERSION.CODENAME.compareTo("S") >= 0));
    }

    /**
     * Every preference helper here opens the same private file named after the package, so all
     * keys, such as APP_COLOR and APP_THEME, share one namespace.
     */
    public static int getPrefInt(Context context, String name, int def) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(name, def);
    }

    /**
     * Sizes the banner to the full screen width in dp via getBannerAdSize, after calling
     * FileUtils.initAds. The listener receives both the container and the view; this method never
     * adds the view to adLayout itself.
     */
    public static void loadBanner(Activity context, FrameLayout adLayout) {
        FileUtils.initAds(context);

        AdView bannerAdView = new AdView(context);
        bannerAdView.setAdUnitId(context.getString(R.string.ads_id_banner));
        bannerAdView.setAdSize(getBannerAdSize(context));
        bannerAdView.setAdListener(new AdLayoutAttachCopyAction(adLayout, bannerAdView));

        // A fresh e_2.a_2 is built on every call and wrapped in e_2 before being handed to
        // bannerAdView.a.
        e_2.a_2 adRequestBuilder = new e_2.a_2();
        bannerAdView.a(new e_2(adRequestBuilder));
    }

    public static boolean getPrefBoolean(Context context, String name, boolean def) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(name, def);
    }

    /**
     * Cream in the light theme, cream_dark for any other APP_THEME value.
     */
    public static void setCreamBackground(Context context, View view) {
        view.setBackgroundColor(context.getColor(isLightTheme(context) ? R.color.cream : R.color.cream_dark));
    }

    /**
     * True on API 30 and above.
     */
    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static void setPrefInt(Context context, String name, int value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory copy
        // first, so a read right after in the same process sees the new value.
        editor.apply();
    }

    /**
     * Same flow as loadBanner, except the width subtracts padding_normal on both sides
     * (getAdaptiveAdSize) and AdLayoutAttachAction is the listener.
     */
    public static void loadAdaptiveBanner(Activity context, FrameLayout adLayout) {
        FileUtils.initAds(context);

        AdView bannerAdView = new AdView(context);
        bannerAdView.setAdUnitId(context.getString(R.string.ads_id_banner));
        bannerAdView.setAdSize(getAdaptiveAdSize(context));
        bannerAdView.setAdListener(new AdLayoutAttachAction(adLayout, bannerAdView));

        e_2.a_2 adRequestBuilder = new e_2.a_2();
        bannerAdView.a(new e_2(adRequestBuilder));
    }

    public static void setPrefString(Context context, String name, String value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Both branches load the same file; performance only adds a placeholder drawable shown until
     * the image arrives. The request targets size by size pixels. Tagging it with the context lets
     * Picasso pause, resume or cancel all of that context's requests together.
     */
    public static void loadThumbnail(Context context, File file, ImageView imageView, boolean performance, int size) {
        RequestCreator requestCreator;
        if (performance) {
            requestCreator = Picasso.get().load(file);
            requestCreator.placeholder(R.drawable.ic_xxl_clock_gray_padding_20);
        } else {
            requestCreator = Picasso.get().load(file);
        }
        requestCreator.resize(size, size);
        requestCreator.tag(context);
        // A null callback means no success or error notification reaches the caller.
        requestCreator.into(imageView, null);
    }

    public static void setPrefBoolean(Context context, String name, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Images open PhotoDialogFragment, video and audio share MediaDialogFragment, and anything
     * else goes to an external app through ACTION_VIEW. A fragment already registered under its
     * class's simple name blocks a second one, so rapid taps open at most one viewer of each kind.
     */
    public static void openMediaFragment(Activity activity, FragmentManager fragmentManager, File file) {
        String mimeType = FileUtils.getMimeType(file);
        if (mimeType.startsWith("image")) {
            if (fragmentManager.findFragmentByTag(PhotoDialogFragment.class.getSimpleName()) == null) {
                PhotoDialogFragment photoFragment = new PhotoDialogFragment(file, true);
                photoFragment.show(fragmentManager, PhotoDialogFragment.class.getSimpleName());
            }
        } else if (mimeType.startsWith("video") || mimeType.startsWith("audio")) {
            if (fragmentManager.findFragmentByTag(MediaDialogFragment.class.getSimpleName()) == null) {
                MediaDialogFragment videoFragment = new MediaDialogFragment(file.getPath());
                videoFragment.show(fragmentManager, MediaDialogFragment.class.getSimpleName());
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.init();
                dialog.show(activity.getString(R.string.cannot_open_file), activity.getString(R.string.ok));
            }
        }
    }

    public static void tintIconGray(Context context, ImageView imageView) {
        // Gray in the light theme, gray_dark otherwise; setTextGray uses the same pair for text.
        imageView.setColorFilter(context.getColor(isLightTheme(context) ? R.color.gray : R.color.gray_dark), PorterDuff.Mode.SRC_IN);
    }

    public static void setTextGray(Context context, TextView textView) {
        textView.setTextColor(context.getColor(isLightTheme(context) ? R.color.gray : R.color.gray_dark));
    }

    public static void shareFile(Activity activity, File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType(FileUtils.getMimeType(file));
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
            // The chooser asks for a target every time and is titled with R.string.share.
            Intent shareIntent = Intent.createChooser(sendIntent, activity.getString(R.string.share));
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, activity.getString(R.string.error_general));
        }
    }

    /**
     * Asks only when at least one permission is missing. If all are granted, including an empty
     * array, the callback gets true at once and no dialog appears. If a permission dialog is
     * already showing, nothing happens and the callback is not called here.
     */
    public static void requestPermissions(Context context, FragmentManager fragmentManager, String message, boolean offerSettings, String[] permissions, BooleanCallback callback) {
        // Starts true, so an empty array counts as fully granted; the loop stops at the first
        // missing permission.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            callback.onResult(true);
        } else {
            if (fragmentManager.findFragmentByTag(PermissionDialogFragment.class.getSimpleName()) == null) {
                // The fragment receives the whole array, including permissions already granted,
                // together with the caller's callback.
                PermissionDialogFragment dialogFragment = new PermissionDialogFragment(message, offerSettings, permissions, callback);
                dialogFragment.show(fragmentManager, PermissionDialogFragment.class.getSimpleName());
            }
        }
    }

    public static void setTextPrimary(Context context, TextView textView) {
        // Same light/dark pair as tintIconForTheme: the text colour in the light theme, white
        // otherwise.
        textView.setTextColor(context.getColor(isLightTheme(context) ? R.color.text : R.color.white));
    }

    public static void tintIcon(Context context, ImageView imageView, int resId) {
        // resId is a colour resource resolved with context.getColor, not a drawable.
        imageView.setColorFilter(context.getColor(resId), PorterDuff.Mode.SRC_IN);
    }

    public static int getColumnIndexSafe(final Cursor cursor, final String columnName) {
        // getColumnIndex returns -1 for an unknown name. The retry wraps the name in backticks,
        // e.g. "`size`", and getColumnIndexOrThrow throws IllegalArgumentException if that is
        // absent too.
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + columnName + "`");
    }

    /**
     * Returns 0 when nothing is laid out or either edge view is null. With before false it counts
     * positions: views at adapter positions 3 and 7 give abs(3 - 7) + 1 = 5. With before true it
     * returns pixels from start's decorated start to end's decorated end, capped at the helper's
     * total space.
     */
    public static int getVisibleSpan(RecyclerView.State state, OrientationHelper helper, View start, View end, RecyclerView.LayoutManager manager, boolean before) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || start == null || end == null) {
            return 0;
        }
        if (!before) {
            return Math.abs(manager.getPosition(start) - manager.getPosition(end)) + 1;
        }
        final int laidOutArea = helper.getDecoratedEnd(end) - helper.getDecoratedStart(start);
        return Math.min(helper.getTotalSpace(), laidOutArea);
    }

    /**
     * Returns 0 on an empty layout or null edge views. Without after, the result is a position
     * count. With after, that count is converted to pixels using the average laid-out size per
     * position, plus start's offset from the padded start edge.
     */
    public static int getScrollOffset(RecyclerView.State state, OrientationHelper helper, View start, View end, RecyclerView.LayoutManager manager, boolean after, boolean before) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || start == null || end == null) {
            return 0;
        }
        final int startAdapterPos = Math.min(manager.getPosition(start), manager.getPosition(end));
        final int endAdapterPos = Math.max(manager.getPosition(start), manager.getPosition(end));
        // With 100 items and edge views at positions 10 and 19, before false gives 10 and before
        // true gives 100 - 19 - 1 = 80; Math.max clamps negatives to 0.
        int firstVisiblePos = before ? Math.max(0, state.getItemCount() - endAdapterPos - 1)
                : Math.max(0, startAdapterPos);
        if (!after) {
            // abs - #positions
            return firstVisiblePos;
        }
        // abs keeps the area positive whichever of start and end comes first on screen.
        final int laidOutArea = Math.abs(helper.getDecoratedEnd(end) - helper.getDecoratedStart(start));
        final int laidOutRange = Math.abs(manager.getPosition(start) - manager.getPosition(end)) + 1;
        // avg size per position
        final float avgSizePerRow = (float) laidOutArea / laidOutRange;

        // Example: 10 positions spanning 1000 px average 100 px; with firstVisiblePos 10, start
        // padding 0 and start's decorated start at -30, the result is round(10 * 100 + 30) = 1030.
        return Math.round(firstVisiblePos * avgSizePerRow + (helper.getStartAfterPadding() - helper.getDecoratedStart(start)));
    }

    /**
     * Numbers 0 to 5 match intToState; any state outside the six listed throws
     * IllegalArgumentException.
     */
    public static int stateToInt(WorkInfo.State state) {
        switch (state) {
            case ENQUEUED:
                return 0;
            case RUNNING:
                return 1;
            case SUCCEEDED:
                return 2;
            case FAILED:
                return 3;
            case BLOCKED:
                return 4;
            case CANCELLED:
                return 5;
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }

    public static BackoffPolicy backoffPolicyFromInt(int policy) {
        // 0 maps to EXPONENTIAL and 1 to LINEAR; any other value throws IllegalArgumentException.
        switch (policy) {
            case 0:
                return BackoffPolicy.EXPONENTIAL;
            case 1:
                return BackoffPolicy.LINEAR;
            default:
                throw new IllegalArgumentException("Could not convert " + policy + " to BackoffPolicy");
        }
    }

    /**
     * The width in dp is the screen width minus twice padding_normal in pixels, divided by density
     * and truncated. Example: 1080 px, 44 px padding and density 2.75 give (1080 - 88) / 2.75 =
     * 360.7, so f.a receives 360.
     */
    public static f getAdaptiveAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) ((widthPixels -
                activity.getResources().getDimensionPixelSize(R.dimen.padding_normal)*2) / density);

        return f.a(activity, adWidth);
    }

    /**
     * The name is the current time in getFileNameFormat's pattern plus the extension. If that name
     * exists in folderPath, getUniqueFileName inserts a counter starting at 0, so "X.mp4" becomes
     * "X (0).mp4", then "X (1).mp4". Only the name is returned; no file is created here.
     */
    public static String generateFileName(Context context, String folderPath, String extension) {
        String timeStamp = DateFormat.format(
                getFileNameFormat(context), System.currentTimeMillis()).toString();
        String uniqueName = timeStamp + "." + extension;
        File file = new File(folderPath, uniqueName);
        if (file.exists()) {
            // same file name exists, add incremental
            uniqueName = getUniqueFileName(folderPath, uniqueName, 0);
        }
        return uniqueName;
    }

    /**
     * Returns the written path, or null when bmp is null, the parent folder cannot be made or
     * writing fails. JPEG quality is fixed at 78 out of 100, and an existing file at that path is
     * overwritten.
     */
    public static String saveBitmapAsJpeg(File photoFile, Bitmap bmp) {
        try {
            // ensureDirectory runs before the bmp check, so missing folders are created even when
            // bmp turns out to be null.
            if (!AppUtils.ensureDirectory(photoFile.getParentFile()) || bmp == null) {
                return null;
            } else {
                FileOutputStream fos = new FileOutputStream(photoFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 78, fos);
                fos.close();
                return photoFile.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts " (count)" before the last dot and recurses with count + 1 until the name is free:
     * "a.b.jpg" with "a.b (0).jpg" taken yields "a.b (1).jpg". A name without a dot makes
     * substring throw; that is caught, and the fallback puts the current millis and '_' before the
     * original name.
     */
    public static String getUniqueFileName(String folderPath, String fileName, int count) {
        try {
            String countString = " (" + count + ")";
            String name = fileName.substring(0, fileName.lastIndexOf('.'));
            String extension = fileName.substring(fileName.lastIndexOf('.'));
            String uniqueName = name + countString + extension;
            File file = new File(folderPath, uniqueName);
            if (file.exists()) {
                return getUniqueFileName(folderPath, fileName, count + 1);
            } else {
                return uniqueName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis() + "_" + fileName;
    }

    /**
     * Creates a new single-thread executor on every call; the caller owns it, and its worker
     * thread stays alive until it is shut down. The Future from submit is dropped, so an exception
     * thrown by r is never reported.
     */
    public static ExecutorService runInBackground(final Runnable r) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(r);
        return executorService;
    }

    /**
     * Each call starts a new bare thread running ImageLoadTask with these arguments; no handle is
     * returned, so the load cannot be cancelled from here.
     */
    public static void loadImageInBackground(Activity context, int size, String mediaId, String path,
                                             ImageView imageView) {
        new Thread(new ImageLoadTask(context, size, mediaId,
                path, imageView)).start();
    }

    /**
     * Tolerates a null toolbar. The header background is always applied, but the icons and title
     * are tinted only when all three child ids are found.
     */
    public static void setupToolbar(Activity activity, View toolbar) {
        if (toolbar != null) {
            setHeaderBackground(activity, toolbar);
            ImageView ivLeft = toolbar.findViewById(R.id.iv_left);
            ImageView ivRight = toolbar.findViewById(R.id.iv_right);
            TextView tvTitle = toolbar.findViewById(R.id.tv_title);
            if (ivLeft != null && ivRight != null && tvTitle != null) {
                setIconTint(activity, ivLeft);
                setIconTint(activity, ivRight);
                setTextPrimary(activity, tvTitle);
            }
        }
    }

    /**
     * Unlike setupToolbar, the toolbar and its iv_left, iv_right and tv_title children must all
     * exist. The right icon is tinted but keeps its image and listener, and the title is the app
     * name.
     */
    public static void setupToolbarLeft(Activity activity, View toolbar, int resId,
                                        View.OnClickListener listener) {
        ImageView ivLeft = toolbar.findViewById(R.id.iv_left);
        ImageView ivRight = toolbar.findViewById(R.id.iv_right);
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);

        setHeaderBackground(activity, toolbar);
        setIconTint(activity, ivLeft);
        setIconTint(activity, ivRight);
        setTextPrimary(activity, tvTitle);
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        tvTitle.setText(FileUtils.getAppName(activity));
    }

    /**
     * Same styling as setupToolbarLeft, plus the right icon with its own listener and a title from
     * the caller.
     */
    public static void setupToolbarBoth(Activity activity, View toolbar, int resId,
                                        View.OnClickListener listener, int resId2, View.OnClickListener listener2, String title) {
        ImageView ivLeft = toolbar.findViewById(R.id.iv_left);
        ImageView ivRight = toolbar.findViewById(R.id.iv_right);
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);

        setHeaderBackground(activity, toolbar);
        setIconTint(activity, ivLeft);
        setIconTint(activity, ivRight);
        setTextPrimary(activity, tvTitle);
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        ivRight.setImageResource(resId2);
        ivRight.setOnClickListener(listener2);
        tvTitle.setText(title);
    }

    /**
     * Sets the left icon, its listener and the title from the caller; iv_right is only tinted.
     */
    public static void setupToolbarTitle(Activity activity, View toolbar, int resId,
                                         View.OnClickListener listener, String title) {
        ImageView ivLeft = toolbar.findViewById(R.id.iv_left);
        ImageView ivRight = toolbar.findViewById(R.id.iv_right);
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);

        setHeaderBackground(activity, toolbar);
        setIconTint(activity, ivLeft);
        setIconTint(activity, ivRight);
        setTextPrimary(activity, tvTitle);
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        tvTitle.setText(title);
    }

    /**
     * R.array.open_file_with must hold at least five entries. Indices 0 to 4 pair with text,
     * image, audio, video and APK MIME types in that order, so reordering the array changes what
     * each label does.
     */
    public static void openWithDialog(Activity activity, File file) {
        ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.setTitle(activity.getString(R.string.open_with));
        addMenuItem(activity, dialog, activity.getResources().getStringArray(R.array.open_file_with)[0], file, "text/*");
        addMenuItem(activity, dialog,activity.getResources().getStringArray(R.array.open_file_with)[1], file, "image/*");
        addMenuItem(activity, dialog, activity.getResources().getStringArray(R.array.open_file_with)[2], file, "audio/*");
        addMenuItem(activity, dialog, activity.getResources().getStringArray(R.array.open_file_with)[3], file, "video/*");
        addMenuItem(activity, dialog, activity.getResources().getStringArray(R.array.open_file_with)[4], file, "application/vnd.android.package-archive");
        dialog.show();
    }

    public static void showErrorDialog(Activity activity, String message) {
        // init is called before show, as openMediaFragment also does with ConfirmDialog; the
        // single button uses the ok string.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.init();
        confirmDialog.show(message, activity.getString(R.string.ok));
    }

    /**
     * The drawable needs at least six layers. Layers 0 to 4 get translucent black tints only when
     * isLightTheme is false; layer 5 is always tinted.
     */
    public static void tintLayers(Context context, LayerDrawable drawable) {
        // Alpha falls from 0x99 to 0x55 across layers 0 to 4, so each higher layer is tinted more
        // lightly.
        if (!isLightTheme(context)) {
            drawable.getDrawable(0).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_IN));
            drawable.getDrawable(1).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#88000000"), PorterDuff.Mode.SRC_IN));
            drawable.getDrawable(2).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#77000000"), PorterDuff.Mode.SRC_IN));
            drawable.getDrawable(3).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.SRC_IN));
            drawable.getDrawable(4).setColorFilter(new PorterDuffColorFilter(Color.parseColor("#55000000"), PorterDuff.Mode.SRC_IN));
        }

        drawable.getDrawable(5).setColorFilter(
                new PorterDuffColorFilter(isLightTheme(context) ? Color.WHITE : getAppColor(context), PorterDuff.Mode.SRC_IN));
    }

    public static void setBackgroundTheme(Context context, View view) {
        // White in the light theme, the app colour otherwise. setIconTint, styleButton's text and
        // setLoadingStroke use the opposite pair (app colour in the light theme, white otherwise),
        // so the foreground contrasts with this background.
        view.setBackgroundColor(isLightTheme(context) ? Color.WHITE : AppUtils.getAppColor(context));
    }

    public static void startViewAnimation(Context context, View view, int resId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, resId));
    }

    public static void styleButton(Context context, Button button) {
        // The background drawable and the text colour both follow isLightTheme.
        button.setBackgroundResource(isLightTheme(context) ? R.drawable.bg_button: R.drawable.bg_button_dark);
        button.setTextColor(isLightTheme(context) ? AppUtils.getAppColor(context) : Color.WHITE);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard unconditionally; the EditText only supplies the window token.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void setIconTint(Context context, ImageView imageView) {
        imageView.setColorFilter(isLightTheme(context) ? AppUtils.getAppColor(context) : Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    /***
     * Set text background and text color
     * @param context context
     * @param textView text view to change background and text styles
     * @param enabled   true for the selector background with primary text, false for the normal background with gray text
     */
    public static void setTextTheme(Context context, TextView textView, boolean enabled) {
        if (enabled) {
            setSelectorBackground(context, textView);
            setTextPrimary(context, textView);
        } else {
            setSelectorNormalBackground(context, textView);
            setTextGray(context, textView);
        }
    }

    public static void setLoadingStroke(Context context, LoadingView loadingView) {
        // Same light/dark pair as setIconTint.
        loadingView.setStrokeColor(isLightTheme(context) ? getAppColor(context) : Color.WHITE);
    }

    /**
     * Asks the media scanner to index one file by broadcast; any exception is printed and the call
     * returns quietly. scanFileWithCallback is the MediaScannerConnection variant.
     */
    public static void scanMediaFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the store app's market: scheme first; if that throws, the web store page for the same
     * id is opened instead. The second startActivity is outside the try, so its failure reaches
     * the caller.
     */
    public static void openDeveloperPage(Context context, String devID) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + devID)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + devID)));
        }
    }

    /**
     * Sizes the view to the largest rectangle with contentSize's aspect ratio that fits inside
     * boundsSize. Bounds 1080x1920 with content 1920x1080 give 1080x607; bounds 1920x1080 with
     * content 1080x1920 give 607x1080. Fractions are dropped by the int casts. The view must
     * already have layout params.
     */
    public static void fitViewToAspect(Size boundsSize, Size contentSize, View view) {
        float boundsWidth = boundsSize.getWidth();
        float boundsHeight = boundsSize.getHeight();
        float contentWidth = contentSize.getWidth();
        float contentHeight = contentSize.getHeight();

        // When the content is wider in ratio than the bounds, the width fills the bounds and the
        // height shrinks; otherwise the height fills and the width shrinks.
        if (boundsWidth / boundsHeight < contentWidth / contentHeight) {
            boundsHeight = boundsWidth / contentWidth * contentHeight;
            view.getLayoutParams().width = (int) boundsWidth;
        } else {
            view.getLayoutParams().width = (int) (boundsHeight / contentHeight * contentWidth);
        }
        view.getLayoutParams().height = (int) boundsHeight;

        view.requestLayout();
    }

    /**
     * Colours the navigation bar like the status bar: white in the light theme, else the app colour.
     */
    public static void setNavigationBarColor(Activity activity) {
        activity.getWindow().setNavigationBarColor(isLightTheme(activity) ? Color.WHITE : getAppColor(activity));
    }

    public static void setEnabledAlpha(View view) {
        // Disabled views draw at half opacity; call again after setEnabled to refresh.
        view.setAlpha(view.isEnabled() ? 1.0f : 0.5f);
    }

    /**
     * Writes the simple class name, '{' and the identity hash in hex, e.g. "Foo{1b6d3586", with no
     * closing brace. Anonymous classes have an empty simple name, so the part after the last dot
     * of the full name is used, e.g. "app.ui.Foo$1" gives "Foo$1". A null object writes "null".
     */
    public static void appendObjectId(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else {
            String objName = o.getClass().getSimpleName();
            if (objName.length() <= 0) {
                objName = o.getClass().getName();
                int end = objName.lastIndexOf('.');
                if (end > 0) {
                    objName = objName.substring(end + 1);
                }
            }
            sb.append(objName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(o)));
        }
    }

    /**
     * Returns true if the path already exists, including as a regular file, or if mkdirs creates
     * it along with any missing parents.
     */
    public static boolean ensureDirectory(File directory) {
        if (directory.exists()) {
            return true;
        } else {
            return directory.mkdirs();
        }
    }

    /**
     * Copies a file, or a directory tree depth first, streaming through an 8 KB buffer. Any
     * exception, such as listFiles returning null for an unreadable directory, or a child that
     * fails to copy makes this call return false.
     */
    public static boolean copyRecursive(File source, File dest) {
        try {
            // A source that is neither a file nor a directory, such as a missing path, copies
            // nothing and still returns true.
            if (source.isFile()) {
                try (FileInputStream fis = new FileInputStream(source);
                     FileOutputStream fos = new FileOutputStream(dest);
                     BufferedInputStream bis = new BufferedInputStream(fis);
                     BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                    byte[] buffer = new byte[1024 * 8];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                }
            }
            if (source.isDirectory()) {
                final File[] files = source.listFiles();
                // The mkdir result is ignored; if it fails, the first child's FileOutputStream
                // throws and the call returns false, while an empty source directory still returns
                // true.
                dest.mkdir();
                for (int i = 0; i < files.length; i++) {
                    // Stops at the first failing child and leaves whatever was already copied in
                    // place.
                    if (!copyRecursive(files[i].getAbsoluteFile(), new File(dest.getAbsoluteFile() + File.separator + files[i].getName()))) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Input and output are one argument each, so they may contain spaces. The scale filter rounds
     * width and height down to even numbers for the yuv420p output, e.g. 641x481 becomes 640x480.
     */
    public static String[] buildFfmpegArgs(int repeats, String input, String output) {
        // "-stream_loop" repeats the input that many extra times (0 plays it once, -1 loops
        // forever) and must come before "-i" to apply to it. faststart moves the index to the
        // front of the file so playback can begin early. Element 0 is the program name itself.
        return new String[] {"ffmpeg", "-stream_loop", String.valueOf(repeats), "-i", input, "-movflags", "faststart",
                "-pix_fmt", "yuv420p", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-preset", "ultrafast", output};
    }

    /**
     * Returns 0 on an empty layout or null edge views, and itemCount when after is false. With
     * after it multiplies the average laid-out size per position by itemCount: 1000 px over 10
     * positions with 100 items gives 10000.
     */
    public static int estimateScrollRange(RecyclerView.State state, OrientationHelper helper, View start, View end, RecyclerView.LayoutManager manager, boolean after) {
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || start == null || end == null) {
            return 0;
        }
        if (!after) {
            return state.getItemCount();
        }
        final int laidOutArea = helper.getDecoratedEnd(end) - helper.getDecoratedStart(start);
        final int laidOutRange = Math.abs(manager.getPosition(start) - manager.getPosition(end)) + 1;
        // estimate scroll bar size using the average scrolled size per position.
        return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
    }

    /**
     * 0 to 4 map directly. 5 (TEMPORARILY_UNMETERED) is accepted only on API 30 and later and
     * throws below that, as does any other value.
     */
    public static NetworkType networkTypeFromInt(int requiredNetworkType) {
        switch (requiredNetworkType) {
            case 0:
                return NetworkType.NOT_REQUIRED;
            case 1:
                return NetworkType.CONNECTED;
            case 2:
                return NetworkType.UNMETERED;
            case 3:
                return NetworkType.NOT_ROAMING;
            case 4:
                return NetworkType.METERED;
            case 5:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    throw new IllegalArgumentException("Could not convert " + requiredNetworkType + " to NetworkType");
                }
                return NetworkType.TEMPORARILY_UNMETERED;
            default:
                throw new IllegalArgumentException("Could not convert " + requiredNetworkType + " to NetworkType");
        }
    }

    /**
     * Full screen width in dp, truncated: 1080 px at density 2.75 gives 392. Unlike
     * getAdaptiveAdSize, no padding is subtracted.
     */
    public static f getBannerAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return f.a(activity, adWidth);
    }

    /**
     * Each call starts a new bare thread running VideoLoadTask; no handle is returned.
     */
    public static void loadVideoInBackground(Activity context, int size, String mediaId, String path,
                                             ImageView imageView) {
        new Thread(new VideoLoadTask(context, size, mediaId,
                path, imageView)).start();
    }

    /**
     * Inflates R.layout.ui_toast without a parent, puts msg in its tv view and shows it centred
     * for LENGTH_LONG; showSuccessToast does the same with LENGTH_SHORT.
     */
    public static void showToast(Activity activity, String msg) {
        View toastView = activity.getLayoutInflater().inflate(R.layout.ui_toast, null);
        TextView tv = toastView.findViewById(R.id.tv);
        tv.setText(msg);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    public static void scanFileWithCallback(Context context, File file) {
        try {
            // Null MIME types let the scanner infer the type from the file extension;
            // ScanCompletedListener receives the context and the completion callback.
            MediaScannerConnection.scanFile(context,
                    new String[] { file.getPath() }, null,
                    new ScanCompletedListener(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 100 ms alpha ramp from 0 to 1 that slows toward the end. The set is built with
     * shareInterpolator false, so the fade keeps its own interpolator.
     */
    public static void fadeIn(View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    /**
     * Works depth first: children are deleted before their parent, because a directory can only be
     * deleted once it is empty. listFiles returning null skips the children. delete results are
     * ignored, so the caller gets no success signal.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null) {
                    if (children.length > 0) {
                        for (int i = 0; i < children.length; i++)
                            deleteRecursive(children[i]);
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 0 runs the request as ordinary non-expedited work and 1 drops it; any other value throws
     * IllegalArgumentException.
     */
    public static OutOfQuotaPolicy outOfQuotaPolicyFromInt(int policy) {
        switch (policy) {
            case 0:
                return OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
            case 1:
                return OutOfQuotaPolicy.DROP_WORK_REQUEST;
            default:
                throw new IllegalArgumentException("Could not convert " + policy + " to OutOfQuotaPolicy");
        }
    }

    public static void showCannotUseFileError(Activity activity) {
        showErrorDialog(activity, activity.getString(R.string.cannot_use_this_file));
    }

    public static void loadAudioInBackground(Activity context, int size, String mediaId, String path,
                                             ImageView imageView) {
        // Each call starts a new bare thread running AudioLoadTask; no handle is returned.
        new Thread(new AudioLoadTask(context, size, mediaId,
                path, imageView)).start();
    }

    public static void showSuccessToast(Activity activity, String msg) {
        View toastView = activity.getLayoutInflater().inflate(R.layout.ui_toast, null);
        TextView tv = toastView.findViewById(R.id.tv);
        tv.setText(msg);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public static void setHeaderBackground(Context context, View view) {
        view.setBackgroundResource(isLightTheme(context) ? R.drawable.bg_header : R.drawable.bg_header_dark);
    }

    /**
     * Inverse of stateToInt; values outside 0 to 5 throw IllegalArgumentException.
     */
    public static WorkInfo.State intToState(int value) {
        switch (value) {
            case 0:
                return WorkInfo.State.ENQUEUED;
            case 1:
                return WorkInfo.State.RUNNING;
            case 2:
                return WorkInfo.State.SUCCEEDED;
            case 3:
                return WorkInfo.State.FAILED;
            case 4:
                return WorkInfo.State.BLOCKED;
            case 5:
                return WorkInfo.State.CANCELLED;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to State");
        }
    }

    public static void showGeneralError(Activity activity) {
        showToast(activity, activity.getString(R.string.error_general));
    }

    public static void setSelectorBackground(Context context, View view) {
        view.setBackgroundResource(isLightTheme(context) ? R.drawable.list_selector : R.drawable.list_selector_dark);
    }

    public static int getAppTheme(Context context) {
        // APP_THEME defaults to 0; isLightTheme counts only 1 as light.
        return getPrefInt(context, "APP_THEME", 0);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDuration(final int millis) {
        // Picks the pattern by whole hours. 3,725,000 ms is 1 h, so "HH:mm:ss.S" gives
        // "01:02:05.0"; 65,500 ms has 0 h, so "mm:ss.S" gives "01:05.500". The single S prints
        // milliseconds without padding.
        SimpleDateFormat format =
                new SimpleDateFormat(millis / 1000 / 3600 > 0 ? "HH:mm:ss.S" : "mm:ss.S");
        // The value is a duration, so it must not be shifted by the device's time zone
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    public static void setSelectorNormalBackground(Context context, View view) {
        view.setBackgroundResource(isLightTheme(context) ? R.drawable.list_selector_normal : R.drawable.list_selector_dark_normal);
    }

    public static String getCopyGifPath(Context context) {
        return getVideoPath(context) + File.separator + "copy.gif";
    }

    public static String getConcatMp3Path(Context context) {
        return getMusicPath(context) + File.separator + "concat.mp3";
    }

    public static String getConvertMp4Path(Context context) {
        return getVideoPath(context) + File.separator + "convert.mp4";
    }

    public static String getGifConcatPath(Context context) {
        return getVideoPath(context) + File.separator + "GIF_concat.mp4";
    }

    public static String getGifPreviewPath(Context context) {
        return getVideoPath(context) + File.separator + "GIF_preview.mp4";
    }

    public static int getSkipPeriod(Context context) {
        // Defaults to 10 when SKIP_PERIOD_LENGTH is unset.
        return getPrefInt(context, "SKIP_PERIOD_LENGTH", 10);
    }

    public static boolean isDoubleTapEnabled(Context context) {
        // Both tap preferences default to on, while full screen and hidden files default to off
        // when unset.
        return getPrefBoolean(context, "DOUBLE_TAP", true);
    }

    public static boolean isFullScreen(Context context) {
        return getPrefBoolean(context, "FULL_SCREEN", false);
    }

    /**
     * APP_THEME 1 means the light theme; with the default 0 an unset preference is never light.
     */
    public static boolean isLightTheme(Context context) {
        return getAppTheme(context) == 1;
    }

    public static boolean isShowHiddenFiles(Context context) {
        return getPrefBoolean(context, "SHOW_HIDDEN_FILE", false);
    }

    public static boolean isSingleTapEnabled(Context context) {
        return getPrefBoolean(context, "SINGLE_TAP", true);
    }
}
