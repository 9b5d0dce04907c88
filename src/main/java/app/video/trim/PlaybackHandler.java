/*
 * Reacts to messages about a running media step and reads preview.operation to know which step is
 * under way. Message 1002 turns arg1 into a percent label and a progress bar value. Message 1112
 * checks that the step's output file exists and is non-empty, then either starts the next step or
 * shows an error. The steps chain: 4 leads to startAudioConcat, 3 runs ffmpeg and switches
 * operation to 6, and 6 ends with a media scan and the share dialog.
 */
package app.video.trim;

import android.os.Handler;
import android.os.Message;

import app.constants.AppKeys;
import app.dialog.share.ShareFileDialog;
import app.util.AppUtils;

import com.drasazo.videosticker.R;

import java.io.File;

public
class PlaybackHandler
extends Handler {
    public final GifToVideoDialog preview;

    public
    PlaybackHandler(GifToVideoDialog preview) {
        this.preview = preview;
    }

    @Override
    public
    void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);

        // progress update of the running operation
        if (inputMessage.what == 1002) {
            int progress = inputMessage.arg1;

            // Operations other than 2, 3, 4 and 6 return here, so the bar is left unchanged. With
            // arg1 at 42, the label gets "42%" and the bar gets 42.
            switch (this.preview.operation) {
                default:
                    return;
                case 2:
                case 3:
                    this.preview.progressDialog.setMessage(String.format(this.preview.getString(R.string.processing_audio_keep_open), progress + "%"));
                    break;
                case 4:
                    this.preview.progressDialog.setMessage(String.format(this.preview.getString(R.string.processing_video_keep_open), progress + "%"));
                    break;
                case 6:
                    this.preview.progressDialog.setMessage(String.format(this.preview.getString(R.string.saving_video_keep_open), progress + "%"));
                    break;
            }

            this.preview.progressDialog.setProgress(progress);
        } else if (inputMessage.what == 1112) {
            // the running operation has finished
            switch (this.preview.operation) {
                case 2: {
                    // An empty output file counts as a failure just like a missing one. On success
                    // prepareMusic takes over and the progress dialog is left as it is.
                    if (new File(AppKeys.convertedMusicPath).exists() && new File(AppKeys.convertedMusicPath).length() > 0L) {
                        GifToVideoDialog.prepareMusic(this.preview, AppKeys.convertedMusicPath);
                        return;
                    }
                    this.preview.progressDialog.showError(this.preview.getString(R.string.file_not_supported));
                    break;
                }
                case 4: {
                    if (new File(AppUtils.getGifConcatPath(preview.activity)).exists() && new File(AppUtils.getGifConcatPath(preview.activity)).length() > 0L) {
                        // videoPath is switched to the joined clip before startAudioConcat, so the
                        // later ffmpeg step in case 3 reads it as its video input.
                        preview.videoPath = AppUtils.getGifConcatPath(preview.activity);
                        GifToVideoDialog.startAudioConcat(preview);
                        return;
                    }
                    preview.progressDialog.showError(preview.getString(R.string.error_general));
                    break;
                }
                case 6: {
                    if (new File(AppKeys.savedVideoPath).exists() && new File(AppKeys.savedVideoPath).length() > 0L) {
                        // Only this branch dismisses the progress dialog; the error branches keep
                        // it open to show the message.
                        this.preview.progressDialog.dismiss();
                        AppUtils.scanMediaFile(this.preview.activity, new File(AppKeys.savedVideoPath));
                        new ShareFileDialog(new File(AppKeys.savedVideoPath)).show(this.preview.getParentFragmentManager(), ShareFileDialog.class.getSimpleName());
                        return;
                    }
                    this.preview.progressDialog.showError(this.preview.getString(R.string.error_general));
                    break;
                }
                case 3: {
                    if (new File(AppUtils.getConcatMp3Path(preview.activity)).exists() && new File(AppUtils.getConcatMp3Path(preview.activity)).length() > 0L) {
                        // The label and bar are reset to 0% for the save step before ffmpeg starts
                        // reporting.
                        preview.progressDialog.setMessage(String.format(preview.getString(R.string.saving_video_keep_open), "0%"));
                        preview.progressDialog.setProgress(0);
                        // Setting operation to 6 before runCommand routes the next progress and
                        // finish messages to the saving branch.
                        preview.operation = 6;
                        // The video stream is copied without re-encoding from the first input, and
                        // the audio is taken from the joined MP3. -shortest ends the output when
                        // the shorter stream ends.
                        String[] command = {"ffmpeg", "-i", preview.videoPath, "-i", AppUtils.getConcatMp3Path(preview.activity), "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "320k", "-preset", "ultrafast", "-shortest", AppKeys.savedVideoPath};
                        // One argument each, so a path may contain spaces.
                        preview.ffmpegExecutor.runCommand(command);
                        return;
                    }
                    preview.progressDialog.showError(preview.getString(R.string.error_general));
                    break;
                }
            }
        }
    }
}
