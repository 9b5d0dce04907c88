/*
 * Builds the app's main menu screen: it applies the stored theme, full-screen and save-location
 * preferences, then inflates the layout and checks that every required view exists. It sizes four
 * square tiles, recolours them through applyTheme, and fills a side drawer with a settings list
 * whose listener can recolour the screen through ThemeListener. Each onResume rebuilds a native ad
 * view inside layoutAd. A tile click asks for storage permissions, then opens that tile's dialog
 * and reports the click to showInterstitialAd. The static helpers take the activity as a parameter
 * and work on its shared fields: binding, dialog and adCounter.
 */
package com.drasazo.videosticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;
import app.sticker.handlers.DrawerOpenClickListener;
import app.sticker.handlers.MessageHandler;
import app.sticker.handlers.VideoCopyCallback;
import app.sticker.handlers.GifConversionListener;
import app.sticker.handlers.VideoProcessCallback;
import app.sticker.handlers.AdListener;
import app.sticker.handlers.NativeAdLoadedListener;
import app.sticker.handlers.binding.MainBinding;
import app.video.trim.SettingsDialogFragment;
import app.sticker.handlers.trim.TrimDialogFragment;
import app.ffmpeg.FfmpegRunner;
import app.ui.SettingsItemClickListener;
import app.ui.ExitClickListener;
import app.ui.CloseClickListener;
import app.callback.BooleanCallback;
import app.callback.Themeable;
import app.dialog.picker.FolderPickerDialog;
import app.common.dialog.picker.TypePickerDialog;
import app.common.dialog.InfoDialog;
import app.adapter.SettingsAdapter;
import app.model.SettingsItem;
import app.file.FileUtils;
import app.common.ui.dialog.ProgressDialog;
import app.common.ui.dialog.DismissClickListener;

import c.d.b.a.a.w.l;
import c.d.b.a.e.a.gl2;
import c.d.b.a.e.a.gm2;
import c.d.b.a.e.a.go2;
import c.d.b.a.e.a.j5;
import c.d.b.a.e.a.mk2;
import c.d.b.a.e.a.n2;
import c.d.b.a.e.a.nl2;
import c.d.b.a.e.a.sl2;
import c.d.b.a.e.a.va;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Alias for this activity, used as the Context argument throughout, including inside the
     * anonymous permission callbacks.
     */
    public final Activity activity = this;
    public MainBinding binding;
    public ProgressDialog dialog;
    /**
     * The same read and write pair is requested before every tile action in onClick.
     */
    public final String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * adCounter only advances in showInterstitialAd, and only when an ad reports as loaded.
     */
    public int adCounter = 0, stage;
    public l nativeAd;
    public c.d.b.a.a.l interstitialAd;
    /**
     * Created in onCreate with a MessageHandler bound to this activity.
     */
    public FfmpegRunner ffmpegExecutor;
    
    /*============================================ Overrides For Activity ========================================*/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen exists; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // A theme preference of 0 is treated as a first launch. The theme is then fixed to 1, and
        // both the current and the default color are seeded with the same value, light when
        // isLightTheme is true and dark otherwise.
        if(AppUtils.getAppTheme(activity) == 0)
        {
            AppUtils.setPrefInt(activity, "APP_THEME", 1);
            @ColorInt int color = activity.getColor(AppUtils.isLightTheme(activity) ? app.common.R.color.light : app.common.R.color.dark);
            AppUtils.setPrefInt(activity, "APP_COLOR", color);
            AppUtils.setPrefInt(activity, "APP_DEFAULT_COLOR", color);
        }
        
        // The full-screen flag is taken from the stored preference each time the activity is
        // created.
        if(AppUtils.isFullScreen(activity)) activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Window window = this.activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A light theme gets a white status bar with dark icons. Any other theme colours the bar
        // with the stored app colour.
        if(AppUtils.isLightTheme(this.activity))
        {
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else window.setStatusBarColor(AppUtils.getAppColor(this.activity));
        
        
        // On Android R or later, the save location is overwritten with Downloads/GIFVideoConverter
        // on every launch. On earlier versions it is written only when the check on the stored
        // path passes.
        if(AppUtils.isAndroidROrLater())
        {
            AppUtils.setPrefString(this.activity, "SAVED_LOCATION", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "GIFVideoConverter");
        }
        else
        {
            String defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "GIFVideoConverter";
            if(FileUtils.isSupported(AppUtils.getSavedLocation(this.activity))) AppUtils.setPrefString(this.activity, "SAVED_LOCATION", defaultPath);
        }
        
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        DrawerLayout drawerLayout = root.findViewById(R.id.drawer_layout);
        View header = root.findViewById(R.id.header);
        ImageView iv1 = root.findViewById(R.id.iv_1);
        ImageView iv2 = root.findViewById(R.id.iv_2);
        LinearLayout layout1 = root.findViewById(R.id.layout_1);
        LinearLayout layout2 = root.findViewById(R.id.layout_2);
        LinearLayout layout3 = root.findViewById(R.id.layout_3);
        LinearLayout layout4 = root.findViewById(R.id.layout_4);
        FrameLayout layoutAd = root.findViewById(R.id.layout_ad);
        RelativeLayout layoutLeft = root.findViewById(R.id.layout_left);
        LinearLayout layoutParent = root.findViewById(R.id.layout_parent);
        RecyclerView rvLeft = root.findViewById(R.id.rv_left);
        TextView tv1 = root.findViewById(R.id.tv_1);
        TextView tv2 = root.findViewById(R.id.tv_2);
        TextView tv3 = root.findViewById(R.id.tv_3);
        TextView tv4 = root.findViewById(R.id.tv_4);
        // the first view that is missing from the layout is reported
        String missingId = null;
        if(drawerLayout == null) missingId = "drawerLayout";
        else if(header == null) missingId = "header";
        else if(iv1 == null) missingId = "iv1";
        else if(iv2 == null) missingId = "iv2";
        else if(layout1 == null) missingId = "layout1";
        else if(layout2 == null) missingId = "layout2";
        else if(layout3 == null) missingId = "layout3";
        else if(layout4 == null) missingId = "layout4";
        else if(layoutAd == null) missingId = "layoutAd";
        else if(layoutLeft == null) missingId = "layoutLeft";
        else if(layoutParent == null) missingId = "layoutParent";
        else if(rvLeft == null) missingId = "rvLeft";
        else if(tv1 == null) missingId = "tv1";
        else if(tv2 == null) missingId = "tv2";
        else if(tv3 == null) missingId = "tv3";
        else if(tv4 == null) missingId = "tv4";
        // Fails fast at startup with the name of the first missing view, instead of a later null
        // dereference in applyTheme or in the click wiring.
        if(missingId != null) throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        
        // From here on, every view is reached through binding, which applyTheme and the static
        // helpers depend on.
        binding = new MainBinding((DrawerLayout) root, drawerLayout, header, iv1, iv2, layout1, layout2, layout3, layout4, layoutAd, layoutLeft, layoutParent, rvLeft, tv1, tv2, tv3, tv4);
        setContentView(binding.rootView);
        
        /*========================================= setup toolbar =====================================*/
        AppUtils.setupToolbarLeft(activity, binding.header, R.drawable.ic_menu, new DrawerOpenClickListener(this));
        /*========================================== set size of layout 1/2/3/4 for 3 layout in screen =============================*/
        
        int width = (FileUtils.getScreenWidth(activity) - getResources().getDimensionPixelSize(R.dimen.padding_main_menu) * 2- getResources().getDimensionPixelSize(R.dimen.padding_normal) * 2) / 3;
        // Each tile's height is set to the computed width so the tiles come out square, one third
        // of the usable width. Example: a 1080 px screen with padding_main_menu 16 px and
        // padding_normal 8 px gives (1080 - 32 - 16) / 3 = 344 px.
        binding.layout1.getLayoutParams().height = width;
        binding.layout2.getLayoutParams().height = width;
        binding.layout3.getLayoutParams().height = width;
        binding.layout4.getLayoutParams().height = width;
        // The layout params were changed in place, so each tile needs requestLayout for the new
        // height to be measured.
        binding.layout1.requestLayout();
        binding.layout2.requestLayout();
        binding.layout3.requestLayout();
        binding.layout4.requestLayout();
        
        /*==================================== cài đặt nền ===================================*/
        applyTheme();
        /**khai báo progress_dialog*/
        dialog = new ProgressDialog(activity);
        // The progress dialog is not dismissed by a touch outside it, but it stays cancelable;
        // showFileDialog dismisses it before opening the trim dialog.
        dialog.cancelableOnTouch = false;
        dialog.cancelable = true;
        // The runner reports back through a MessageHandler that holds this activity.
        ffmpegExecutor = new FfmpegRunner(new MessageHandler(this));
        binding.layout1.setOnClickListener(this);
        binding.layout2.setOnClickListener(this);
        binding.layout3.setOnClickListener(this);
        binding.layout4.setOnClickListener(this);
        // Passed only to the drawer's settings listener so that it can reach this activity for
        // recolouring.
        Themeable themeable = new ThemeListener(this);
        /**
         * setup drawerLayout
         * */
        int widthLayoutLeft = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        // The drawer panel is 80% of the display width, truncated to an int. Example: 1080 px
        // gives 864 px.
        binding.layoutLeft.getLayoutParams().width = widthLayoutLeft;
        binding.layoutLeft.requestLayout();
        /**
         * set background
         * */
        AppUtils.setBackgroundTheme(this, binding.layoutLeft);
        /**
         * create list
         * */
        ArrayList<SettingsItem> list = new ArrayList<>();
        // The first entry carries the app name and no icon (resource 0). Its boolean flags differ
        // from those of every other row.
        list.add(new SettingsItem(0, FileUtils.getAppName(this), "", true, false, false, false));
        // The switch state is the inverse of isLightTheme, matching the status bar logic above
        // where isLightTheme selects a white bar.
        list.add(new SettingsItem(app.common.R.drawable.ic_moon, getString(app.common.R.string.dark_mode), "", false, false, true, !AppUtils.isLightTheme(this)));
        list.add(new SettingsItem(app.common.R.drawable.ic_color, getString(app.common.R.string.main_color), "", false, false, false, false));
        // The full-screen switch starts from the same preference that set the window flag above.
        list.add(new SettingsItem(app.common.R.drawable.ic_full_screen, getString(app.common.R.string.full_screen), "", false, false, true, AppUtils.isFullScreen(this)));
        list.add(new SettingsItem(app.common.R.drawable.ic_email, getString(app.common.R.string.contact_us), "", false, false, false, false));
        list.add(new SettingsItem(app.common.R.drawable.ic_share, getString(app.common.R.string.share_app), "", false, false, false, false));
        list.add(new SettingsItem(app.common.R.drawable.ic_advertising, getString(app.common.R.string.more_apps), "", false, false, false, false));
        // The adapter and the click listener share the same list instance, so the listener sees
        // the adapter's items.
        SettingsAdapter rvAdapter = new SettingsAdapter(this, list);
        
        /**
         * get view
         * */
        RecyclerView rvSettings = binding.layoutLeft.findViewById(getResources().getIdentifier("rv_left", "id", getPackageName()));
        // The listener receives the list, the adapter, the header, the drawer panel and the theme
        // callback. The first and last arguments are null.
        rvAdapter.listener = new SettingsItemClickListener(null, list, rvAdapter, this, binding.header, binding.layoutLeft, themeable, null);
        /**
         * Truyền view và item vào adapter
         * */
        rvSettings.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached after its listener is assigned, so rows are bound with the
        // listener already in place.
        rvSettings.setAdapter(rvAdapter);
    }
    
    @Override
    public void onResume()
    {
        // The network check runs before the ad request is built on each resume.
        FileUtils.checkNetwork(activity);
        /*====================================== Quảng cáo ads ================================================*/
        LayoutInflater inflater = getLayoutInflater();
        c.d.b.a.a.d_2 adLoader = null;
        // A fresh ad view is inflated on every resume, so earlier ad content is replaced rather
        // than reused.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ui_native_ad, null);
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView advertiserView = adView.findViewById(R.id.ad_body);
        ImageView icon = adView.findViewById(R.id.ad_image);
        Button callToActionView = adView.findViewById(R.id.bt_call_to_action);
        // Clearing layoutAd first keeps repeated resumes from stacking several ad views in the
        // container.
        binding.layoutAd.removeAllViews();
        binding.layoutAd.addView(adView);
        binding.layoutAd.setVisibility(View.VISIBLE);
        String adUnitId = getString(R.string.ads_id_native);
        FileUtils.checkNotNull(activity, "context cannot be null");
        gl2 clientFactory = sl2.j.b;
        gm2 builder = (gm2) new nl2(clientFactory, activity, adUnitId, new va()).a(activity, false);
        // The loaded listener receives the ad view and its four child views, located by ID in
        // ui_native_ad.
        NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(this, adView, headlineView, advertiserView, icon, callToActionView);
        try
        {
            // Each builder step has its own try block. A RemoteException in one step is logged,
            // and the remaining steps still run.
            builder.a(new j5(loadedListener));
        }
        catch(RemoteException e)
        {
            FileUtils.logWarning("Failed to add google native ad listener", e);
        }
        AdListener adListener = new AdListener(this);
        try
        {
            builder.a(new mk2(adListener));
        }
        catch(RemoteException e)
        {
            FileUtils.logWarning("Failed to set AdListener.", e);
        }
        c.d.b.a.a.w.e_2 nativeAdOptions = new c.d.b.a.a.w.e_2.a_2().a();
        try
        {
            builder.a(new n2(nativeAdOptions));
        }
        catch(RemoteException e)
        {
            FileUtils.logWarning("Failed to specify native ad options", e);
        }
        try
        {
            adLoader = new c.d.b.a.a.d_2(activity, builder.J1());
        }
        catch(RemoteException e)
        {
            FileUtils.logError("Failed to build AdLoader.", e);
        }
        // The request object is built from a fresh, unconfigured a_2 builder.
        if(adLoader != null) adLoader.a(new c.d.b.a.a.e_2(new c.d.b.a.a.e_2.a_2()));
        /**
         * gọi hàm onResume()
         * */
        super.onResume();
    }
    
    @Override
    public void onBackPressed()
    {
        // Kiểm tra xem drawer_layout có hiển thị hay không
        if(binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            // đóng nó nếu hiển thị
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(AppUtils.getPrefBoolean(activity, "CONFIRM_EXIT", true))
        {
            // The progress dialog class is reused as the confirmation box. Its check mark,
            // labelled "don't show this again", is handled by ExitClickListener.
            ProgressDialog exitDialog = new ProgressDialog(activity);
            exitDialog.checkMarkListener = new ExitClickListener(activity);
            exitDialog.checkMarkText = activity.getString(app.common.R.string.dont_show_this_again);
            exitDialog.show();
            String message = activity.getString(app.common.R.string.confirm_exit_message);
            String cancel = activity.getString(app.common.R.string.cancel);
            String ok = activity.getString(app.common.R.string.ok);
            CloseClickListener okListener = new CloseClickListener(activity);
            // switch the dialog from progress mode to a message with cancel/ok actions
            exitDialog.progressView.clearAnimation();
            exitDialog.progressView.setVisibility(View.GONE);
            if(exitDialog.messageView.getVisibility() == View.GONE) exitDialog.messageView.setVisibility(View.VISIBLE);
            exitDialog.messageView.setText(message);
            // The extra message line and the third button, when one exists, are hidden so that
            // only the message and its actions remain.
            if(exitDialog.extraMessageView.getVisibility() == View.VISIBLE) exitDialog.extraMessageView.setVisibility(View.GONE);
            if(exitDialog.rootView.findViewById(app.common.R.id.layout_action).getVisibility() == View.GONE)
            {
                exitDialog.rootView.findViewById(app.common.R.id.layout_action).setVisibility(View.VISIBLE);
            }
            if(exitDialog.cancelButton.getVisibility() == View.GONE) exitDialog.cancelButton.setVisibility(View.VISIBLE);
            if(exitDialog.okButton.getVisibility() == View.VISIBLE) exitDialog.okButton.setVisibility(View.GONE);
            if(exitDialog.thirdButton != null && exitDialog.thirdButton.getVisibility() == View.VISIBLE) exitDialog.thirdButton.setVisibility(View.GONE);
            exitDialog.cancelButton.setText(cancel);
            // Cancel only dismisses the dialog. OK hands off to CloseClickListener.
            exitDialog.cancelButton.setOnClickListener(new DismissClickListener(exitDialog));
            exitDialog.okButton.setText(ok);
            exitDialog.okButton.setOnClickListener(okListener);
            exitDialog.okButton.setVisibility(View.VISIBLE);
            if(exitDialog.thirdButton != null && exitDialog.thirdButton.getVisibility() == View.GONE) exitDialog.thirdButton.setVisibility(View.VISIBLE);
        }
        else activity.finish();
    }
    
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v)
    {
        // Every branch starts with the same storage permission request. The dialog it leads to is
        // opened only if canShowDialog passes for the tag being checked.
        switch(v.getId())
        {
            case R.id.layout_1:
                // Tile 1 requests the permissions a second time inside the first callback. The
                // outer result is ignored, and only the inner result decides whether the folder
                // picker opens.
                AppUtils.requestPermissions(activity, getSupportFragmentManager(), FileUtils.getStoragePermissionMessage(activity), true, permissions, new BooleanCallback()
                {
                    @Override
                    public void onResult(boolean result)
                    {
                        AppUtils.requestPermissions(activity, getSupportFragmentManager(), FileUtils.getStoragePermissionMessage(activity), true, permissions, new BooleanCallback()
                        {
                            @Override
                            public void onResult(boolean result)
                            {
                                if(result && FileUtils.canShowDialog(getSupportFragmentManager(), FolderPickerDialog.class.getSimpleName()))
                                {
                                    showFolderDialog(MainActivity.this);
                                }
                                // The interstitial check runs whether or not the picker was opened
                                // or the permission was granted.
                                showInterstitialAd(MainActivity.this);
                            }
                        });
                    }
                });
                break;
            case R.id.layout_2:
                // Tile 2 uses the same nested request as tile 1, but leads to the GIF type picker.
                AppUtils.requestPermissions(activity, getSupportFragmentManager(), FileUtils.getStoragePermissionMessage(activity), true, permissions, new BooleanCallback()
                {
                    @Override
                    public void onResult(boolean result)
                    {
                        AppUtils.requestPermissions(activity, getSupportFragmentManager(), FileUtils.getStoragePermissionMessage(activity), true, permissions, new BooleanCallback()
                        {
                            @Override
                            public void onResult(boolean result)
                            {
                                if(result && FileUtils.canShowDialog(getSupportFragmentManager(), TypePickerDialog.class.getSimpleName()))
                                {
                                    showGifDialog(MainActivity.this);
                                }
                                showInterstitialAd(MainActivity.this);
                            }
                        });
                    }
                });
                break;
            case R.id.layout_3:
                AppUtils.requestPermissions(activity, getSupportFragmentManager(), FileUtils.getStoragePermissionMessage(activity), true, permissions, new BooleanCallback()
                {
                    @Override
                    public void onResult(boolean result)
                    {
                        // Tiles 3 and 4 ignore the permission result and open their dialog
                        // whenever canShowDialog passes.
                        if(FileUtils.canShowDialog(getSupportFragmentManager(), InfoDialog.class.getSimpleName()))
                        {
                            new InfoDialog().show(getSupportFragmentManager(), InfoDialog.class.getSimpleName());
                        }
                        showInterstitialAd(MainActivity.this);
                    }
                });
                break;
            case R.id.layout_4:
                AppUtils.requestPermissions(activity, getSupportFragmentManager(), FileUtils.getStoragePermissionMessage(activity), true, permissions, new BooleanCallback()
                {
                    @Override
                    public void onResult(boolean result)
                    {
                        if(FileUtils.canShowDialog(getSupportFragmentManager(), SettingsDialogFragment.class.getSimpleName()))
                        {
                            new SettingsDialogFragment().show(getSupportFragmentManager(), SettingsDialogFragment.class.getSimpleName());
                        }
                        showInterstitialAd(MainActivity.this);
                    }
                });
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Clears the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
    /*============================================== Methods =======================================================*/
    
    public static void showFolderDialog(MainActivity mainActivity)
    {
        // The chosen folder goes to a VideoCopyCallback that holds this activity.
        new FolderPickerDialog(new VideoCopyCallback(mainActivity)).show(mainActivity.getSupportFragmentManager(), FolderPickerDialog.class.getSimpleName());
    }
    
    public static void showFileDialog(MainActivity mainActivity, String path)
    {
        // The shared progress dialog is dismissed before the trim dialog opens for the given path.
        // The trim result goes to a GifConversionListener for that same path.
        mainActivity.dialog.dismiss();
        new TrimDialogFragment(path, true, false, true, new GifConversionListener(mainActivity, path)).show(mainActivity.getSupportFragmentManager(), FolderPickerDialog.class.getSimpleName());
    }
    
    public static void showGifDialog(MainActivity mainActivity)
    {
        // The picker is limited to the "gif" type, and its supported flag comes from
        // FileUtils.isSupported("gif"). The result goes to a VideoProcessCallback.
        TypePickerDialog gifDialog = new TypePickerDialog(new VideoProcessCallback(mainActivity));
        gifDialog.fileType = "gif".toLowerCase(Locale.ROOT);
        gifDialog.fileTypeSupported = FileUtils.isSupported("gif");
        gifDialog.show(mainActivity.getSupportFragmentManager(), FolderPickerDialog.class.getSimpleName());
    }
    
    public static void refreshTheme(MainActivity mainActivity)
    {
        // Entry point for callers that hold the activity but cannot call the instance method
        // directly.
        mainActivity.applyTheme();
    }
    
    public static void showInterstitialAd(MainActivity mainActivity)
    {
        // Nothing happens when no interstitial object has been assigned.
        c.d.b.a.a.l interstitialAd = mainActivity.interstitialAd;
        if(interstitialAd != null)
        {
            go2 adManager = interstitialAd.a;
            boolean loaded = false;
            try
            {
                // A RemoteException leaves loaded false, so that call neither shows an ad nor
                // counts.
                if(adManager.e != null) loaded = adManager.e.K();
            }
            catch(RemoteException e)
            {
                FileUtils.logWarning("#007 Could not call remote method.", e);
            }
            // once loaded, the ad is shown on every third call
            if(loaded)
            {
                // Example: counters 0, 1, 2 and 3 give show, skip, skip, show. The counter only
                // moves while an ad reports as loaded.
                if(mainActivity.adCounter % 3 == 0) mainActivity.interstitialAd.a();
                mainActivity.adCounter++;
            }
        }
    }
    
    /**
     * Recolours the parent layout, the four tiles, their labels and both images from the current
     * preferences. It is called in onCreate after binding is set, and again through refreshTheme.
     */
    public final void applyTheme()
    {
        AppUtils.setBackgroundTheme(activity, binding.layoutParent);
        AppUtils.setCreamBackground(activity, binding.layout1);
        AppUtils.setCreamBackground(activity, binding.layout2);
        AppUtils.setCreamBackground(activity, binding.layout3);
        AppUtils.setCreamBackground(activity, binding.layout4);
        AppUtils.setTextPrimary(activity, binding.tv1);
        AppUtils.setTextPrimary(activity, binding.tv2);
        AppUtils.setTextPrimary(activity, binding.tv3);
        AppUtils.setTextPrimary(activity, binding.tv4);
        AppUtils.setCreamBackground(activity, binding.iv1);
        AppUtils.setCreamBackground(activity, binding.iv2);
    }
    
    /**
     * Handed to the drawer's settings listener, which recolours this activity through it.
     */
    public static class ThemeListener implements Themeable
    {
        /**
         * Held so the settings listener can reach the activity it recolours.
         */
        public final MainActivity activity;
        
        public ThemeListener(MainActivity activity)
        {
            this.activity = activity;
        }
    }
}
