/*
 * Drives MainActivity under Robolectric on a 360×640 dp xxhdpi screen. It checks first-launch
 * theme seeding, tile and drawer sizing, native and interstitial ads, the drawer, the back-key
 * exit prompt and the app-open ad shown on return to the foreground. Each test builds the activity
 * through start or launch, which run setup and then idle so posted ad callbacks have answered
 * before any assertion. Helpers read the drawer's private open state, send the back key as a
 * down/up pair and find the registered AppOpenManager by reflection. reset clears the static ad
 * flags after each test.
 */
package com.drasazo.videosticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drasazo.videosticker.DrawerSettingsTest.bg;
import static com.drasazo.videosticker.DrawerSettingsTest.prefs;
import static com.drasazo.videosticker.VideoToGifTest.idle;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.SettingsAdapter;
import app.common.ui.dialog.ProgressDialog;
import c.d.b.a.a.e_2;
import c.d.b.a.e.a.b5;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The main screen: first launch, native and interstitial ads, the drawer, the back key and the app-open ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainScreenTest {

    /**
     * Static flags outlive a single test, so each one is cleared here. Loads succeed again, no
     * app-open ad is recorded as on screen and the manager's showing flag is off. Without this, a
     * failure switched on in one test would carry into the next.
     */
    @After
    public void reset() {
        e_2.failLoads = false;
        AppOpenAd.showing = null;
        AppOpenManager.isShowingAd = false;
    }

    /** Starts MainActivity and lets the ad loads answer. */
    private static ActivityController<MainActivity> start() {
        // setup runs create, start, post-create, resume and visible in order. The idle that
        // follows drains the main looper, so ad callbacks posted during resume have run before the
        // caller asserts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Used where the test needs no later lifecycle steps on the controller.
     */
    private static MainActivity launch() {
        return start().get();
    }

    // DrawerLayout.LayoutParams.openState flags; an animated open or close never ends under Robolectric
    private static final int OPENED = 1, OPENING = 2, CLOSING = 4;

    private static int openState(MainActivity activity) {
        // Reads DrawerLayout's private openState bit field by reflection, so a started animation
        // can be seen. 0 means closed and idle. For example, 1|4 = 5 means fully open with a close
        // animation begun.
        return ReflectionHelpers.getField(activity.binding.layoutLeft.getLayoutParams(), "openState");
    }

    /** The back key as the device delivers it: down, then up. */
    private static void back(MainActivity activity) {
        // Both halves are sent, as a real press delivers them, so whichever half the activity
        // reacts to arrives. idle then runs what it posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static View menuIcon(MainActivity activity) {
        // The menu icon is found by id inside the header view; several tests click it.
        return activity.binding.header.findViewById(R.id.iv_left);
    }

    @Test
    public void firstLaunchSeedsThemeAndSizesTiles() {
        // Confirms Robolectric created the app's own application class, so its onCreate has run
        // before the activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity activity = launch();
        int light = activity.getColor(R.color.light);
        // With empty preferences, the activity seeds theme 1 and stores the light colour as both
        // the current and the default colour.
        assertEquals(1, prefs().getInt("APP_THEME", 0));
        assertEquals(light, prefs().getInt("APP_COLOR", 0));
        assertEquals(light, prefs().getInt("APP_DEFAULT_COLOR", 0));

        assertEquals("GIF Video Converter", ((TextView) activity.binding.header.findViewById(R.id.tv_title)).getText().toString());
        // getCreatedFromResId identifies the drawable by the resource it was inflated from.
        assertEquals(R.drawable.ic_menu, shadowOf(((ImageView) menuIcon(activity)).getDrawable()).getCreatedFromResId());
        // 1080 px wide: (1080 - 2*48 - 2*36) / 3 = 304; the drawer takes 80%.
        for (View tile : new View[]{activity.binding.layout1, activity.binding.layout2, activity.binding.layout3, activity.binding.layout4}) {
            assertEquals(304, tile.getLayoutParams().height);
        }
        assertEquals(864, activity.binding.layoutLeft.getLayoutParams().width);
        // theme 1: white background, cream tiles, text colour
        assertEquals(Color.WHITE, bg(activity.binding.layoutParent));
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertEquals(activity.getColor(R.color.cream), bg(activity.binding.layout1));
        assertEquals(activity.getColor(R.color.text), activity.binding.tv4.getCurrentTextColor());
    }

    @Test
    public void storedThemeIsKeptAndColoursFollowIt() {
        // commit writes synchronously, unlike apply, so the values exist before the activity reads
        // them at launch.
        prefs().edit().putInt("APP_THEME", 2).putInt("APP_COLOR", 0xff123456).commit();
        MainActivity activity = launch();
        // A stored APP_THEME stops first-launch seeding, so the default-colour key stays absent.
        assertFalse("not seeded again", prefs().contains("APP_DEFAULT_COLOR"));
        // Theme 2 paints the parent and the status bar with the stored colour, gives icons a
        // cream_dark background and makes text white.
        assertEquals(0xff123456, bg(activity.binding.layoutParent));
        assertEquals(0xff123456, activity.getWindow().getStatusBarColor());
        assertEquals(activity.getColor(R.color.cream_dark), bg(activity.binding.iv2));
        assertEquals(Color.WHITE, activity.binding.tv1.getCurrentTextColor());
    }

    @Test
    public void resumeShowsNativeAdAndLoadsInterstitial() throws Exception {
        // The controller is kept so the test can pause and resume the same activity later.
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        FrameLayout adFrame = activity.binding.layoutAd;
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        // One child shows the inflated native-ad view was added to the frame exactly once.
        assertEquals(1, adFrame.getChildCount());
        assertEquals("Test ad", ((TextView) adFrame.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Placeholder ad", ((TextView) adFrame.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Open", ((Button) adFrame.findViewById(R.id.bt_call_to_action)).getText().toString());
        ImageView image = adFrame.findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // Saved to compare against the interstitial loaded after the next resume.
        c.d.b.a.a.l interstitial = activity.interstitialAd;
        assertNotNull(interstitial);

        b5 first = (b5) activity.nativeAd;
        // A pause and resume reload both ads. Because the frame still holds one child, the old
        // native view was replaced rather than stacked. The earlier native ad is also asserted to
        // be destroyed.
        controller.pause().resume();
        idle();
        assertEquals(1, adFrame.getChildCount());
        assertNotSame(first, activity.nativeAd);
        assertNull("previous ad destroyed", first.a.d());
        assertNotSame(interstitial, activity.interstitialAd);
    }

    @Test
    public void failedNativeAdHidesAdFrame() {
        // With failLoads set before launch, the native ad never arrives and the frame is left
        // hidden and empty.
        e_2.failLoads = true;
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.binding.layoutAd.getVisibility());
        assertEquals(0, activity.binding.layoutAd.getChildCount());
        // no interstitial to show: the drawer still opens
        menuIcon(activity).performClick();
        // OPENING right after the click, with no idle, shows the drawer starts opening at once
        // when no interstitial is loaded.
        assertEquals(OPENING, openState(activity));
    }

    @Test
    public void menuIconOpensDrawerAndShowsInterstitialOnEveryThirdLoadedCall() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // The drawer list has seven rows, and the first is a header carrying the app title.
        SettingsAdapter adapter = (SettingsAdapter) activity.binding.rvLeft.getAdapter();
        assertEquals(7, adapter.getItemCount());
        assertTrue(adapter.items.get(0).header);
        assertEquals("GIF Video Converter", adapter.items.get(0).title);
        // 0 confirms the drawer starts fully closed, with no animation.
        assertEquals(0, openState(activity));
        StringBuilder shown = new StringBuilder();
        // Seven clicks trace the counter. Call 1 shows an ad, calls 2 and 3 only open the drawer,
        // call 4 shows again and so does call 7, giving "1 4 7 ".
        for (int call = 1; call <= 7; call++) {
            // Re-read each round, because a resume after a shown ad swaps in a new interstitial
            // object.
            c.d.b.a.a.l ad = activity.interstitialAd;
            int before = ad.showCount;
            menuIcon(activity).performClick();
            idle();
            if (call == 1) assertEquals("opening", OPENING, openState(activity));
            // A rise in showCount is how a shown ad is detected.
            if (ad.showCount > before) {
                shown.append(call).append(' ');
                // a shown ad is used up: a call now finds none loaded and leaves the counter
                int counter = activity.adCounter;
                menuIcon(activity).performClick();
                assertEquals(counter, activity.adCounter);
                // Pause and resume load a fresh interstitial for the rounds that follow, since the
                // shown one is used up.
                controller.pause().resume();
                idle();
            }
        }
        assertEquals("1 4 7 ", shown.toString());
    }

    @Test
    public void backKeyClosesDrawerOrConfirmsExit() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.binding.drawerLayout;
        drawer.openDrawer(GravityCompat.START, false); // as an open animation ends
        back(activity);
        // Back on an open drawer starts an animated close instead of exiting. The state becomes
        // OPENED|CLOSING = 5, no dialog appears and the activity stays.
        assertEquals("closing", OPENED | CLOSING, openState(activity));
        assertFalse(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        drawer.closeDrawer(GravityCompat.START, false); // as the close animation ends

        // With the drawer closed, back shows the exit confirmation, built on ProgressDialog with
        // its progress view hidden.
        back(activity);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit?", dialog.messageView.getText().toString());
        assertEquals(View.GONE, dialog.progressView.getVisibility());
        assertEquals("Don't show this again", dialog.checkMarkView.getText().toString());
        assertEquals("Cancel", dialog.cancelButton.getText().toString());
        // Cancel dismisses the dialog, and the activity keeps running.
        dialog.cancelButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back(activity);
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.okButton.getText().toString());
        // OK finishes the activity, and CONFIRM_EXIT still reads true, so confirming this way
        // keeps the prompt for later launches.
        dialog.okButton.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("CONFIRM_EXIT", true));

        // A fresh activity prompts again. Tapping the check mark stores CONFIRM_EXIT as false and
        // finishes at once, without OK.
        MainActivity second = launch();
        back(second);
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        dialog.checkMarkView.performClick();
        assertFalse(prefs().getBoolean("CONFIRM_EXIT", true));
        assertTrue(second.isFinishing());

        // With CONFIRM_EXIT false, back finishes directly. The latest dialog is still the one from
        // the previous launch.
        MainActivity third = launch();
        back(third);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(third.isFinishing());
    }

    private static AppOpenManager appOpenManager() {
        // Reads the Application's private list of registered lifecycle callbacks and returns the
        // AppOpenManager among them. The AssertionError means the application registered none.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Object callback : callbacks) if (callback instanceof AppOpenManager) return (AppOpenManager) callback;
        throw new AssertionError("no AppOpenManager registered");
    }

    /** The app leaves the foreground and comes back. */
    private static void foreground(ActivityController<MainActivity> controller) {
        // Pause, stop, restart and resume take the activity into the background and back, which is
        // the return the app-open manager reacts to.
        controller.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void appOpenAdShowsOnReturnToForeground() {
        AppOpenManager manager = appOpenManager();
        // idle lets the fetch started when the application was created finish, so an ad is ready
        // before any activity exists.
        idle();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull("fetched at start", first);
        ActivityController<MainActivity> controller = start();
        // recreate stands for a rotation. Neither it nor the first launch counts as a return to
        // the foreground.
        controller.recreate();
        idle();
        assertNull("neither the launch nor a rotation shows one", AppOpenAd.showing);
        foreground(controller);
        assertSame(first, AppOpenAd.showing);
        assertTrue(AppOpenManager.isShowingAd);

        // a next ad is ready, but none shows while one is on screen
        manager.appOpenAd = null;
        // The field was cleared by hand so that fetchAd loads a second ad while the first is still
        // marked as showing.
        manager.fetchAd();
        idle();
        AppOpenAd waiting = manager.appOpenAd;
        // isShowingAd keeps the waiting ad from replacing the one on screen.
        foreground(controller);
        assertSame(first, AppOpenAd.showing);

        // dismissed: flag cleared, the ad dropped and a fresh one fetched, shown on the next return
        first.dismiss();
        assertFalse(AppOpenManager.isShowingAd);
        idle();
        AppOpenAd fresh = manager.appOpenAd;
        assertNotNull(fresh);
        // The ad fetched after dismissal is a new one, not the ad loaded while the first was
        // showing.
        assertNotSame(waiting, fresh);
        foreground(controller);
        assertSame(fresh, AppOpenAd.showing);

        // the next load fails: a return shows none but starts a load
        e_2.failLoads = true;
        // This dismissal starts a fetch that fails while failLoads is set, leaving no ad.
        fresh.dismiss();
        idle();
        assertNull(manager.appOpenAd);
        e_2.failLoads = false;
        // With loads working again, the return has nothing to show but starts a load, which has
        // finished after foreground's idle.
        foreground(controller);
        assertNull(AppOpenAd.showing);
        assertNotNull(manager.appOpenAd);
    }
}
