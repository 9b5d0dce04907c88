/*
 * Drives the drawer of a fully set-up MainActivity under Robolectric: start() builds the activity,
 * row() forces a layout pass so a row's holder exists, and tap() clicks it and then runs the main
 * looper through the imported idle(). Each test then reads what the tap left behind: values in the
 * package-named SharedPreferences, window colours and flags, view colours, the next started Intent
 * or the last toast. The more-apps tests also run a local DevIdServer and store a DEV_ID_URL
 * pointing at it, then wait with waitFor until the result shows.
 */
package com.drasazo.videosticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.drasazo.videosticker.VideoToGifTest.idle;
import static com.drasazo.videosticker.VideoToGifTest.toast;
import static com.drasazo.videosticker.VideoToGifTest.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SettingsAdapter;
import app.ui.AnimationIds;
import app.util.AppUtils;

import com.desasdk.view.colorpicker.ColorPicker;
import com.sun.net.httpserver.HttpServer;

import devid.DevIdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Taps each row of MainActivity's drawer (dark mode, main colour, full screen, contact us, share app,
 * more apps) and checks what the user sees, what is stored and what is started.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingsTest {

    /**
     * Adapter positions of the drawer rows the tests tap; row() looks them up by position, so they
     * must match the order in which SettingsAdapter lists the rows.
     */
    static final int DARK = 1, COLOR = 2, FULL = 3, CONTACT = 4, SHARE = 5, MORE = 6;
    /**
     * Kept so a test can call get() after a tap and see whether MainActivity was recreated as a
     * new instance or left as it was.
     */
    ActivityController<MainActivity> controller;

    MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and drawer list exist before any tap.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The drawer row's holder after a layout pass of the list. */
    static SettingsAdapter.ItemHolder row(MainActivity a, int pos) {
        RecyclerView rv = a.binding.rvLeft;
        // A RecyclerView creates holders only during layout, so measuring and laying it out at a
        // fixed 600 x 1600 is what makes findViewHolderForAdapterPosition return a holder; a row
        // outside the laid-out area gives null and the caller fails with a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1600);
        return (SettingsAdapter.ItemHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    static void tap(MainActivity a, int pos) {
        // performClick returns true only when the row has a click listener, so this also fails for
        // a row that does nothing; idle() then runs the work the click posted.
        assertTrue(row(a, pos).itemView.performClick());
        idle();
    }

    static SharedPreferences prefs() {
        // Reads the private file named after the package, where the tests expect the app's keys
        // such as APP_THEME, APP_COLOR and DEV_ID_URL.
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    static int bg(View v) {
        // Throws ClassCastException if the view's background is not a plain colour drawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void darkModeTogglesThemeResetsColourAndRecolours() {
        MainActivity a = start();
        // Storing red first shows that turning dark mode on replaces the colour rather than
        // keeping it.
        AppUtils.setPrefInt(a, "APP_COLOR", Color.RED);
        int textColor = a.getColor(R.color.text), dark = a.getColor(R.color.dark), light = a.getColor(R.color.light);
        assertFalse(row(a, DARK).toggle.isChecked());

        tap(a, DARK);
        // Dark mode stores theme 2 and the dark colour, darkens the status bar and clears the
        // light-status-bar flag, and turns titles and text white.
        assertEquals(2, prefs().getInt("APP_THEME", 0));
        assertEquals(dark, prefs().getInt("APP_COLOR", 0));
        assertEquals(dark, a.getWindow().getStatusBarColor());
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(Color.WHITE, ((TextView) a.binding.header.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(dark, bg(a.binding.layoutLeft));
        assertEquals(dark, bg(a.binding.layoutParent));
        assertEquals(Color.WHITE, a.binding.tv1.getCurrentTextColor());
        assertTrue(row(a, DARK).toggle.isChecked());

        tap(a, DARK);
        // Turning it off stores theme 1 and the light colour, with a white status bar, the
        // light-status-bar flag set and text back in the text colour.
        assertEquals(1, prefs().getInt("APP_THEME", 0));
        assertEquals(light, prefs().getInt("APP_COLOR", 0));
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(textColor, ((TextView) a.binding.header.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(Color.WHITE, bg(a.binding.layoutLeft));
        assertEquals(Color.WHITE, bg(a.binding.layoutParent));
        assertEquals(textColor, a.binding.tv1.getCurrentTextColor());
        assertFalse(row(a, DARK).toggle.isChecked());
    }

    @Test
    public void mainColourSheetPicksRecommendedColourAndOkStoresIt() {
        // Theme 2 is written with commit() before the activity starts, so start() already finds
        // dark mode stored.
        prefs().edit().putInt("APP_THEME", 2).commit();
        MainActivity a = start();
        int red = a.getColor(R.color.red), blue = a.getColor(R.color.blue);
        tap(a, COLOR);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // In this sheet the value bar and recommended colours show while the SV bar is hidden; of
        // the container's three children, index 1 is OK and index 2 is Cancel.
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_value_bar).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layout_SV_bar).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_recommend_color).getVisibility());
        ViewGroup container = d.findViewById(R.id.layout_container);
        assertEquals(3, container.getChildCount());
        assertEquals("OK", ((TextView) container.getChildAt(1)).getText().toString());
        assertEquals("Cancel", ((TextView) container.getChildAt(2)).getText().toString());
        assertEquals(AnimationIds.slide_up_in, R.anim.slide_up_in);
        // The sheet's first animation must be a TranslateAnimation, the slide-up entry whose id
        // AnimationIds carries.
        assertTrue(shadowOf((View) d.findViewById(R.id.layout_sheet)).getAnimations().get(0) instanceof TranslateAnimation);

        ColorPicker picker = d.findViewById(R.id.color_picker);
        // Each recommended swatch sets the picker at once: view_color5 gives red, then view_color1
        // replaces it with blue, so only the last pick is kept.
        d.findViewById(R.id.view_color5).performClick();
        assertEquals(red, picker.getColor());
        d.findViewById(R.id.view_color1).performClick();
        assertEquals(blue, picker.getColor());
        container.getChildAt(1).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(blue, prefs().getInt("APP_COLOR", 0));
        // OK stores the colour, and the controller then holds a different MainActivity, so the
        // activity was recreated and the new one paints its backgrounds blue.
        MainActivity b = controller.get();
        assertNotSame(a, b);
        assertEquals(blue, bg(b.binding.layoutParent));
        assertEquals(blue, bg(b.binding.layoutLeft));
    }

    @Test
    public void colourSheetCancelKeepsStoredColour() {
        MainActivity a = start();
        int stored = AppUtils.getAppColor(a);
        tap(a, COLOR);
        Dialog d = ShadowDialog.getLatestDialog();
        ColorPicker picker = d.findViewById(R.id.color_picker);
        d.findViewById(R.id.view_color5).performClick();
        // Makes sure the picked red differs from the stored colour; otherwise the check after
        // Cancel would prove nothing.
        assertTrue(stored != picker.getColor());

        ((ViewGroup) d.findViewById(R.id.layout_container)).getChildAt(2).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(stored, AppUtils.getAppColor(a));
        // Cancel closes the sheet without storing anything and without recreating the activity.
        assertSame(a, controller.get());
    }

    @Test
    public void fullScreenFlipsPreferenceWindowFlagAndSwitch() {
        MainActivity a = start();
        // Each tap flips the stored flag, the window's FLAG_FULLSCREEN and the row's switch
        // together; a second tap returns all three to off.
        tap(a, FULL);
        assertTrue(AppUtils.isFullScreen(a));
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(row(a, FULL).toggle.isChecked());
        tap(a, FULL);
        assertFalse(AppUtils.isFullScreen(a));
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(row(a, FULL).toggle.isChecked());
    }

    @Test
    public void contactUsStartsMailChooserOrSaysNoMailApp() {
        MainActivity a = start();
        tap(a, CONTACT);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The mail Intent is wrapped in a chooser; its body must name the package, the version as
        // "1.0 (1)", the API level and the device model.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("GIF Video Converter", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(a.getPackageName()) && text.contains("1.0 (1)")
                && text.contains("(API " + Build.VERSION.SDK_INT + ")") && text.contains(Build.MODEL));

        // With activity checking on, starting an Intent that no installed activity handles fails,
        // as on a device with no mail app; the app then starts nothing and shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(a, CONTACT);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No mail app found!", toast());
    }

    @Test
    public void shareAppSendsStoreLink() {
        MainActivity a = start();
        tap(a, SHARE);
        // Sharing starts the plain-text send Intent directly, with no chooser around it, carrying
        // the app name as subject and the store page as text.
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("GIF Video Converter", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.drasazo.videosticker",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensDeveloperPageOfFetchedDevId() throws Exception {
        // Port 0 lets the server take any free port, read back through getAddress() to build
        // DEV_ID_URL; the finally block stops it even when an assertion fails.
        HttpServer server = DevIdServer.start(0);
        try {
            MainActivity a = start();
            prefs().edit().putString("DEV_ID_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/get_dev_id").commit();
            tap(a, MORE);
            // The answer is not in yet when tap()'s idle ends, so the test waits for a started
            // activity; the VIEW Intent then opens the store search for the publisher the server
            // returned.
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("market://search?q=pub:VideoStickerDev", view.getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void moreAppsErrors() throws Exception {
        MainActivity a = start();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the app shows error_internet; the original network info is put
        // back afterwards so the next two cases reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Toasts are cleared before each tap so toast() and waitFor see only the toast from that
        // tap.
        ShadowToast.reset();
        tap(a, MORE);
        assertEquals(a.getString(R.string.error_internet), toast());
        shadowOf(cm).setActiveNetworkInfo(net);

        HttpServer server = DevIdServer.start(0);
        // Removing this package's id from the server's shared map leaves the server nothing for
        // it, which the app reports as error_general; the finally block puts it back so other
        // tests still find it.
        String devId = DevIdServer.DEV_IDS.remove(a.getPackageName());
        try {
            prefs().edit().putString("DEV_ID_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/get_dev_id").commit();
            ShadowToast.reset();
            tap(a, MORE);
            waitFor(() -> toast() != null);
            assertEquals(a.getString(R.string.error_general), toast());
        } finally {
            DevIdServer.DEV_IDS.put(a.getPackageName(), devId);
            server.stop(0);
        }
        // The server is stopped but DEV_ID_URL still points at its port, so the request cannot
        // connect: the app shows error_connect and starts no activity.
        ShadowToast.reset();
        tap(a, MORE);
        waitFor(() -> toast() != null);
        assertEquals(a.getString(R.string.error_connect), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
