package app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import app.R;
import app.file.FileUtils;
import app.util.AppUtils;

import java.io.File;

/**
 * Plays a video or audio file full screen in a VideoView. Playback starts once the file is
 * prepared; a tap shows the play/pause controls. A file that cannot be played closes the dialog
 * with an error message.
 */
public class MediaDialogFragment extends DialogFragment {

    public final String path;
    public Activity activity;
    public VideoView videoView;
    public MediaController controller;

    public MediaDialogFragment(String path) {
        this.path = path;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        Dialog dialog = FileUtils.createDialog(activity);
        dialog.setContentView(R.layout.share_media_dialog);
        AppUtils.setupToolbarTitle(activity, dialog.findViewById(R.id.header), R.drawable.ic_back,
                v -> dismiss(), new File(path).getName());

        videoView = dialog.findViewById(R.id.video_view);
        controller = new MediaController(activity);
        // VideoView anchors the controls to its parent and toggles them on touch
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            controller.show();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            AppUtils.showErrorDialog(activity, getString(R.string.cannot_open_file));
            dismissAllowingStateLoss();
            return true;
        });
        videoView.setVideoPath(path);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            controller.hide();
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
