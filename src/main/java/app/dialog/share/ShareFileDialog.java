/*
 * Builds a full-screen result dialog for one file. onCreateDialog fills in the name and size,
 * loads a thumbnail picked by MIME type and wires five styled buttons to AppUtils actions on that
 * file. The activity is captured at the start of onCreateDialog, and setupButton and every button
 * handler read it from there. Delete asks through a ConfirmDialog and then passes this fragment
 * and the file, wrapped as a FileItem, to a RefreshMediaTask on a new thread.
 */
package app.dialog.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.R;
import app.dialog.RefreshMediaTask;
import app.file.FileUtils;
import app.model.FileItem;
import app.ui.dialog.confirm.ConfirmDialog;
import app.util.AppUtils;

import java.io.File;

/**
 * The result screen shown after every save: the file's thumbnail, name and size, and rows to open,
 * share, open with another app, show details of, or delete the file.
 */
public class ShareFileDialog extends DialogFragment {

    /** Read by RefreshMediaTask after the dialog is gone. */
    public Activity activity;
    /**
     * The file is fixed when the dialog is built, and every button acts on it.
     */
    public final File file;

    public ShareFileDialog(File file) {
        this.file = file;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is stored first because every AppUtils call below and every later click handler
        // reads the field.
        activity = requireActivity();
        Dialog dialog = FileUtils.createDialog(activity);
        dialog.setContentView(R.layout.share_file_dialog);
        AppUtils.setupToolbarTitle(activity, dialog.findViewById(R.id.header), R.drawable.ic_back,
                v -> dismiss(), getString(R.string.saved));
        AppUtils.setBackgroundTheme(activity, dialog.findViewById(R.id.layout_parent));

        TextView nameView = dialog.findViewById(R.id.tv_file_name);
        TextView sizeView = dialog.findViewById(R.id.tv_file_size);
        nameView.setText(file.getName());
        sizeView.setText(FileUtils.formatFileSize(file));
        AppUtils.setTextPrimary(activity, nameView);
        AppUtils.setTextPrimary(activity, sizeView);

        ImageView thumbnail = dialog.findViewById(R.id.iv_thumbnail);
        AppUtils.setCreamBackground(activity, thumbnail);
        int size = getResources().getDimensionPixelSize(R.dimen.share_thumbnail_size);
        // The type prefix picks the loader: "video/mp4" goes to loadVideoInBackground. Any other
        // type keeps only the cream background.
        String mime = FileUtils.getMimeType(file);
        if (mime.startsWith("image")) {
            AppUtils.loadImageInBackground(activity, size, null, file.getPath(), thumbnail);
        } else if (mime.startsWith("video")) {
            AppUtils.loadVideoInBackground(activity, size, null, file.getPath(), thumbnail);
        } else if (mime.startsWith("audio")) {
            AppUtils.loadAudioInBackground(activity, size, null, file.getPath(), thumbnail);
        }

        setupButton(dialog, R.id.bt_open).setOnClickListener(v -> open());
        setupButton(dialog, R.id.bt_share).setOnClickListener(v -> AppUtils.shareFile(activity, file));
        setupButton(dialog, R.id.bt_open_with).setOnClickListener(v -> AppUtils.openWithDialog(activity, file));
        setupButton(dialog, R.id.bt_info).setOnClickListener(v -> AppUtils.showFileInfo(activity, file));
        setupButton(dialog, R.id.bt_delete).setOnClickListener(v -> confirmDelete());
        return dialog;
    }

    /**
     * The styled button is returned so each caller can attach its click handler in the same
     * expression.
     */
    private Button setupButton(Dialog dialog, int id) {
        Button button = dialog.findViewById(id);
        AppUtils.styleButton(activity, button);
        return button;
    }

    private void open() {
        // The media screen opens in the fragment manager that this dialog was added to.
        AppUtils.openMediaFragment(activity, getParentFragmentManager(), file);
    }

    /** Asks first; on OK the file is deleted off the main thread and the screen closes. */
    private void confirmDelete() {
        final ConfirmDialog confirm = new ConfirmDialog(activity);
        confirm.init();
        confirm.showConfirm(getString(R.string.confirm_delete_file), getString(R.string.cancel),
                getString(R.string.delete), v -> {
                    // The question dialog closes before the work starts.
                    confirm.dismiss();
                    // The deletion runs on its own thread, and the task reads this fragment's
                    // activity field after the screen is gone.
                    new Thread(new RefreshMediaTask(this, new FileItem(file))).start();
                    // The state-loss variant lets the screen close even if the activity has
                    // already saved its state.
                    dismissAllowingStateLoss();
                });
    }
}
