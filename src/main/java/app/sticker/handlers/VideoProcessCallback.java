/*
 * Copies a picked GIF into app storage on a background thread, then starts an ffmpeg run that
 * writes the GIF preview file. The video, music and GIF folders are deleted and recreated first so
 * that nothing from an earlier run remains. After the copy, the UI thread sets stage 6, which
 * MessageHandler uses to report progress and to open GifToVideoDialog once the preview exists.
 */
package app.sticker.handlers;

import app.callback.pick.GifPickCallback;
import app.core.model.GifItem;
import app.util.AppUtils;

import com.drasazo.videosticker.MainActivity;
import com.drasazo.videosticker.R;

import java.io.File;

public class VideoProcessCallback implements GifPickCallback {
    public final MainActivity activity;

    public VideoProcessCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGifPicked(GifItem gif) {
        activity.dialog.show();
        activity.dialog.setMessage(activity.getString(R.string.processing));

        // Do background processing
        new Thread(new Runnable() {
            @Override
            public void run() {
                // delete all folder first
                AppUtils.deleteRecursive(new File(AppUtils.getVideoPath(activity.activity)));
                AppUtils.deleteRecursive(new File(AppUtils.getMusicPath(activity.activity)));
                AppUtils.deleteRecursive(new File(AppUtils.getGifPath(activity.activity)));

                // then create folders
                AppUtils.ensureDirectory(new File(AppUtils.getVideoPath(activity.activity)));
                AppUtils.ensureDirectory(new File(AppUtils.getMusicPath(activity.activity)));
                AppUtils.ensureDirectory(new File(AppUtils.getGifPath(activity.activity)));
                // The saved location is only ensured, not deleted, so earlier saved output is
                // kept.
                AppUtils.ensureDirectory(new File(AppUtils.getSavedLocation(activity.activity)));

                // handle gif file
                String path = AppUtils.getCopyGifPath(activity.activity);

                // copy the gif to our storage
                final boolean copied = AppUtils.copyRecursive(gif.file, new File(path));

                // finish processing
                activity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // copied is computed on the background thread and is final so that this
                        // UI-thread runnable can read it.
                        if (copied) {
                            // start processing video
                            activity.dialog.setMessage(String.format(activity.getString(R.string.processing_video_keep_open),
                                    "0%"));
                            activity.dialog.setProgress(0);
                            // so we know this is the gif stage
                            activity.stage = 6;

                            // The output goes to the GIF preview path, the file MessageHandler
                            // checks for stage 6.
                            String[] commands = AppUtils.buildFfmpegArgs(0, path,
                                    AppUtils.getGifPreviewPath(activity.activity));

                            activity.ffmpegExecutor.runCommand(commands);
                        } else {
                            // When the copy fails, no command runs, the stage is left unchanged
                            // and only the storage error is shown.
                            activity.dialog.showError(activity.getString(R.string.error_storage));
                        }
                    }
                });
            }
        }).start();
    }
}
