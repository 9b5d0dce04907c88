/*
 * Deletes the saved-location folder read from preferences on a worker thread, then posts
 * DeleteFilesDoneTask to the UI thread so the row's size is measured again.
 */
package app.video.trim;

import java.io.File;

import app.util.AppUtils;

public
class DeleteFilesTask
implements Runnable {
    public final DeleteClickListener clickListener;

    public
    DeleteFilesTask(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public
    void run() {
        AppUtils.deleteRecursive(new File(AppUtils.getSavedLocation(this.clickListener.fragment.activity)));
        this.clickListener.fragment.activity.runOnUiThread(new DeleteFilesDoneTask(this));
    }
}
