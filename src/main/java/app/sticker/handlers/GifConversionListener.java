/*
 * Handles a trimmed range by asking the user where to save a GIF, then starting an ffmpeg run that
 * cuts that range from the source video and scales it. The chosen path goes into
 * AppKeys.savedGifPath, and the activity's stage is set to 5. MessageHandler reads that stage to
 * label progress and, when processing finishes, to check and share the saved file.
 */
package app.sticker.handlers;

import android.media.MediaPlayer;
import android.net.Uri;

import app.callback.FileCallback;
import app.dialog.SaveFileDialog;
import app.constants.AppKeys;
import app.video.listener.TrimListener;

import com.drasazo.videosticker.MainActivity;
import com.drasazo.videosticker.R;

import java.io.File;

public class GifConversionListener implements TrimListener {
    public final MainActivity activity;
    public final String videoPath;

    public GifConversionListener(MainActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void onTrimmed(String input, int start, int end) {
        SaveFileDialog saveFileDialog = new SaveFileDialog(false, "gif", new FileCallback() {
            @Override
            public void onFileSelected(File file) {
                // Stored globally because the finish message arrives later in MessageHandler,
                // which reads this path to check the output.
                AppKeys.savedGifPath = file.getPath();

                activity.dialog.show();
                activity.dialog.setMessage(String.format(activity.getString(R.string.saving_GIF_keep_open), "0%"));
                activity.dialog.setProgress(0);
                // Stage 5 must be set before the command runs so that progress messages are shown
                // with the GIF text.
                activity.stage = 5;
                // Start and duration are in seconds, milliseconds kept. A range of 1500 to 4500
                // ms gives start 1.5 and duration 3.0.
                float startSeconds = (float) start / 1000;
                float durationSeconds = ((float) end - start) / 1000;
                MediaPlayer mp = MediaPlayer.create(activity.activity, Uri.parse(videoPath));
                // MediaPlayer.create returns null when the file cannot be opened; the progress
                // dialog then shows an error and no command is run.
                if (mp == null) {
                    activity.dialog.showError(activity.getString(R.string.file_not_supported));
                    return;
                }

                int vidWidth = mp.getVideoWidth();
                int vidHeight = mp.getVideoHeight();
                int maxShortSide = 720;
                // For example, 1080x1920 becomes 720x1280, while 640x480 and 1280x480 are kept as they are.
                if (vidWidth <= maxShortSide || vidHeight <= maxShortSide) {
                    // do nothing
                } else {
                    // fix the smaller side at maxShortSide and scale the other one to keep the aspect ratio
                    if (vidWidth < vidHeight) {
                        vidWidth = maxShortSide;
                        // The int cast truncates: 1000x1333 gives 720 / 1000 * 1333 = 959.76, so
                        // the height becomes 959.
                        vidHeight = (int) ((maxShortSide / (float) mp.getVideoWidth()) * mp.getVideoHeight());
                    } else {
                        vidHeight = maxShortSide;
                        vidWidth = (int) ((maxShortSide / (float) mp.getVideoHeight()) * mp.getVideoWidth());
                    }
                }
                // One argument each, so a path may contain spaces.
                String[] commands = {"ffmpeg", "-i", videoPath, "-ss", String.valueOf(startSeconds), "-t", String.valueOf(durationSeconds),
                        "-pix_fmt", "rgb24", "-s", vidWidth + "x" + vidHeight, "-preset", "ultrafast", AppKeys.savedGifPath};
                activity.ffmpegExecutor.runCommand(commands);

                // The player is only used to read the dimensions, so it is released once the
                // command has been handed off.
                mp.reset();
                mp.release();
            }
        });
        saveFileDialog.show(activity.getSupportFragmentManager(), SaveFileDialog.class.getSimpleName());
    }
}
