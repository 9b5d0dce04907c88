/*
 * Runnable that deletes the file's path recursively through AppUtils, then asks AppUtils to scan
 * that same path with the dialog's activity.
 */
package app.dialog;

import app.dialog.share.ShareFileDialog;
import app.model.FileItem;
import app.util.AppUtils;

public class RefreshMediaTask implements Runnable {

    public final FileItem file;
    public final ShareFileDialog dialog;

    public RefreshMediaTask(ShareFileDialog dialog, FileItem file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void run() {
        AppUtils.deleteRecursive(file.path);
        AppUtils.scanFileWithCallback(dialog.activity, file.path);
    }
}
