/*
 * Exercises the main screen's settings tile and info tile under Robolectric on a 400×1200 dp
 * screen. start grants storage permissions and launches MainActivity. openSettings clicks tile 4
 * and fetches the SettingsDialogFragment by its class-name tag, and the row helpers idle before
 * reading or clicking rows of its recycler view. Tests cover background folder and cache sizing,
 * the file-name format and collision numbering, deleting files and cache, gesture switches, the
 * skip-period picker, saved-location picking, banners and a single info dialog. reset restores
 * Build.VERSION.SDK_INT, which one test overrides.
 */
package com.drasazo.videosticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drasazo.videosticker.VideoToGifTest.idle;
import static com.drasazo.videosticker.VideoToGifTest.waitFor;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdView;

import app.common.dialog.InfoDialog;
import c.d.b.a.a.e_2;
import app.dialog.SaveFileDialog;
import app.dialog.number.NumberPickerDialog;
import app.dialog.picker.FolderPickerDialog;
import app.ui.dialog.choice.ChoiceDialog;
import app.ui.dialog.confirm.ConfirmDialog;
import app.util.AppUtils;
import app.video.trim.SettingsDialogFragment;

import java.io.*;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tile 4 (settings rows and what each does) and tile 3 (app info) of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SettingsTileTest {
    /**
     * Set by start and openSettings and shared by the helpers, so each test calls start before
     * anything else.
     */
    MainActivity activity;
    SettingsDialogFragment settings;

    @After
    public void reset() { ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel()); }

    /**
     * Creates the parent folders and writes a file of the given length filled with zero bytes, so
     * folder sizes can be predicted exactly.
     */
    static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    void start() {
        // Granted before launch so storage checks made while the activity and the settings rows
        // start will pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    FragmentManager fm() { return activity.getSupportFragmentManager(); }

    void openSettings() {
        // Clicking tile 4 shows the settings fragment. idle lets the fragment transaction commit
        // before the lookup by its class-name tag.
        activity.binding.layout4.performClick();
        idle();
        settings = (SettingsDialogFragment) fm().findFragmentByTag(SettingsDialogFragment.class.getSimpleName());
    }

    View row(int position) {
        // The idle comes first so the recycler view has laid out and bound the row. An unbound
        // position yields a null holder and the call fails.
        idle();
        return settings.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /**
     * Reads the model's description, which can change before the row is rebound; desc reads the
     * bound row's text instead.
     */
    String item(int position) { return settings.items.get(position).description; }

    String desc(int position) { return text(row(position), R.id.tv_description); }

    void tap(int position) {
        row(position).performClick();
        idle();
    }

    @Test
    public void rowsShowFolderAndCacheSizes() throws Exception {
        start();
        File saved = new File(AppUtils.getSavedLocation(activity));
        // 2048 + 1024 = 3072 bytes under the saved folder, one of them in a subfolder, shown as
        // 3.0 KB.
        write(new File(saved, "a/one.gif"), 2048);
        write(new File(saved, "two.mp4"), 1024);
        // The external cache is emptied first, so its size comes only from the 1536-byte file,
        // shown as 1.5 KB.
        AppUtils.deleteRecursive(activity.getExternalCacheDir());
        write(new File(activity.getExternalCacheDir(), ".video/x.mp4"), 1536);
        List<String> atStart = new ArrayList<>();
        // Captures the descriptions of rows 3 and 4 at the moment the fragment starts, before
        // background sizing can finish, to prove both begin as calculating….
        fm().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager m, Fragment f) {
                if (f instanceof SettingsDialogFragment) {
                    SettingsDialogFragment s = (SettingsDialogFragment) f;
                    atStart.add(s.items.get(3).description);
                    atStart.add(s.items.get(4).description);
                }
            }
        }, false);
        openSettings();
        assertEquals(List.of("calculating…", "calculating…"), atStart);
        // Polls until both sizes are filled in.
        waitFor(() -> !item(3).startsWith("calc") && !item(4).startsWith("calc"));
        StringBuilder rows = new StringBuilder();
        // Nine rows are joined as title=description. The File and Gesture headers have empty
        // descriptions, and the gesture rows keep fixed texts.
        for (int i = 0; i < 9; i++) rows.append(text(row(i), R.id.tv_title)).append('=').append(desc(i)).append('|');
        assertEquals("File=|Saved location=" + saved.getPath() + "|File name format=yyyyMMdd_kkmmss|Delete all files=3.0 KB|"
                + "Clear cache=1.5 KB|Gesture=|Single tap=Play or pause the video|Double tap=Skip back or forward|"
                + "Skip period length=10 seconds|", rows.toString());
    }

    @Test
    public void fileNameFormatChoiceDrivesNextName() {
        start();
        openSettings();
        // Row 2 opens a choice of two formats. The current one is disabled, so clicking it leaves
        // the dialog open, while the other stores the new format and closes the dialog.
        tap(2);
        ChoiceDialog choice = (ChoiceDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.buttonLayout.getChildCount());
        View current = choice.buttonLayout.getChildAt(0), other = choice.buttonLayout.getChildAt(1);
        assertEquals("yyyyMMdd_kkmmss", ((TextView) current).getText().toString());
        assertFalse(current.isEnabled());
        current.performClick();
        assertTrue(choice.isShowing());
        other.performClick();
        idle();
        assertFalse(choice.isShowing());
        assertEquals("ddMMyyyy_kkmmss", AppUtils.getFileNameFormat(activity));
        assertEquals("ddMMyyyy_kkmmss", desc(2));

        String folder = AppUtils.getSavedLocation(activity);
        // When nothing clashes, the name is the current time in the chosen format plus .gif.
        String name = AppUtils.generateFileName(activity, folder, "gif");
        assertEquals(DateFormat.format("ddMMyyyy_kkmmss", System.currentTimeMillis()) + ".gif", name);
        new File(folder).mkdirs();
        // Occupying the name with a directory makes the next call add a counter: stem (0).gif,
        // then stem (1).gif once that name is taken too.
        assertTrue(new File(folder, name).mkdir());
        // Dropping the 4 characters of ".gif" leaves the stem.
        String stem = name.substring(0, name.length() - 4);
        assertEquals(stem + " (0).gif", AppUtils.generateFileName(activity, folder, "gif"));
        assertTrue(new File(folder, stem + " (0).gif").mkdir());
        assertEquals(stem + " (1).gif", AppUtils.generateFileName(activity, folder, "gif"));
    }

    @Test
    public void deleteAllFilesAsksThenEmptiesSavedLocation() throws Exception {
        start();
        File saved = new File(AppUtils.getSavedLocation(activity));
        write(new File(saved, "a/one.gif"), 2048);
        openSettings();
        // 2048 bytes show as 2.0 KB once sizing ends; the row is tapped only after that.
        waitFor(() -> item(3).equals("2.0 KB"));
        tap(3);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete all files in the saved location?", confirm.messageView.getText().toString());
        // Cancel leaves both the file and the shown size unchanged.
        confirm.cancelButton.performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertTrue(new File(saved, "a/one.gif").exists());
        assertEquals("2.0 KB", desc(3));

        tap(3);
        confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // OK closes the dialog at once and marks the row deleting… while removal runs in the
        // background. At the end the saved folder itself is gone and the size reads 0 B.
        confirm.okButton.performClick();
        assertFalse(confirm.isShowing());
        assertEquals("deleting…", item(3));
        waitFor(() -> item(3).equals("0 B"));
        assertEquals("0 B", desc(3));
        assertFalse(saved.exists());
    }

    @Test
    public void clearCacheEmptiesExternalCache() throws Exception {
        start();
        File cached = new File(activity.getExternalCacheDir(), ".gif/x.gif");
        write(cached, 4096);
        openSettings();
        waitFor(() -> !item(4).startsWith("calc"));
        // Row 4 clears without a confirmation. The row reads deleting… right after the click, then
        // 0 B once the cache file is gone.
        row(4).performClick();
        assertEquals("deleting…", item(4));
        waitFor(() -> item(4).equals("0 B"));
        assertEquals("0 B", desc(4));
        assertFalse(cached.exists());
    }

    @Test
    public void gestureRowsFlipPreferenceAndSwitch() {
        start();
        openSettings();
        // Rows 6 and 7 are single tap and double tap. Starting from enabled, each tap flips both
        // the stored preference and the row's switch, checked as true, false, true.
        for (int p = 6; p <= 7; p++) {
            for (boolean on : new boolean[] {true, false, true}) {
                assertEquals(on, p == 6 ? AppUtils.isSingleTapEnabled(activity) : AppUtils.isDoubleTapEnabled(activity));
                assertEquals(on, ((Switch) row(p).findViewById(R.id.sw)).isChecked());
                tap(p);
            }
        }
    }

    @Test
    public void skipPeriodPickerStoresChoice() {
        // Storing 7 before launch shows that the row reads the preference. The picker then opens
        // at that value within its range of 1 to 20.
        AppUtils.setPrefInt(RuntimeEnvironment.getApplication(), "SKIP_PERIOD_LENGTH", 7);
        start();
        openSettings();
        assertEquals("7 seconds", desc(8));
        tap(8);
        NumberPickerDialog picker = (NumberPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, picker.picker.getMinValue());
        assertEquals(20, picker.picker.getMaxValue());
        assertEquals(7, picker.picker.getValue());
        picker.picker.setValue(15);
        // the dialog keeps most of the screen's width; a finger's tap on OK, through its window
        View decor = picker.getWindow().getDecorView();
        // The dialog must be wider than 0.8 × the display's widthPixels.
        assertTrue(decor.getWidth() > activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        assertTrue(picker.okButton.getWidth() > 0);
        int[] at = new int[2];
        picker.okButton.getLocationInWindow(at);
        // x and y are the centre of OK in window coordinates. Down and up, 50 ms apart, go through
        // the decor view so ordinary hit-testing routes the tap to the button.
        float x = at[0] + picker.okButton.getWidth() / 2f, y = at[1] + picker.okButton.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // After OK, the value 15 is stored and the row text follows it.
        assertEquals(15, AppUtils.getSkipPeriod(activity));
        assertEquals("15 seconds", desc(8));
    }

    @Test
    public void savedLocationFixedOnRAndSpaceRefusedBelow() {
        start();
        // The location before any change and the picker's fragment tag are captured for later
        // checks.
        String before = AppUtils.getSavedLocation(activity), tag = FolderPickerDialog.class.getSimpleName();
        openSettings();
        Object last = ShadowDialog.getLatestDialog();
        // At the runner's own API level the row is disabled, and a tap opens neither a picker nor
        // a new dialog.
        assertFalse(row(1).isEnabled());
        tap(1);
        assertNull(fm().findFragmentByTag(tag));
        assertSame(last, ShadowDialog.getLatestDialog());

        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "My Clips").mkdirs();
        new File(storage, "clips").mkdirs();
        for (String pick : new String[] {"My Clips", "clips"}) {
            // SDK_INT reads Q only around the click, so the row opens the folder picker. It is
            // restored before idle so the rest runs at the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
            row(1).performClick();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
            idle();
            FolderPickerDialog folders = (FolderPickerDialog) fm().findFragmentByTag(tag);
            // Selects the created folder by its index in the picker's file list and confirms with
            // the select button. The picker fragment is then gone.
            folders.rv.findViewHolderForAdapterPosition(folders.files.indexOf(new File(storage, pick))).itemView.performClick();
            folders.dialog.findViewById(R.id.btn_select).performClick();
            idle();
            assertNull(fm().findFragmentByTag(tag));
            // A path with a space is refused with an error, and the stored location and the row
            // stay as before. The second pick, clips, is accepted and becomes the saved location.
            if (pick.contains(" ")) {
                ConfirmDialog error = (ConfirmDialog) ShadowDialog.getLatestDialog();
                assertEquals("The folder path cannot contain a space", error.messageView.getText().toString());
                assertEquals(before, AppUtils.getSavedLocation(activity));
                assertEquals(before, desc(1));
                error.okButton.performClick();
            }
        }
        String clips = new File(storage, "clips").getPath();
        assertEquals(clips, AppUtils.getSavedLocation(activity));
        assertEquals(clips, desc(1));
    }

    @Test
    public void bannersShowInSettingsAndSaveDialogs() {
        start();
        openSettings();
        // The settings dialog's ad frame holds a banner view as its first child.
        FrameLayout frame = settings.dialog.findViewById(R.id.layout_ad);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(frame.getChildAt(0) instanceof AdView);
        // a refresh loads into the same banner
        ((AdView) frame.getChildAt(0)).a(new e_2(new e_2.a_2()));
        idle();
        // Still one child after the extra load, so the existing banner was reused rather than
        // added again.
        assertEquals(1, frame.getChildCount());
        // A SaveFileDialog with an empty callback is shown only to check that its banner view is
        // visible.
        new SaveFileDialog(true, "gif", f -> { }).show(fm(), "save");
        idle();
        SaveFileDialog save = (SaveFileDialog) fm().findFragmentByTag("save");
        assertEquals(View.VISIBLE, save.dialog.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void infoTileOpensOneInfoDialog() {
        start();
        // Two clicks, each followed by idle, still leave exactly one InfoDialog among the
        // fragments.
        activity.binding.layout3.performClick();
        idle();
        activity.binding.layout3.performClick();
        idle();
        assertEquals(1, fm().getFragments().stream().filter(f -> f instanceof InfoDialog).count());
        AlertDialog info = (AlertDialog) ((InfoDialog) fm().findFragmentByTag(InfoDialog.class.getSimpleName())).getDialog();
        assertTrue(info.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(info).getTitle().toString());
        // The message begins with the version line followed by a blank line.
        assertTrue(shadowOf(info).getMessage().toString().startsWith("Version 1.0\n\n"));
    }
}
