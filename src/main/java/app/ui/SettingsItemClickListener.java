/*
 * Handles taps on the settings list by matching the tapped item's title against localized strings
 * and running the action for the first match. The actions are: flip dark mode and restyle the
 * window, build and show a colour sheet for the app colour, flip full screen, compose a support
 * email filled with device details, share the store link, or open the developer page. Each tap
 * first goes to the optional ItemsCallback. Branches write shared preferences through AppUtils and
 * then read them back, so the write must come before the reads. A title that matches no string
 * does nothing beyond the callback.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.adapter.SettingsAdapter;
import app.callback.ItemClickListener;
import app.callback.ItemsCallback;
import app.callback.Themeable;
import app.model.SettingsItem;
import app.file.FileUtils;
import app.ui.widget.sheet.AquaColorClickListener;
import app.ui.widget.sheet.BlueColorClickListener;
import app.ui.widget.sheet.CancelButtonClickListener;
import app.ui.widget.sheet.ColorPickerSheet;
import app.ui.widget.sheet.GreenColorClickListener;
import app.ui.widget.sheet.OkButtonClickListener;
import app.ui.widget.sheet.OrangeColorClickListener;
import app.ui.widget.sheet.PinkColorClickListener;
import app.ui.widget.sheet.PurpleColorClickListener;
import app.ui.widget.sheet.RedColorClickListener;
import app.ui.widget.sheet.listener.OnColorSelectedListener;
import app.util.AppUtils;

import com.drasazo.videosticker.MainActivity;
import com.desasdk.view.colorpicker.ColorPicker;
import com.desasdk.view.colorpicker.OpacityBar;
import com.desasdk.view.colorpicker.SVBar;
import com.desasdk.view.colorpicker.ValueBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SettingsItemClickListener implements ItemClickListener {

    /**
     * May be null; a null callback only skips the change notice at the start of each tap.
     */
    public final ItemsCallback listener;
    /**
     * Raw list holding SettingsItem elements; every lookup casts items.get(position), so any other
     * element type throws ClassCastException.
     */
    public final ArrayList items;
    public final SettingsAdapter adapter;
    public final FragmentActivity activity;
    /**
     * Restyled through setupToolbar when dark mode flips; contentView gets a new background colour
     * in the same branch, and themeable supplies the activity passed to MainActivity.refreshTheme.
     */
    public final View headerView;
    public final View contentView;
    public final Themeable themeable;
    /**
     * When non-empty, More apps opens this value directly and never contacts the server.
     */
    public final String moreAppsUrl;

    public SettingsItemClickListener(ItemsCallback listener, ArrayList items, SettingsAdapter adapter,
                                     FragmentActivity activity, View headerView, View contentView, Themeable themeable,
                                     String moreAppsUrl) {
        this.listener = listener;
        this.items = items;
        this.adapter = adapter;
        this.activity = activity;
        this.headerView = headerView;
        this.contentView = contentView;
        this.themeable = themeable;
        this.moreAppsUrl = moreAppsUrl;
    }

    /**
     * position must be a valid index into items. The callback is told before any branch acts, and
     * a null title on the tapped item throws NullPointerException at the first comparison.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (listener != null)
            listener.onItemsChanged(position, items, adapter);
        // Titles are compared in a fixed order (dark mode, main colour, full screen, contact,
        // share, more apps), and the first equal string wins.
        if (((SettingsItem) items.get(position)).title.equals(activity.getString(R.string.dark_mode))) {
            // Writes 1 (light) when the theme was dark and 2 when it was light; every isLightTheme
            // call below reads the new value.
            AppUtils.setPrefInt(activity, "APP_THEME", (!AppUtils.isLightTheme(activity)) ? 1 : 2);
            // Resets the app colour to the default for the new theme: the light default when it is
            // light, the dark default otherwise.
            int appColor = AppUtils.isLightTheme(activity) ? AppUtils.getDefaultLightColor(activity) :
                    AppUtils.getDefaultDarkColor(activity);
            // Saved before the status bar and content colours are picked, since those lines call
            // getAppColor after this write.
            AppUtils.setPrefInt(activity, "APP_COLOR", appColor);
            Window window = activity.getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Light theme gives a white status bar; dark theme gives the app colour.
            window.setStatusBarColor(AppUtils.isLightTheme(activity) ? Color.WHITE : AppUtils.getAppColor(activity));
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            // The light-status-bar flag is set only in the light theme, where the status bar is white,
            // so the status icons stay readable.
            window.getDecorView().setSystemUiVisibility(AppUtils.isLightTheme(activity)
                    ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // The header, content background and navigation bar are restyled with the same
            // light/dark split as the status bar.
            AppUtils.setupToolbar(activity, headerView);
            contentView.setBackgroundColor(AppUtils.isLightTheme(activity) ? Color.WHITE : AppUtils.getAppColor(activity));
            AppUtils.setNavigationBarColor(activity);

            // themeable must be a MainActivity.ThemeListener; any other Themeable throws ClassCastException
            // here.
            MainActivity.refreshTheme(((MainActivity.ThemeListener) themeable).activity);
            ((SettingsItem) items.get(position)).checked = !AppUtils.isLightTheme(activity);
            // The row is checked when the new theme is not light, and the whole list is redrawn.
            adapter.notifyDataSetChanged();

        } else if (((SettingsItem) items.get(position)).title.equals(activity.getString(R.string.main_color))) {
            // Builds the colour sheet's content inline. forAppColor and enableColorRecommend are
            // both set to true, so the first bar branch below runs and the recommended-colour row
            // is shown.
            ColorPickerSheet sheet = new ColorPickerSheet(activity);
            sheet.forAppColor = true;
            sheet.enableColorRecommend = true;
            sheet.colorListener = new OnColorSelectedListener() {
            };
            // Make the sheet background see-through unless a custom one is used
            if (!sheet.customBackground) {
                // The backdrop view gets the crystal colour, and the layers below are cleared.
                sheet.backgroundView.setBackgroundColor(sheet.context.getColor(R.color.crystal));
                LayerDrawable background = (LayerDrawable) sheet.sheetView.getBackground();
                // The sheet background must be a LayerDrawable with at least five layers. Transparent
                // with SRC_IN makes each of those layers fully transparent.
                for (int layer = 0; layer < 5; layer++) {
                    background.getDrawable(layer).setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN));
                }
            }
            // Inflated with a null parent, so the layout_* attributes on the root are ignored
            // until the group is added to containerLayout.
            ViewGroup group = (ViewGroup) LayoutInflater.from(sheet.context).inflate(R.layout.action_sheet_child_color_picker, null);
            sheet.colorPicker = group.findViewById(R.id.color_picker);
            View layoutBar = group.findViewById(R.id.layout_bar);
            ValueBar valueBar = group.findViewById(R.id.value_bar);
            SVBar svBar = group.findViewById(R.id.SV_bar);
            OpacityBar opacityBar = group.findViewById(R.id.opacity_bar);
            // The background and the five bar labels follow the current theme.
            AppUtils.setBackgroundTheme(sheet.context, group);
            AppUtils.setTextPrimary(sheet.context, group.findViewById(R.id.tv_value_bar_light));
            AppUtils.setTextPrimary(sheet.context, group.findViewById(R.id.tv_value_bar_black));
            AppUtils.setTextPrimary(sheet.context, group.findViewById(R.id.tv_SV_bar_white));
            AppUtils.setTextPrimary(sheet.context, group.findViewById(R.id.tv_SV_bar_black));
            AppUtils.setTextPrimary(sheet.context, group.findViewById(R.id.tv_opacity_bar));
            // Bar area height is half of the screen width minus the big padding on both sides,
            // using integer division; e.g. a 1080 px screen with 32 px padding gives (1080 − 64) /
            // 2 = 508 px.
            layoutBar.getLayoutParams().height = (FileUtils.getScreenWidth(sheet.context)
                    - sheet.context.getResources().getDimensionPixelSize(R.dimen.padding_big) * 2) / 2;
            // Needed because the height was set on the existing params object, which does not by
            // itself trigger a new layout.
            layoutBar.requestLayout();
            // App-colour mode links picker and value bar both ways, seeds the bar with the
            // picker's colour, hides the SV row, and starts from the saved app colour.
            if (sheet.forAppColor) {
                ColorPicker picker = sheet.colorPicker;
                picker.valueBar = valueBar;
                valueBar.setColorPicker(picker);
                picker.valueBar.setColor(picker.color);
                group.findViewById(R.id.layout_SV_bar).setVisibility(View.GONE);
                sheet.currentColor = AppUtils.getAppColor(sheet.context);
            } else if (sheet.valueBarOnly) {
                ColorPicker picker = sheet.colorPicker;
                picker.valueBar = valueBar;
                valueBar.setColorPicker(picker);
                picker.valueBar.setColor(picker.color);
                group.findViewById(R.id.layout_SV_bar).setVisibility(View.GONE);
            } else {
                group.findViewById(R.id.layout_value_bar).setVisibility(View.GONE);
                ColorPicker picker = sheet.colorPicker;
                picker.svBar = svBar;
                svBar.setColorPicker(picker);
                picker.svBar.setColor(picker.color);
                if (!sheet.hideOpacity) {
                    int opacity = sheet.opacity;
                    if (opacity > 0) {
                        opacityBar.setOpacity(opacity);
                    }
                    ColorPicker opacityPicker = sheet.colorPicker;
                    opacityPicker.opacityBar = opacityBar;
                    opacityBar.setColorPicker(opacityPicker);
                    opacityPicker.opacityBar.setColor(opacityPicker.color);
                    group.findViewById(R.id.layout_opacity_bar).setVisibility(View.VISIBLE);
                }
            }
            // Old and new centre colours both start at currentColor, and any previous change
            // listener is cleared.
            sheet.colorPicker.setOldCenterColor(sheet.currentColor);
            sheet.colorPicker.setNewCenterColor(sheet.currentColor);
            sheet.colorPicker.setOnColorChangedListener(null);
            // Seven fixed swatches, each given its own click listener holding the sheet; the
            // divider uses the border colour that matches the theme.
            if (sheet.enableColorRecommend) {
                group.findViewById(R.id.layout_recommend_color).setVisibility(View.VISIBLE);
                View line = group.findViewById(R.id.view_line);
                View blue = group.findViewById(R.id.view_color1);
                View aqua = group.findViewById(R.id.view_color2);
                View green = group.findViewById(R.id.view_color3);
                View orange = group.findViewById(R.id.view_color4);
                View red = group.findViewById(R.id.view_color5);
                View pink = group.findViewById(R.id.view_color6);
                View purple = group.findViewById(R.id.view_color7);
                // isLightTheme here reads the preference already written for this session, so it
                // matches the theme currently shown.
                line.setBackgroundColor(sheet.context.getColor(AppUtils.isLightTheme(sheet.context) ? R.color.border : R.color.border_dark));
                blue.setBackgroundColor(sheet.context.getColor(R.color.blue));
                aqua.setBackgroundColor(sheet.context.getColor(R.color.aqua));
                green.setBackgroundColor(sheet.context.getColor(R.color.green));
                orange.setBackgroundColor(sheet.context.getColor(R.color.orange));
                red.setBackgroundColor(sheet.context.getColor(R.color.red));
                pink.setBackgroundColor(sheet.context.getColor(R.color.pink));
                purple.setBackgroundColor(sheet.context.getColor(R.color.purple));
                blue.setOnClickListener(new BlueColorClickListener(sheet));
                aqua.setOnClickListener(new AquaColorClickListener(sheet));
                green.setOnClickListener(new GreenColorClickListener(sheet));
                orange.setOnClickListener(new OrangeColorClickListener(sheet));
                red.setOnClickListener(new RedColorClickListener(sheet));
                pink.setOnClickListener(new PinkColorClickListener(sheet));
                purple.setOnClickListener(new PurpleColorClickListener(sheet));
            }
            // Children go in this order: picker group, OK button, then Cancel, which is added
            // after the colour is set below.
            sheet.containerLayout.addView(group);
            TextView okButton = (TextView) LayoutInflater.from(sheet.context).inflate(R.layout.action_sheet_child_button, null);
            okButton.setText(sheet.context.getString(R.string.ok));
            okButton.setOnClickListener(new OkButtonClickListener(sheet));
            AppUtils.setTextTheme(sheet.context, okButton, true);
            sheet.containerLayout.addView(okButton);
            int color;
            // In app-colour mode the picker is then set to the theme's default colour, after
            // currentColor took the saved colour above. Otherwise an initialColor of -1 skips
            // setColor, and -1 is also the ARGB int for opaque white.
            if (sheet.forAppColor) {
                if (AppUtils.isLightTheme(sheet.context)) {
                    color = AppUtils.getDefaultLightColor(sheet.context);
                } else {
                    color = AppUtils.getDefaultDarkColor(sheet.context);
                }
                sheet.setColor(color);
            } else {
                color = sheet.initialColor;
                if (color != -1) {
                    sheet.setColor(color);
                }
            }
            TextView cancelButton = (TextView) LayoutInflater.from(sheet.context).inflate(R.layout.action_sheet_child_button, null);
            cancelButton.setText(sheet.context.getString(R.string.cancel));
            cancelButton.setOnClickListener(new CancelButtonClickListener(sheet));
            AppUtils.setTextTheme(sheet.context, cancelButton, true);
            sheet.containerLayout.addView(cancelButton);
            // Shown only after all children are in place; then the sheet slides up.
            sheet.dialog.show();
            AppUtils.startViewAnimation(sheet.context, sheet.sheetView, AnimationIds.slide_up_in);
        }
        //---show check box
        else if (((SettingsItem) items.get(position)).title.equals(activity.getString(R.string.full_screen))) {
            ((SettingsItem) items.get(position)).checked = (!AppUtils.isFullScreen(activity));
            // Redraws only the tapped row.
            adapter.notifyItemRangeChanged(position, 1);
            // Flips the stored flag; the read on the next line sees the new value, and the
            // window's full-screen flag is set or cleared to match.
            AppUtils.setPrefBoolean(activity, "FULL_SCREEN", !AppUtils.isFullScreen(activity));
            if (AppUtils.isFullScreen(activity))
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else if (((SettingsItem) items.get(position)).title.equals(activity.getString(R.string.contact_us))) {
            // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getAppName(activity));
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            // String.format fills this template from the fourteen args in order; a template
            // needing more arguments than that makes String.format throw, and that call sits
            // outside the try below.
            String template = activity.getString(R.string.contact_us_default_text);
            Object[] args = new Object[14];
            args[0] = activity.getPackageName();
            String versionName;
            try {
                versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // When package info cannot be read, the version name falls back to "" and the
                // version code below to 1.
                versionName = "";
            }
            args[1] = versionName;
            StringBuilder builder = new StringBuilder();
            int versionCode;
            try {
                versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 1;
            }
            // Appending "" turns the int into text, e.g. 57 becomes "57".
            args[2] = builder.append(versionCode).append("").toString();
            args[3] = new StringBuilder("Android ").append(Build.VERSION.RELEASE).toString();
            args[4] = new StringBuilder().append(Build.VERSION.SDK_INT).append("").toString();
            args[5] = Build.BRAND;
            args[6] = Build.MODEL;
            Point point = new Point();
            // Real size includes the system bars; the display is queried once per axis and written
            // as width/height, e.g. "1080/2340".
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            int x = point.x;
            Point point1 = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point1);
            args[7] = x + "/" + point1.y;
            // Density as text, e.g. "2.75".
            args[8] = "" + activity.getResources().getDisplayMetrics().density;
            args[9] = Locale.getDefault().getDisplayLanguage();
            args[10] = Locale.getDefault().toString();
            // Free space of FileUtils.getStoragePath; args 12 and 13 are total and available RAM
            // from the MemoryInfo filled above, all passed through formatSize.
            args[11] = FileUtils.formatSize(new File(FileUtils.getStoragePath()).getFreeSpace());
            args[12] = FileUtils.formatSize(info.totalMem);
            args[13] = FileUtils.formatSize(info.availMem);
            intent.putExtra(Intent.EXTRA_TEXT, String.format(template, args));
            try {
                activity.startActivity(Intent.createChooser(intent,
                        String.format(activity.getString(R.string.send_email_to_s), "support@mail.example")));
            } catch (ActivityNotFoundException e) {
                // No handler gives a plain toast; any other launch failure gives the general error
                // text.
                AppUtils.showToast(activity, "No mail app found!");
            } catch (Exception e) {
                AppUtils.showToast(activity, activity.getString(R.string.error_general));
            }
        } else if (((SettingsItem) items.get(position)).title.equals(activity.getString(R.string.share_app))) {
            // Plain-text share of the store page link built from this package name.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getAppName(activity));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(intent);
        } else if (((SettingsItem) items.get(position)).title.equals(activity.getString(R.string.more_apps))) {
            // A preset URL skips both the network check and the fetch.
            if (!FileUtils.isEmpty(moreAppsUrl)) {
                AppUtils.openDeveloperPage(activity, moreAppsUrl);
            } else {
                boolean isConnected;
                ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no network, which counts as not
                // connected.
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                if (isConnected) {
                    // Started on a new thread because FetchDevIdTask blocks on network I/O and
                    // switches back to the UI thread itself.
                    new Thread(new FetchDevIdTask(activity)).start();
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.error_internet));
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
