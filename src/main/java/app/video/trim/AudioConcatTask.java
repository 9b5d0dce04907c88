/*
 * Builds an audio track long enough to cover the dialog's video by repeating the chosen music, and
 * hands the ffmpeg command to the dialog's runner. The old output is deleted on the worker thread
 * that runs this task. Everything after that runs on the UI thread, because it updates the
 * progress dialog and sets the shared operation field to 3.
 */
package app.video.trim;

import app.helpers.StringHelper;
import app.util.AppUtils;
import app.file.FileUtils;

import com.drasazo.videosticker.R;

import java.io.File;
import java.util.ArrayList;

public class AudioConcatTask implements Runnable {
    public final GifToVideoDialog fragment;

    public AudioConcatTask(GifToVideoDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppUtils.deleteRecursive(new File(AppUtils.getConcatMp3Path(fragment.activity)));
        fragment.activity.runOnUiThread(() -> {
            fragment.progressDialog.setMessage(String.format(fragment.getString(R.string.processing_audio_keep_open), "0%"));
            fragment.progressDialog.setProgress(0);
            fragment.operation = 3;
            ArrayList<String> audios = new ArrayList<>();

            // Repeat the music often enough to cover the whole video
            int requiredLoops = (int) (FileUtils.getDuration(fragment.videoPath) / FileUtils.getDuration(fragment.musicPath)) + 1;

            // Worked example: a 10000 ms video and 3000 ms music give (int)(10000 / 3000) + 1 = 4
            // copies, which is 12000 ms and covers the video.
            for (int i = 0; i < requiredLoops; i++) {
                audios.add(fragment.musicPath);
            }

            String output = AppUtils.getConcatMp3Path(fragment.activity);
            String[] command;
            if (audios.size() == 0) {
                command = null;
            } else {
                // Builds "concat:a|a|...|a"; the substring below drops the trailing pipe, and
                // "-acodec copy" joins the inputs without re-encoding them.
                StringBuilder builder = StringHelper.newBuilderFrom("concat:");
                for (String audio : audios) {
                    builder.append(audio);
                    builder.append("|");
                }
                command = new String[] {"ffmpeg", "-i", builder.substring(0, builder.length() - 1), "-acodec", "copy", output};
            }
            fragment.ffmpegExecutor.runCommand(command);
        });
    }
}
