/*
 * Receives progress and completion messages on the activity's handler and turns them into UI
 * updates according to activity.stage. Stage 1 is converting a copied video to MP4, stage 5 is
 * saving a GIF, and stage 6 is building a GIF preview. Message 1002 carries the percentage in arg1
 * and only refreshes the progress dialog. Message 1112 checks that the stage's output file exists
 * and is not empty, then opens the next dialog or shows an error. Other message codes and stages
 * are ignored.
 */
package app.sticker.handlers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.dialog.share.ShareFileDialog;
import app.file.FileUtils;
import app.constants.AppKeys;
import app.video.trim.GifToVideoDialog;
import app.util.AppUtils;

import com.drasazo.videosticker.MainActivity;
import com.drasazo.videosticker.R;

import java.io.File;

public class MessageHandler extends Handler {
    public final MainActivity activity;

    public MessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // progress update
            case 1002: {
                // arg1 is shown as-is with a percent sign, so 42 produces "42%" in the message and
                // a progress of 42.
                int progress = msg.arg1;
                switch (activity.stage) {
                    case 1:
                        activity.dialog.setMessage(String.format(activity.getString(R.string.processing_video_keep_open), progress + "%"));
                        activity.dialog.setProgress(progress);
                        break;
                    case 5:
                        activity.dialog.setMessage(String.format(activity.getString(R.string.saving_GIF_keep_open), progress + "%"));
                        activity.dialog.setProgress(progress);
                        break;
                    // Stage 6 reuses the video-processing text, so the user sees the same wording
                    // as in stage 1.
                    case 6:
                        activity.dialog.setMessage(String.format(activity.getString(R.string.processing_video_keep_open), progress + "%"));
                        activity.dialog.setProgress(progress);
                        break;
                }
                break;
            }
            // processing finished
            case 1112: {
                switch (activity.stage) {
                    case 1:
                        // An existing but empty file counts as failure, so a zero-length output is
                        // reported as unsupported.
                        if (new File(AppUtils.getConvertMp4Path(activity.activity)).exists()
                                && new File(AppUtils.getConvertMp4Path(activity.activity)).length() > 0) {
                            // Unlike stages 5 and 6, this branch does not dismiss the progress
                            // dialog itself before handing the path on.
                            MainActivity.showFileDialog(activity,
                                    AppUtils.getConvertMp4Path(activity.activity));
                        } else {
                            activity.dialog.showError(activity.getString(R.string.file_not_supported));
                        }
                        break;
                    case 5:
                        // The path read here was set by the save-file callback when stage 5
                        // started.
                        if (new File(AppKeys.savedGifPath).exists() && new File(AppKeys.savedGifPath).length() > 0) {
                            activity.dialog.dismiss();
                            AppUtils.scanMediaFile(activity.activity, new File(AppKeys.savedGifPath));
                            new ShareFileDialog(new File(AppKeys.savedGifPath)).show(activity.getSupportFragmentManager(), ShareFileDialog.class.getSimpleName());
                        } else {
                            activity.dialog.showError(activity.getString(R.string.error_general));
                        }
                        break;
                    case 6:
                        if (new File(AppUtils.getGifPreviewPath(activity.activity)).exists()
                                && new File(AppUtils.getGifPreviewPath(activity.activity)).length() > 0) {
                            activity.dialog.dismiss();
                            // If canShowDialog refuses, the switch exits with the progress dialog
                            // already dismissed and no new dialog shown.
                            if (!FileUtils.canShowDialog(activity.getSupportFragmentManager(), GifToVideoDialog.class
                                    .getSimpleName())) {
                                break;
                            }
                            new GifToVideoDialog().show(activity.getSupportFragmentManager(), GifToVideoDialog.class.getSimpleName());
                        } else {
                            activity.dialog.showError(activity.getString(R.string.file_not_supported));
                        }
                        break;
                }
                break;
            }
        }
    }

}
