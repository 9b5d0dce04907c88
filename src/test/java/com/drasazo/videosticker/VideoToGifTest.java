/*
 * Drives the first tile's video-to-GIF flow on Robolectric: the permission dialog, the video
 * picker, the copy or conversion of the picked file, trimming, naming and the final GIF. Real
 * ffmpeg and ffprobe processes make the test clips and measure the output, while media() makes the
 * shadow media classes report a 3 s duration. Most checks read fields of the activity and its
 * dialogs directly. Work that takes more than one looper pass is awaited with waitFor, which
 * alternates main-looper idling with short sleeps. Static shadow and app state is reset after each
 * test so tests do not affect one another.
 */
package com.drasazo.videosticker;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppKeys;
import app.dialog.SaveFileDialog;
import app.dialog.picker.FolderPickerDialog;
import app.dialog.share.ShareFileDialog;
import app.file.FileUtils;
import app.model.media.VideoItem;
import app.sticker.handlers.GifConversionListener;
import app.sticker.handlers.VideoCopyCallback;
import app.sticker.handlers.trim.TrimDialogFragment;
import app.ui.fragment.PermissionDialogFragment;
import app.util.AppUtils;
import app.view.dialog.InputDialog;
import com.drasazo.videosticker.view.timepicker.K4LVideoTrimmer;
import com.drasazo.videosticker.view.timepicker.RangeSeekBarView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Tile 1 (video to GIF): permission, video picker, copy/convert, trim, save name, GIF conversion. */
@RunWith(RobolectricTestRunner.class)
public class VideoToGifTest {
    static final String[] PERMS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Fragment tags are simple class names; the trim dialog later appears under the picker's tag
     * (147–148).
     */
    static final String PICKER = FolderPickerDialog.class.getSimpleName(), PERM = PermissionDialogFragment.class.getSimpleName(),
            SAVE = SaveFileDialog.class.getSimpleName(), SHARE = ShareFileDialog.class.getSimpleName();

    @After
    public void reset() {
        // The create listener is static in ShadowMediaPlayer, so leaving it set would resize every
        // player in later tests.
        ShadowMediaPlayer.setCreateListener(null);
        AppKeys.savedGifPath = "";
    }

    @Test
    public void tile1TurnsAPickedVideoIntoAGif() throws Exception {
        File old = video("old.avi", "320x240");
        // Dated one hour back, so the picker's newest-first order puts big.mp4 in row 0 and this
        // clip in row 1.
        old.setLastModified(System.currentTimeMillis() - 3_600_000);
        // Made in a Movies subfolder, so the listing has to find it there as well.
        File big = video("Movies/big.mp4", "1280x960");
        grant();
        MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        // The picked mp4 is copied to this path, and the trim dialog opens on it (149).
        String copy = AppUtils.getVideoPath(a) + "/copy.mp4";
        // Registers 3000 ms for the original, the copy and the old clip, so picker rows read
        // 00:00:03.
        media(big.getPath(), copy, old.getPath());
        // Every MediaPlayer created from here on reports 1280×960, the size of big.mp4.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 960);
        });

        a.binding.layout1.performClick();
        idle();
        FolderPickerDialog picker = (FolderPickerDialog) fm.findFragmentByTag(PICKER);
        // The adapter is swapped in after some looper passes, so the rows are read only once it is
        // the video list adapter.
        waitFor(() -> picker.rv.getAdapter() instanceof app.video.list.VideoListAdapter);
        // newest first, with name, duration and size
        assertEquals("big.mp4 00:00:03 " + FileUtils.formatFileSize(big), texts(row(picker.rv, 0)));
        assertEquals("old.avi 00:00:03 " + FileUtils.formatFileSize(old), texts(row(picker.rv, 1)));
        row(picker.rv, 0).performClick();
        idle();
        assertFalse(picker.isAdded());

        waitFor(() -> fm.findFragmentByTag(PICKER) instanceof TrimDialogFragment);
        TrimDialogFragment trim = (TrimDialogFragment) fm.findFragmentByTag(PICKER);
        assertEquals(copy, trim.path);
        // Equal length shows the mp4 was copied unchanged; the avi case in another test goes
        // through conversion instead.
        assertEquals(big.length(), new File(copy).length());
        K4LVideoTrimmer t = trim.views.trimmerView;
        assertEquals(Uri.fromFile(new File(copy)), t.videoUri);
        // the device prepares the preview, and the trimmer learns the clip's length
        shadowOf(t.videoView).getOnPreparedListener().onPrepared(MediaPlayer.create(a, t.videoUri));
        assertEquals(3000, t.durationMs);
        // a finger drags the thumbs to about 1.4 s and 2.9 s
        drag(trim, t.rangeSeekBar, 0, 1400 / 3000f);
        drag(trim, t.rangeSeekBar, 1, 2900 / 3000f);
        assertEquals(1400, t.startMs, 30);
        assertEquals(2900, t.endMs, 30);
        // The right header icon confirms the trim and opens the save dialog.
        trim.views.headerView.findViewById(R.id.iv_right).performClick();
        idle();

        SaveFileDialog save = (SaveFileDialog) fm.findFragmentByTag(SAVE);
        String saved = AppUtils.getSavedLocation(a);
        // Row 0 shows the save folder; row 1 shows the generated name, eight digits, an underscore
        // and six digits, then .gif.
        assertEquals(saved, save.items.get(0).description);
        assertTrue(save.items.get(1).description, save.items.get(1).description.matches("\\d{8}_\\d{6}\\.gif"));
        InputDialog input = rename(save);
        assertTrue(input.isShowing());
        input.editText.setText("my_gif");
        input.okButton.performClick();
        assertFalse(input.isShowing());
        // Typing "my_gif" yields "my_gif.gif", so the extension is added to the typed name.
        assertEquals("my_gif.gif", save.items.get(1).description);
        save.saveButton.performClick();

        // Conversion ends with the share dialog, so its appearance means the GIF is written.
        waitFor(() -> fm.findFragmentByTag(SHARE) != null);
        File gif = new File(saved, "my_gif.gif");
        assertEquals(gif, ((ShareFileDialog) fm.findFragmentByTag(SHARE)).file);
        // The activity's progress dialog must be closed by then.
        assertFalse(a.dialog.isShowing());
        // the exact range (within a frame at 10 fps), smaller side scaled to 720
        String[] probe = probe(gif);
        // The 1280×960 source is scaled by 720/960 = 0.75, which gives 960×720.
        assertEquals("960x720", probe[0] + "x" + probe[1]);
        // For example, thumbs at 1400 and 2900 ms give 1.5 s; 0.1 s is one frame at 10 fps.
        assertEquals((t.endMs - t.startMs) / 1000.0, Double.parseDouble(probe[2]), 0.1);
        // A media-scanner broadcast for the GIF's file Uri must have been sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(gif).equals(i.getData())));
    }

    @Test
    public void permissionDialogAsksThenOpensPickerOrOffersSettings() {
        // Nothing is granted in this test, so clicking the tile shows the permission dialog
        // instead of the picker.
        MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        a.binding.layout1.performClick();
        idle();
        PermissionDialogFragment p = (PermissionDialogFragment) fm.findFragmentByTag(PERM);
        assertEquals(a.getString(R.string.permission_storage_message), p.messageView.getText().toString());
        p.allowButton.performClick();
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        // refused for good: the settings page is offered
        p.onRequestPermissionsResult(7, PERMS, new int[]{-1, -1});
        assertEquals(a.getString(R.string.permission_refused), p.messageView.getText().toString());
        assertEquals(a.getString(R.string.open_settings), p.allowButton.getText().toString());
        // After a refusal the same button opens this app's details page in system settings.
        p.allowButton.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        // Cancel closes the dialog without going on to the picker.
        p.getDialog().findViewById(R.id.bt_cancel).performClick();
        idle();
        assertNull(fm.findFragmentByTag(PERM));
        assertNull(fm.findFragmentByTag(PICKER));

        // granted: goes on to the picker
        a.binding.layout1.performClick();
        idle();
        p = (PermissionDialogFragment) fm.findFragmentByTag(PERM);
        p.allowButton.performClick();
        // Granted before the callback runs, so the picker opens with the permissions in place.
        grant();
        // 0 is PERMISSION_GRANTED for both.
        p.onRequestPermissionsResult(7, PERMS, new int[]{0, 0});
        idle();
        assertNull(fm.findFragmentByTag(PERM));
        assertTrue(fm.findFragmentByTag(PICKER) instanceof FolderPickerDialog);
    }

    @Test
    public void otherTypesAreConvertedAndUnreadableFilesFail() throws Exception {
        File avi = video("clip.avi", "320x240");
        grant();
        MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        // Calls the copy callback directly, without going through the picker.
        new VideoCopyCallback(a).onVideoPicked(new VideoItem(avi));
        assertTrue(a.dialog.isShowing());
        waitFor(() -> fm.findFragmentByTag(PICKER) instanceof TrimDialogFragment);
        assertEquals(1, a.stage);
        // The avi is first copied under its own extension, then converted to the mp4 path, and the
        // trim dialog opens on the converted file.
        assertTrue(new File(AppUtils.getVideoPath(a), "copy.avi").isFile());
        String convert = AppUtils.getConvertMp4Path(a);
        assertEquals(convert, ((TrimDialogFragment) fm.findFragmentByTag(PICKER)).path);
        // The converted clip keeps the source's 3 s, within 0.2 s.
        assertEquals(3.0, Double.parseDouble(probe(new File(convert))[2]), 0.2);

        // A text file with a video extension must fail conversion and show file_not_supported.
        File text = new File(Environment.getExternalStorageDirectory(), "notes.avi");
        Files.write(text.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        new VideoCopyCallback(a).onVideoPicked(new VideoItem(text));
        waitFor(() -> a.getString(R.string.file_not_supported).equals(a.dialog.messageView.getText().toString()));
        // The converted file from the first half existed at 237 and no longer exists after the
        // failure.
        assertFalse(new File(convert).exists());
    }

    @Test
    public void fileNameMustBeNewAndPlain() throws Exception {
        MainActivity a = start();
        String saved = AppUtils.getSavedLocation(a);
        new File(saved).mkdirs();
        new File(saved, "taken.gif").createNewFile();
        // A path that does not exist still opens the save dialog, because naming does not need a
        // playable video.
        new GifConversionListener(a, "/none.mp4").onTrimmed("/none.mp4", 0, 1000);
        idle();
        SaveFileDialog save = (SaveFileDialog) a.getSupportFragmentManager().findFragmentByTag(SAVE);
        String generated = save.fileName;
        InputDialog input = rename(save);
        // The input is prefilled with the generated name without ".gif".
        assertEquals(generated.replace(".gif", ""), input.editText.getText().toString());
        // "taken" would become taken.gif, which already exists, so it is refused with a toast.
        input.editText.setText("taken");
        input.okButton.performClick();
        assertEquals(a.getString(R.string.file_existed), toast());
        // A name with a space and an empty name are both refused with the same toast.
        for (String bad : new String[] {"my gif", ""}) {
            input.editText.setText(bad);
            input.okButton.performClick();
            assertEquals(a.getString(R.string.file_name_valid), toast());
        }
        // After every refusal the input stays open and row 1 still shows the generated name.
        assertTrue(input.isShowing());
        assertEquals(generated, save.items.get(1).description);
    }

    @Test
    public void gifSaveReportsAnUnplayableVideoAndTakesANumberedName() throws Exception {
        MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        // the player cannot open the video
        new GifConversionListener(a, "/none.mp4").onTrimmed("/none.mp4", 0, 1000);
        idle();
        ((SaveFileDialog) fm.findFragmentByTag(SAVE)).saveButton.performClick();
        idle();
        assertEquals(a.getString(R.string.file_not_supported), a.dialog.messageView.getText().toString());

        // the time name is taken, so the GIF gets "<time> (0).gif"
        File clip = video("clip.mp4", "320x240");
        // Gives the clip's path and its Uri 3000 ms, as for the main test.
        media(clip.getPath());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        // Every time-made name for the next minute now exists, so the name generated just after
        // gets " (0)" added.
        taken(a, "gif");
        new GifConversionListener(a, clip.getPath()).onTrimmed(clip.getPath(), 0, 1000);
        idle();
        SaveFileDialog save = (SaveFileDialog) fm.findFragmentByTag(SAVE);
        assertTrue(save.fileName, save.fileName.endsWith(" (0).gif"));
        save.saveButton.performClick();
        waitFor(() -> fm.findFragmentByTag(SHARE) != null);
        // The 0 to 1000 ms trim gives a GIF of about 1 s.
        assertEquals(1.0, Double.parseDouble(probe(new File(AppUtils.getSavedLocation(a), save.fileName))[2]), 0.1);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks once per pass, idling the main looper and then sleeping 50 ms so other threads can
     * progress; it fails with "timed out" after 60 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
    }

    /** A 3 s testsrc clip of the given size under shared storage, made by ffmpeg. */
    static File video(String name, String size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the parent folder for names such as "Movies/big.mp4".
        f.getParentFile().mkdirs();
        // -y overwrites an existing file; testsrc at rate 10 for 3 s gives 30 frames, and ffmpeg
        // picks the container from the name's extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=" + size + ":rate=10", f.getPath());
        return f;
    }

    /** Takes the time-made names of the next minute in the saved location. */
    static void taken(Context c, String extension) throws Exception {
        File saved = new File(AppUtils.getSavedLocation(c));
        saved.mkdirs();
        long now = System.currentTimeMillis();
        // The names are one second apart from now, so any name made to the second within the next
        // 60 s already exists.
        for (int s = 0; s < 60; s++) {
            new File(saved, DateFormat.format(AppUtils.getFileNameFormat(c), now + s * 1000L) + "." + extension).createNewFile();
        }
    }

    /** What a device would decode: 3000 ms for each path (and its file Uri). */
    static void media(String... paths) {
        for (String p : paths) {
            // The duration is keyed by both the plain path and the file Uri string, so either form
            // finds it.
            ShadowMediaMetadataRetriever.addMetadata(p, METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(new File(p)).toString(), METADATA_KEY_DURATION, "3000");
            for (String source : new String[] {p, Uri.fromFile(new File(p)).toString()}) {
                // MediaInfo(3000, 0) gives a 3000 ms duration with no preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
            }
        }
    }

    static String run(String... cmd) throws Exception {
        // Stderr is merged, so the failure message at 351 carries the tool's error text; the
        // output is read fully before waitFor.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** {width, height, duration in s}. */
    static String[] probe(File f) throws Exception {
        // csv=p=0 prints the stream line ("960,720") and then the duration line; splitting on
        // commas and whitespace gives {"960", "720", "1.500000"}.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", f.getPath()).split("[,\\s]+");
    }

    static View row(RecyclerView rv, int position) {
        int exactly = View.MeasureSpec.EXACTLY;
        // The list is measured and laid out at 1080×1920 so view holders exist for visible
        // positions; a position outside the laid-out rows returns null and fails on itemView.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a thumb of the range bar to a fraction of its travel, through the dialog's window. */
    static void drag(DialogFragment dialog, RangeSeekBarView bar, int thumb, float to) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Thumb 0's width serves as the handle width for both thumbs, and y is the vertical middle
        // of the bar in window coordinates.
        float handle = bar.thumbs[0].width, y = at[1] + bar.getHeight() / 2f;
        // The drag starts at the thumb's current offset and ends at left + handle/2 + to·(width −
        // handle); e.g. width 1000, handle 40 and to 0.5 give left + 500.
        float from = at[0] + bar.thumbs[thumb].offsetX, x = at[0] + handle / 2 + to * (bar.getWidth() - handle);
        // Events go through the dialog window's decor view, so they follow the normal touch
        // dispatch down to the bar.
        View decor = dialog.getDialog().getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static String texts(View row) {
        // Joins name, time and size with single spaces, the form the picker assertions expect.
        return ((TextView) row.findViewById(R.id.tv_file_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_file_time)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_file_size)).getText();
    }

    static InputDialog rename(SaveFileDialog save) {
        // Row 1 of the save list is the file-name row, and clicking it opens the rename input.
        row(save.recyclerView, 1).performClick();
        return (InputDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest toast's text, null when none was shown. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The text is read from the toast's own view by id, so it only works for toasts built with
        // that layout.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv)).getText().toString();
    }
}
