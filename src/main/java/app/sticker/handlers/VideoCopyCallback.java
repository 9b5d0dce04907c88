/*
 * Copies a picked video into the app's video folder on a background thread, then returns to the UI
 * thread to decide the next step. An .mp4 copy is handed straight to the file dialog. Any other
 * extension is converted with ffmpeg to the MP4 path, with stage set to 1 so MessageHandler
 * reports progress and opens the file dialog once the output exists.
 */
package app.sticker.handlers;

import app.callback.pick.VideoPickCallback;
import app.file.FileUtils;
import app.model.media.VideoItem;
import app.util.AppUtils;

import com.drasazo.videosticker.MainActivity;
import com.drasazo.videosticker.R;

import java.io.File;

public class VideoCopyCallback implements VideoPickCallback {
    public final MainActivity activity;

    public VideoCopyCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoPicked(VideoItem video) {
        activity.dialog.show();
        activity.dialog.setMessage(activity.getString(R.string.processing));

        // Do background processing
        new Thread(new Runnable() {
            @Override
            public void run() {
                // delete the video folder first
                AppUtils.deleteRecursive(new File(AppUtils.getVideoPath(activity.activity)));
                // Recreating the folder after wiping it means only this pick's copy lives there,
                // whatever extension earlier copies had.
                AppUtils.ensureDirectory(new File(AppUtils.getVideoPath(activity.activity)));
                AppUtils.ensureDirectory(new File(AppUtils.getSavedLocation(activity.activity)));

                // handle video file
                String path = AppUtils.getVideoPath(activity.activity) + File.separator +
                        "copy." + FileUtils.getExtension(video.file);

                // copy the video to new storage
                final boolean copied = AppUtils.copyRecursive(video.file, new File(path));

                // finish processing
                activity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            // The check is case-sensitive, so a file ending in .MP4 goes through
                            // conversion; a source named clip.mkv is copied as copy.mkv and then
                            // converted.
                            if (FileUtils.getExtension(new File(path)).equals("mp4")) {
                                MainActivity.showFileDialog(activity, path);
                            } else {
                                // process video first
                                activity.dialog.setMessage(String.format(activity.getString(R.string.processing_video_keep_open),
                                        "0%"));
                                activity.dialog.setProgress(0);
                                // Stage 1 must be set before the command starts so that
                                // MessageHandler labels progress and checks the converted file.
                                activity.stage = 1;
                                String[] commands = String.format("ffmpeg -i %s -c:v libx264 -crf 20 -preset ultrafast -c:a aac -b:a 128k -movflags +faststart -vf scale=-1:-1,format=yuv420p %s",
                                        path, AppUtils.getConvertMp4Path(activity.activity)).split(" ");
                                activity.ffmpegExecutor.runCommand(commands);
                            }
                        } else {
                            // A failed copy skips ffmpeg entirely and shows the storage error.
                            activity.dialog.showError(activity.getString(R.string.error_storage));
                        }
                    }
                });
            }
        }).start();
    }
}
