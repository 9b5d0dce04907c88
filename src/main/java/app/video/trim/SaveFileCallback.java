/*
 * Runs the save once a file is chosen. It stores the path in the static AppKeys.savedVideoPath,
 * shows the progress dialog, and picks one of four routes by repeatCount and by whether musicPath
 * is empty. With no repeats and no music, the gif preview file is copied on a worker thread; with
 * music but no repeats, the audio concat starts. With repeats, ffmpeg builds the repeated video,
 * writing straight to the saved path when there is no music and otherwise to the gif concat path.
 */
package app.video.trim;

import app.callback.FileCallback;
import app.dialog.share.ShareFileDialog;
import app.file.FileUtils;
import app.constants.AppKeys;
import app.util.AppUtils;

import com.drasazo.videosticker.R;

import java.io.File;

public class SaveFileCallback implements FileCallback {
    public final GifToVideoDialog fragment;

    public SaveFileCallback(GifToVideoDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileSelected(File file) {
        AppKeys.savedVideoPath = file.getPath();
        fragment.progressDialog.show();

        if (fragment.repeatCount == 0) {
            // With music and no repeats, videoPath is set to the gif preview first, because
            // AudioConcatTask reads it to size the music loops.
            if (!FileUtils.isEmpty(fragment.musicPath)) {
                fragment.videoPath = AppUtils.getGifPreviewPath(fragment.activity);
                GifToVideoDialog.startAudioConcat(fragment);
                return;
            }

            fragment.progressDialog.setMessage(fragment.getString(R.string.processing));
            // The copy runs off the UI thread; the dismiss, media scan and share dialog, or the
            // storage error, are posted back to it.
            new Thread(() -> {
                boolean copied = AppUtils.copyRecursive(
                        new File(AppUtils.getGifPreviewPath(fragment.activity)),
                        new File(AppKeys.savedVideoPath)
                );
                fragment.activity.runOnUiThread(() -> {
                    if (copied) {
                        fragment.progressDialog.dismiss();
                        AppUtils.scanMediaFile(fragment.activity, new File(AppKeys.savedVideoPath));
                        new ShareFileDialog(new File(AppKeys.savedVideoPath))
                                .show(fragment.getParentFragmentManager(), ShareFileDialog.class.getSimpleName());
                    } else {
                        fragment.progressDialog.showError(fragment.getString(R.string.error_storage));
                    }
                });
            }).start();
        } else {
            // Repeats without music: a single ffmpeg job goes from the copied gif to the saved
            // path, tagged operation 6.
            if (FileUtils.isEmpty(fragment.musicPath)) {
                fragment.progressDialog.setMessage(String.format(fragment.getString(R.string.saving_video_keep_open), "0%"));
                fragment.progressDialog.setProgress(0);
                fragment.operation = 6;
                fragment.ffmpegExecutor.runCommand(
                        AppUtils.buildFfmpegArgs(
                                fragment.repeatCount,
                                AppUtils.getCopyGifPath(fragment.activity),
                                AppKeys.savedVideoPath
                        )
                );
            } else {
                fragment.progressDialog.setMessage(String.format(fragment.getString(R.string.processing_video_keep_open), "0%"));
                fragment.progressDialog.setProgress(0);
                // Repeats with music: the old gif concat output is deleted on a worker thread.
                // Then, on the UI thread, ffmpeg writes the repeated video to that concat path
                // under operation 4, not to the saved path.
                new Thread(() -> {
                    AppUtils.deleteRecursive(new File(AppUtils.getGifConcatPath(fragment.activity)));
                    fragment.activity.runOnUiThread(() -> {
                        fragment.operation = 4;
                        fragment.ffmpegExecutor.runCommand(
                                AppUtils.buildFfmpegArgs(
                                        fragment.repeatCount,
                                        AppUtils.getCopyGifPath(fragment.activity),
                                        AppUtils.getGifConcatPath(fragment.activity)
                                )
                        );
                    });
                }).start();
            }
        }
    }
}
