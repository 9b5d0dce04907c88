package app.ui.task;

import android.app.Activity;

import app.R;
import app.file.FileUtils;
import app.ui.dialog.choice.ChoiceDialog;

import java.io.File;

/**
 * Counts the size and the entries of a folder off the main thread, then puts the folder's details
 * into the info dialog.
 */
public class FolderInfoTask implements Runnable {

    public final File file;
    public final Activity activity;
    public final ChoiceDialog dialog;

    public FolderInfoTask(File file, Activity activity, ChoiceDialog dialog) {
        this.file = file;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        final long size = FileUtils.getFolderSize(file);
        String[] names = file.list();
        final int count = names == null ? 0 : names.length;
        activity.runOnUiThread(() -> dialog.setMessage(String.format(activity.getString(R.string.folder_info_s),
                file.getName(), FileUtils.formatSize(size), count, file.getParent(),
                FileUtils.getLastModified(activity, file))));
    }
}
