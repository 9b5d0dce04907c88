package app.ui.fragment.photo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.R;
import app.file.FileUtils;
import app.ui.task.ImageLoadTask;
import app.ui.task.ThumbnailTask;
import app.util.AppUtils;

import java.io.File;

/**
 * Shows an image full screen. With showHeader a header with the file name and a back button is
 * shown; without it a tap on the image closes the dialog. Images are decoded by BitmapFactory at
 * about screen size; a GIF plays its animation where the system can decode one (API 28+).
 */
public class PhotoDialogFragment extends DialogFragment {

    private static final String KEY_PATH = "path";
    private static final String KEY_HEADER = "header";

    public Activity activity;
    public File file;
    public ImageView photoView;

    /** Used by the FragmentManager when it recreates the dialog; the values are in the arguments. */
    public PhotoDialogFragment() {
    }

    public PhotoDialogFragment(File file, boolean showHeader) {
        Bundle args = new Bundle();
        args.putString(KEY_PATH, file.getPath());
        args.putBoolean(KEY_HEADER, showHeader);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        file = new File(requireArguments().getString(KEY_PATH));
        boolean showHeader = requireArguments().getBoolean(KEY_HEADER);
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
        loadPhoto(FileUtils.getScreenWidth(activity));
        return dialog;
    }

    private void loadPhoto(final int size) {
        if (Build.VERSION.SDK_INT < 28 || !"image/gif".equals(FileUtils.getMimeType(file))) {
            AppUtils.loadImageInBackground(activity, size, null, file.getPath(), photoView);
            return;
        }
        new Thread(() -> {
            try {
                final Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file),
                        (decoder, info, source) -> decoder.setTargetSampleSize(ThumbnailTask.sampleSize(
                                info.getSize().getWidth(), info.getSize().getHeight(), size)));
                activity.runOnUiThread(() -> {
                    photoView.setImageDrawable(drawable);
                    if (drawable instanceof AnimatedImageDrawable) ((AnimatedImageDrawable) drawable).start();
                });
            } catch (Exception e) {
                // not decodable as an animation: show it still
                e.printStackTrace();
                new ImageLoadTask(activity, size, null, file.getPath(), photoView).run();
            }
        }).start();
    }
}
