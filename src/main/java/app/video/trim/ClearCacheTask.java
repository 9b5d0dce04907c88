/*
 * Deletes the external cache folder on a worker thread, then posts ClearCacheDoneTask to the UI
 * thread, which measures the size again for the same row position.
 */
package app.video.trim;

import app.util.AppUtils;

public
class ClearCacheTask
implements Runnable {
    public final SettingsDialogFragment fragment;
    public final int position;

    public
    ClearCacheTask(SettingsDialogFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public
    void run() {
        AppUtils.deleteRecursive(this.fragment.activity.getExternalCacheDir());
        this.fragment.activity.runOnUiThread(new ClearCacheDoneTask(this));
    }

}
