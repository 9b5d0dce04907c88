package app.ui.fragment.photo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.R;
import app.file.FileUtils;
import app.util.AppUtils;

import java.io.File;

/**
 * Shows an image full screen. With showHeader a header with the file name and a back button is
 * shown; without it a tap on the image closes the dialog.
 */
public class PhotoDialogFragment extends DialogFragment {

    public final File file;
    public final boolean showHeader;
    public Activity activity;
    public ImageView photoView;

    public PhotoDialogFragment(File file, boolean showHeader) {
        this.file = file;
        this.showHeader = showHeader;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        Dialog dialog = FileUtils.createDialog(activity);
        dialog.setContentView(R.layout.share_photo_dialog);
        View header = dialog.findViewById(R.id.header);
        photoView = dialog.findViewById(R.id.iv_photo);
        if (showHeader) {
            AppUtils.setupToolbarTitle(activity, header, R.drawable.ic_back, v -> dismiss(), file.getName());
        } else {
            header.setVisibility(View.GONE);
            photoView.setOnClickListener(v -> dismiss());
        }
        photoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        return dialog;
    }
}
