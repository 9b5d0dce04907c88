package app.sticker.handlers.trim;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.drasazo.videosticker.R;
import com.drasazo.videosticker.view.timepicker.K4LVideoTrimmer;

import java.io.File;

import app.file.FileUtils;
import app.util.AppUtils;
import app.video.binding.TrimmerViews;
import app.video.listener.TrimListener;

/**
 * Full-screen trim screen: the user picks a range of the video; done hands (path, startMs, endMs)
 * to its trim listener and closes. The back icon, the music row and the banner are each optional.
 */
public class TrimDialogFragment extends DialogFragment {
    public final String path;
    // Back icon in the header that closes the screen; without it only done closes it.
    public final boolean showBack;
    public final boolean showMusic;
    public final boolean showAd;
    public final TrimListener trimListener;

    public Activity activity;
    public TrimmerViews views;

    public TrimDialogFragment(String path, boolean showBack, boolean showMusic, boolean showAd,
                              TrimListener trimListener) {
        this.path = path;
        this.showBack = showBack;
        this.showMusic = showMusic;
        this.showAd = showAd;
        this.trimListener = trimListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        Dialog dialog = FileUtils.createDialog(activity);
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_trim, null);
        dialog.setContentView(root);
        views = new TrimmerViews(root.findViewById(R.id.layout_music), root.findViewById(R.id.header),
                root.findViewById(R.id.layout_ad), root.findViewById(R.id.footer),
                root.findViewById(R.id.trimmer));

        AppUtils.setupToolbarBoth(activity, views.headerView, R.drawable.ic_back, v -> dismiss(),
                R.drawable.ic_done, v -> done(), getString(R.string.trim_title));
        if (!showBack) {
            views.headerView.findViewById(R.id.iv_left).setVisibility(View.INVISIBLE);
            setCancelable(false);
        }
        AppUtils.setBackgroundTheme(activity, root);
        views.footerLayout.setBackgroundResource(AppUtils.isLightTheme(activity) ? R.drawable.bg_footer : R.drawable.bg_footer_dark);
        AppUtils.setTextPrimary(activity, views.trimmerView.rangeText);
        // The footer holds only the music row.
        views.footerLayout.setVisibility(showMusic ? View.VISIBLE : View.GONE);

        views.trimmerView.setVideoURI(Uri.fromFile(new File(path)));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad listener shows the frame when the banner arrives.
        if (showAd) {
            AppUtils.loadAdaptiveBanner(activity, views.adLayout);
        }
    }

    @Override
    public void onPause() {
        views.trimmerView.pause();
        super.onPause();
    }

    /** Hands the chosen range to its trim listener and closes. */
    public void done() {
        K4LVideoTrimmer trimmer = views.trimmerView;
        trimmer.pause();
        trimListener.onTrimmed(path, trimmer.getStartMs(), trimmer.getEndMs());
        dismiss();
    }
}
