/*
 * Checks the dialog shown after a save, using real files produced by running ffmpeg on the host
 * with lavfi sources. setUp launches MainActivity and makes a Saved folder in external storage.
 * share shows a ShareFileDialog for a file under its class-name tag and returns its Dialog, and
 * click presses a view by id and idles. Tests then inspect the intents started, the fragments and
 * dialogs each button opens, the info text built from Robolectric shadow media data, and deletion
 * followed by a media rescan.
 */
package com.drasazo.videosticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.drasazo.videosticker.VideoToGifTest.idle;
import static com.drasazo.videosticker.VideoToGifTest.run;
import static com.drasazo.videosticker.VideoToGifTest.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.share.ShareFileDialog;
import app.file.FileUtils;
import app.ui.dialog.choice.ChoiceDialog;
import app.ui.dialog.confirm.ConfirmDialog;
import app.ui.fragment.MediaDialogFragment;
import app.ui.fragment.photo.PhotoDialogFragment;
import app.util.AppUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screen shown after every save (ShareFileDialog): open, share, open with, info and delete on
 * real files made by ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {

    /**
     * Used both to show the dialog and to confirm it is gone after a delete.
     */
    private static final String TAG = ShareFileDialog.class.getSimpleName();
    /**
     * A lavfi test pattern, one second long at 320×240 and 5 frames per second. The same source
     * yields a GIF or an MP4 depending on the output extension.
     */
    private static final String VIDEO = "testsrc=duration=1:size=320x240:rate=5";

    private MainActivity activity;
    private FragmentManager fm;
    private File dir;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        dir = new File(Environment.getExternalStorageDirectory(), "Saved");
        dir.mkdirs();
    }

    @Test
    public void openShowsImageOrPlaysMediaWithoutStacking() throws Exception {
        Dialog share = share(make("clip.gif", VIDEO));
        // Open is pressed twice to prove a second tap does not stack another photo viewer.
        click(share, R.id.bt_open);
        click(share, R.id.bt_open);
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof PhotoDialogFragment).count());
        PhotoDialogFragment photo = (PhotoDialogFragment) fm.findFragmentByTag("PhotoDialogFragment");
        // The GIF loads asynchronously, so waitFor polls until the viewer has a drawable.
        waitFor(() -> photo.photoView.getDrawable() != null);

        // Video and audio files both open the media player fragment, which plays the file by its
        // path.
        for (File media : new File[] {make("clip.mp4", VIDEO), make("tune.mp3", "sine=duration=1")}) {
            click(share(media), R.id.bt_open);
            MediaDialogFragment player = (MediaDialogFragment) fm.findFragmentByTag("MediaDialogFragment");
            assertEquals(media.getPath(), shadowOf(player.videoView).getVideoPath());
            // The prepared callback is fired by hand, and playing afterwards shows the fragment
            // starts playback from that listener.
            shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
            assertTrue(media.getName(), player.videoView.isPlaying());
            // Dismissed and idled so the next round finds only the new player by its tag.
            player.dismiss();
            idle();
        }
    }

    @Test
    public void openOtherTypeStartsViewerOrSaysNoApp() throws Exception {
        File txt = new File(dir, "notes.txt");
        // A plain-text file gets no in-app viewer, so Open starts an ACTION_VIEW intent with the
        // file URI and the text/plain type.
        Files.writeString(txt.toPath(), "hello");
        Dialog share = share(txt);
        click(share, R.id.bt_open);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(txt), view.getData());
        assertEquals("text/plain", view.getType());

        // checkActivities makes Robolectric throw when no activity resolves a started intent. The
        // dialog then reports cannot_open_file.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(share, R.id.bt_open);
        assertEquals(activity.getString(R.string.cannot_open_file), latestMessage());
    }

    @Test
    public void shareStartsChooserWithFileAndType() throws Exception {
        File gif = make("clip.gif", VIDEO);
        click(share(gif), R.id.bt_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the file as EXTRA_STREAM with the
        // GIF's MIME type.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openWithListsFiveTypesEachStartingViewer() throws Exception {
        File mp4 = make("clip.mp4", VIDEO);
        click(share(mp4), R.id.bt_open_with);
        ChoiceDialog choice = (ChoiceDialog) ShadowDialog.getLatestDialog();
        String[] names = {"Text", "Image", "Audio", "Video", "Application"};
        String[] types = {"text/*", "image/*", "audio/*", "video/*", "application/vnd.android.package-archive"};
        // There are five rows, each forcing a type. The viewer intent uses the file URI with a
        // text, image, audio or video wildcard, or the package-archive type for Application. The
        // choice is closed after a row is clicked.
        assertEquals(5, choice.buttonLayout.getChildCount());
        for (int i = 0; i < 5; i++) {
            TextView row = (TextView) choice.buttonLayout.getChildAt(i);
            assertEquals(names[i], row.getText().toString());
            row.performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.fromFile(mp4), view.getData());
            assertEquals(types[i], view.getType());
        }
        assertFalse(choice.isShowing());

        // As with Open, when no activity handles the chosen type, cannot_open_file is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choice.buttonLayout.getChildAt(4).performClick();
        idle();
        assertEquals(activity.getString(R.string.cannot_open_file), latestMessage());
    }

    @Test
    public void infoShowsDetailsByTypeAndCountsFolder() throws Exception {
        File gif = make("clip.gif", VIDEO);
        File mp4 = make("clip.mp4", VIDEO);
        File mp3 = make("tune.mp3", "sine=duration=1");
        // what a device's decoders would report for these files
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        // The MP3 reports 128000 bit/s, shown as 128kbps.
        ShadowMediaMetadataRetriever.addMetadata(mp3.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");

        // head and tail hold the lines every file shares. Only the middle line depends on the
        // type: resolution for image and video, bitrate for audio.
        assertEquals(head(gif, "image/gif") + "Resolution: 320 × 240\n" + tail(gif), info(gif));
        assertEquals(head(mp4, "video/mp4") + "Resolution: 320 × 240\n" + tail(mp4), info(mp4));
        assertEquals(head(mp3, "audio/mpeg") + "Bitrate: 128kbps\n" + tail(mp3), info(mp3));

        File folder = new File(dir, "sub");
        folder.mkdir();
        Files.copy(gif.toPath(), new File(folder, "a.gif").toPath());
        Files.copy(mp4.toPath(), new File(folder, "b.mp4").toPath());
        // For a folder, size and item count start as calculating… and are filled in later. Here
        // that is 2 items, sized as the sum of both copies' lengths.
        AppUtils.showFileInfo(activity, folder);
        ChoiceDialog dialog = (ChoiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.messageView.getText().toString().contains("Size: calculating…\nItems: calculating…\n"));
        waitFor(() -> !dialog.messageView.getText().toString().contains("calculating"));
        assertEquals("Name: sub\nSize: " + FileUtils.formatSize(gif.length() + mp4.length()) + "\nItems: 2\n"
                + tail(folder), dialog.messageView.getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRescans() throws Exception {
        File mp4 = make("clip.mp4", VIDEO);
        click(share(mp4), R.id.bt_delete);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_delete_file), confirm.messageView.getText().toString());
        assertTrue(mp4.exists());
        // Deletion runs in the background. waitFor waits until the media scanner has been handed
        // the path, after which the file is gone and the share dialog is removed.
        click(confirm, R.id.bt_confirm_ok);
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(mp4.getPath()));
        assertFalse(mp4.exists());
        assertNull(fm.findFragmentByTag(TAG));
    }

    /** Shows the dialog as MessageHandler does after a save. */
    private Dialog share(File file) {
        // idle commits the show transaction, so the fragment and its dialog exist before the
        // lookup.
        new ShareFileDialog(file).show(fm, TAG);
        idle();
        return ((DialogFragment) fm.findFragmentByTag(TAG)).getDialog();
    }

    private File make(String name, String source) throws Exception {
        File out = new File(dir, name);
        // -y overwrites a file of the same name, -v error limits output to errors, and -f lavfi
        // reads the generated source. The container follows the output file's extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source, out.getPath());
        return out;
    }

    private String info(File file) {
        click(share(file), R.id.bt_info);
        // Info opens a choice dialog whose message is the details text.
        return ((ChoiceDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString();
    }

    private String head(File file, String type) {
        // The opening lines: name, MIME type and size formatted by FileUtils.
        return "Name: " + file.getName() + "\nType: " + type + "\nSize: " + FileUtils.formatSize(file.length()) + "\n";
    }

    private String tail(File file) {
        // The closing lines: the parent folder and the last-modified date. The parent is dir for
        // every file here, including the sub folder.
        return "Folder: " + dir.getPath() + "\nDate: " + FileUtils.getLastModified(activity, file);
    }

    private String latestMessage() {
        return ((ConfirmDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString();
    }

    private void click(Dialog dialog, int id) {
        // idle after every click lets posted dialog and fragment work run before the caller checks
        // the result.
        dialog.findViewById(id).performClick();
        idle();
    }
}
