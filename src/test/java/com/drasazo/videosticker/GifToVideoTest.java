/*
 * Runs the GIF-to-video screen end to end on real media: setUp writes a GIF and two sound files
 * with ffmpeg into the shadowed external storage, and probe() reads results back with ffprobe.
 * Robolectric's media player and metadata shadows are given fixed durations through MediaInfo and
 * metadata entries. The helpers drive the UI in order: open() taps tile 2, picks a file in
 * FolderPickerDialog and fires the preview surface, then repeat(), music() and save() drive the
 * sub-dialogs. waitFor() runs main-looper tasks one by one with real waiting between them, so
 * background work the app starts can finish.
 */
package com.drasazo.videosticker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drasazo.videosticker.VideoToGifTest.run;
import static com.drasazo.videosticker.VideoToGifTest.taken;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.*;

import app.common.ui.dialog.ProgressDialog;
import c.d.b.a.a.e_2;
import com.google.android.gms.ads.AdView;
import app.dialog.SaveFileDialog;
import app.dialog.number.NumberPickerDialog;
import app.dialog.picker.FolderPickerDialog;
import app.dialog.share.ShareFileDialog;
import app.util.AppUtils;
import app.video.trim.GifToVideoDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Tile 2, GIF to video: pick a GIF, preview it with repeats and music, save it as mp4. */
@RunWith(RobolectricTestRunner.class)
public class GifToVideoTest {
    MainActivity act;
    File sd;
    /**
     * The last picker opened by pick(), kept so a test can read the order of its file list.
     */
    FolderPickerDialog picker;

    @Before
    public void setUp() throws Exception {
        // Storage permissions are granted up front, so the app's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        sd = Environment.getExternalStorageDirectory();
        // A 2 s, 64 x 48, 10 fps test-pattern GIF plus a 0.8 s mp3 and a 1 s wav from a sine tone;
        // open() and music() pick them by name.
        make("testsrc=duration=2:size=64x48:rate=10", "clip.gif");
        make("sine=duration=0.8", "song.mp3");
        make("sine=duration=1", "tune.wav");
        // music plays as 800 ms here
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(800, 0));
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    File make(String src, String name) throws Exception {
        File f = new File(sd, name);
        // -y overwrites files left from an earlier run, -f lavfi reads the synthetic source, and
        // ffmpeg chooses the output format from the name's extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", src, f.getPath());
        return f;
    }

    static String probe(File f, String what) throws Exception {
        // csv=p=0 prints bare values, one per line; newlines become commas, so a file with both
        // streams reads "video,audio".
        return run("ffprobe", "-v", "error", "-show_entries", what, "-of", "csv=p=0", f.getPath()).replace('\n', ',');
    }

    static double secs(File f) throws Exception {
        // Throws NumberFormatException if ffprobe prints anything other than a single number.
        return Double.parseDouble(probe(f, "format=duration"));
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due, which is how
        // the tests let playback time pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The message of a progress dialog turned into an error, else null. */
    static String error(ProgressDialog p) {
        // The dialog shows its action row only in the error state, so a dialog still at work gives
        // null.
        return p.actionLayout.getVisibility() == View.VISIBLE ? p.messageView.getText().toString() : null;
    }

    /** Runs main-thread tasks one at a time, waiting for ffmpeg between them, until done. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // Real time, 60 s at most, because the ffmpeg work runs for real outside the looper.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running one task per check stops as soon as done holds, before later tasks can
            // change the state; when nothing is queued, a short sleep lets background threads move
            // on.
            if (shadowOf(getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(getMainLooper()).runOneTask();
        }
    }

    @SuppressWarnings("unchecked")
    <T> T frag(String tag) {
        // Unchecked: a fragment of another type fails with ClassCastException where the caller
        // uses it.
        return (T) act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the picker's list, then taps the row of name. */
    void pick(String tag, String name) throws Exception {
        // The picker's list gets its adapter only after loading, so both the fragment and the
        // adapter are waited for; idle(0) then lets the list lay out its rows.
        waitFor(() -> frag(tag) != null && ((FolderPickerDialog) frag(tag)).rv.getAdapter() != null);
        idle(0);
        picker = frag(tag);
        // indexOf gives -1 for a name not in the list; the holder lookup then returns null and the
        // click fails.
        picker.rv.findViewHolderForAdapterPosition(picker.files.indexOf(new File(sd, name))).itemView.performClick();
    }

    GifToVideoDialog open(String gif) throws Exception {
        idle(0);
        // layout2 is tile 2; the wait ends on either the preview dialog or an error on the
        // activity's progress dialog, and null is returned for the error.
        act.binding.layout2.performClick();
        pick("FolderPickerDialog", gif);
        waitFor(() -> frag("GifToVideoDialog") != null || error(act.dialog) != null);
        GifToVideoDialog d = frag("GifToVideoDialog");
        if (d == null) return null;
        // as on a device, the surface comes before the banner ad's answer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtils.getGifPreviewPath(act)), new MediaInfo(2000, 0));
        SurfaceHolder h = d.views.surfaceView.getHolder();
        // Robolectric makes no real surface, so surfaceCreated is called by hand on every callback
        // registered on the fake holder; the 2000 ms entry above is added first so it is in place
        // when they run.
        for (SurfaceHolder.Callback cb : shadowOf(d.views.surfaceView).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(h);
        idle(0);
        return d;
    }

    NumberPickerDialog repeat(GifToVideoDialog d, int n) {
        d.views.layoutRepeat.performClick();
        NumberPickerDialog np = (NumberPickerDialog) ShadowDialog.getLatestDialog();
        // The value is set on the picker directly and OK applies it; the dialog is returned so a
        // test can check its range.
        np.picker.setValue(n);
        np.okButton.performClick();
        return np;
    }

    void music(GifToVideoDialog d, String name) throws Exception {
        idle(0);
        d.views.layoutMusic.performClick();
        pick("AudioPickerDialog", name);
        // Conversion ends with the progress dialog dismissed or turned into an error, which the
        // caller then checks.
        waitFor(() -> !d.progressDialog.isShowing() || error(d.progressDialog) != null);
    }

    File save(GifToVideoDialog d) throws Exception {
        idle(0);
        // iv_right opens SaveFileDialog; its save button starts the work, and the wait ends at the
        // share dialog or a progress error.
        d.views.header.findViewById(R.id.iv_right).performClick();
        idle(0);
        SaveFileDialog s = frag("SaveFileDialog");
        s.saveButton.performClick();
        waitFor(() -> frag("ShareFileDialog") != null || error(d.progressDialog) != null);
        // Built from the chosen name, so the file exists only when the save succeeded.
        return new File(AppUtils.getSavedLocation(act), s.fileName);
    }

    void shared(File out, double seconds, String streams) throws Exception {
        assertEquals(out, ((ShareFileDialog) frag("ShareFileDialog")).file);
        assertEquals(streams, probe(out, "stream=codec_type"));
        // The stream types must match exactly, and the length must be within 0.3 s.
        assertEquals(seconds, secs(out), 0.3);
    }

    /** Taps the preview at x through the dialog's window, as a finger does. */
    void tap(GifToVideoDialog d, float x, boolean twice) {
        int[] at = new int[2];
        // The preview's window position turns x into window coordinates; y sits 50 px below its
        // top.
        d.views.layoutMax.getLocationInWindow(at);
        View decor = d.getDialog().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // One or two passes at i = 0 and 100 ms, each a down and an up 50 ms later; idle(400)
        // moves the clock past the gesture delays before the test checks.
        for (int i = 0; i < (twice ? 200 : 100); i += 100) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t + i, t + i, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 50, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(t + i, t + i + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + 50, 0));
        }
        idle(400);
    }

    int icon(GifToVideoDialog d) {
        // The resource id the play button's drawable was loaded from, so ic_play and ic_pause can
        // be told apart.
        return shadowOf(d.views.ivPlay.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gifPickerListsNewestFirstAndOpensPreview() throws Exception {
        File old = make("testsrc=duration=1:size=32x32:rate=5", "old.gif");
        // Made 100 s older than clip.gif, so the newest-first list puts it second.
        old.setLastModified(System.currentTimeMillis() - 100000);
        GifToVideoDialog d = open("clip.gif");
        assertEquals("[" + new File(sd, "clip.gif") + ", " + old + "]", picker.files.toString());
        // After a good pick the activity is at stage 6, its progress dialog is gone, the copied
        // GIF matches the source in size and the preview lasts about 2 s.
        assertEquals(6, act.stage);
        assertFalse(act.dialog.isShowing());
        assertEquals(new File(sd, "clip.gif").length(), new File(AppUtils.getCopyGifPath(act)).length());
        assertEquals(2.0, secs(new File(AppUtils.getGifPreviewPath(act))), 0.2);
        // the banner refreshes: the same ad view stays, once
        AdView banner = (AdView) d.views.layoutAd.getChildAt(0);
        banner.a(new e_2(new e_2.a_2()));
        idle(0);
        assertEquals(1, d.views.layoutAd.getChildCount());

        Files.write(new File(sd, "bad.gif").toPath(), "not a gif".getBytes());
        // iv_left closes the preview; a text file named .gif then ends in the file_not_supported
        // error and no preview dialog.
        d.views.header.findViewById(R.id.iv_left).performClick();
        assertNull(open("bad.gif"));
        assertEquals(act.getString(R.string.file_not_supported), error(act.dialog));
    }

    @Test
    public void previewPlaysRepeatsSeeksAndFollowsGestures() throws Exception {
        GifToVideoDialog d = open("clip.gif");
        assertEquals(2000, d.views.seekBar.getMax());
        NumberPickerDialog np = repeat(d, 2);
        // The repeat picker ranges from 0 to 200; repeat n plays n + 1 passes, so 2 gives a 2000 ×
        // 3 = 6000 ms bar, shown as 00:06.
        assertEquals(0, np.picker.getMinValue());
        assertEquals(200, np.picker.getMaxValue());
        assertEquals("Repeat (2)", d.views.tvRepeat.getText().toString());
        assertEquals(6000, d.views.seekBar.getMax());
        assertEquals("00:06", d.views.chrTotalTime.getText().toString());

        // {timeline ms, pass, offset in the pass}; seeking happens on release
        for (int[] s : new int[][] {{4500, 2, 500}, {2000, 0, 2000}, {2001, 1, 1}, {0, 0, 0}}) {
            // 4500 = 2 × 2000 + 500 lands in pass 2 at 500; 2000 is the end of pass 0, and pass 1
            // starts at 2001 with offset 1; while paused the bar keeps its value after 100 ms.
            d.views.seekBar.setProgress(s[0]);
            shadowOf(d.views.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(d.views.seekBar);
            idle(0);
            assertEquals(s[1], d.currentRepeat);
            assertEquals(s[2], d.videoPlayer.getCurrentPosition());
            idle(100);
            assertEquals(s[0], d.views.seekBar.getProgress());
        }
        // plays the clip three times, then stops at the start
        d.views.ivPlay.performClick();
        assertEquals(R.drawable.ic_pause, icon(d));
        // After 2100 ms the first 2000 ms pass is over and the second is playing; 4000 ms later,
        // past the 6000 ms total, play stops and the pass returns to 0.
        idle(2100);
        assertEquals(1, d.currentRepeat);
        assertTrue(d.videoPlayer.isPlaying());
        idle(4000);
        assertEquals(0, d.currentRepeat);
        assertFalse(d.videoPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(d));

        // gestures on the preview: double taps skip 3 s right / left, single taps toggle play
        AppUtils.setPrefInt(act, "SKIP_PERIOD_LENGTH", 3);
        // From 0, a double tap at x 300 skips 3000 ms to pass 1 at 1000; one at x 10 goes back 3 s
        // to 0.
        tap(d, 300, true);
        assertEquals(1, d.currentRepeat);
        assertEquals(1000, d.videoPlayer.getCurrentPosition());
        tap(d, 10, true);
        assertEquals(0, d.videoPlayer.getCurrentPosition());
        tap(d, 100, false);
        assertTrue(d.videoPlayer.isPlaying());
        tap(d, 100, false);
        assertFalse(d.videoPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(d));
        // With both gesture settings off, taps neither seek nor start playback.
        AppUtils.setPrefBoolean(act, "DOUBLE_TAP", false);
        AppUtils.setPrefBoolean(act, "SINGLE_TAP", false);
        int at = d.videoPlayer.getCurrentPosition();
        tap(d, 300, true);
        tap(d, 100, false);
        assertEquals(at, d.videoPlayer.getCurrentPosition());
        assertFalse(d.videoPlayer.isPlaying());
    }

    @Test
    public void musicMp3UsedAsIsOtherConvertedUnreadableRefused() throws Exception {
        GifToVideoDialog d = open("clip.gif");
        music(d, "song.mp3");
        // An mp3 is kept as copy.mp3 in the music folder; other audio is converted to a
        // number-named mp3, and an unreadable file ends in file_not_supported.
        assertEquals(AppUtils.getMusicPath(act) + "/copy.mp3", d.musicPath);
        assertNotNull(d.musicPlayer);

        music(d, "tune.wav");
        assertNull(error(d.progressDialog));
        assertTrue(d.musicPath.matches(".*/\\d+\\.mp3"));
        assertEquals("mp3", probe(new File(d.musicPath), "stream=codec_name"));

        Files.write(new File(sd, "bad.wav").toPath(), "noise".getBytes());
        music(d, "bad.wav");
        assertEquals(act.getString(R.string.file_not_supported), error(d.progressDialog));
    }

    @Test
    public void saveWithoutRepeatOrMusicCopiesPreview() throws Exception {
        File out = save(open("clip.gif"));
        shared(out, 2.0, "video");
        // The same length as the preview: with nothing to add, the save copies the preview file as
        // it is.
        assertEquals(new File(AppUtils.getGifPreviewPath(act)).length(), out.length());
    }

    @Test
    public void saveWithRepeatRendersEveryPass() throws Exception {
        GifToVideoDialog d = open("clip.gif");
        repeat(d, 2);
        // With the mp4 name taken, the saved name ends in " (0).mp4"; two repeats give 3 × 2 = 6
        // s.
        taken(act, "mp4");
        File out = save(d);
        assertTrue(out.getName().endsWith(" (0).mp4"));
        shared(out, 6.0, "video");

        // the GIF copy is gone: the render writes nothing and the save fails
        ((ShareFileDialog) frag("ShareFileDialog")).dismiss();
        new File(AppUtils.getCopyGifPath(act)).delete();
        assertFalse(save(d).exists());
        assertEquals(act.getString(R.string.error_general), error(d.progressDialog));
    }

    /** Registers the durations AudioConcatTask reads, saves, returns concat.mp3 in music lengths. */
    double saveWithMusic(GifToVideoDialog d, String video, String ms, double seconds) throws Exception {
        music(d, "song.mp3");
        // The shadow retriever has no real durations, so the video's and the music's lengths are
        // registered by path before saving; the result is the concat file's length divided by one
        // music copy.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaMetadataRetriever.addMetadata(d.musicPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "800");
        shared(save(d), seconds, "video,audio");
        return secs(new File(AppUtils.getConcatMp3Path(act))) / secs(new File(d.musicPath));
    }

    @Test
    public void saveWithMusicLoopsItToCoverTheClip() throws Exception {
        // 2000 / 800 + 1 = 3 copies of the music, saved under "<time> (0).mp4"
        taken(act, "mp4");
        // The muxed file must be within 0.3 s of 2.0, so it follows the clip rather than the 3 ×
        // 0.8 = 2.4 s of music.
        assertEquals(3, saveWithMusic(open("clip.gif"), AppUtils.getGifPreviewPath(act), "2000", 2.0), 0.3);
        assertTrue(((ShareFileDialog) frag("ShareFileDialog")).file.getName().endsWith(" (0).mp4"));
    }

    @Test
    public void saveWithRepeatAndMusicRendersLoopsAndMuxes() throws Exception {
        GifToVideoDialog d = open("clip.gif");
        // One repeat makes the rendered GIF concat 4 s long, and that is the video whose length
        // the music must cover.
        repeat(d, 1);
        // 4000 / 800 + 1 = 6 copies
        assertEquals(6, saveWithMusic(d, AppUtils.getGifConcatPath(act), "4000", 4.0), 0.3);
        assertEquals(4.0, secs(new File(AppUtils.getGifConcatPath(act))), 0.3);
    }
}
