/*
 * Measures the external cache folder on the thread that runs it, then posts the formatted size to
 * the UI thread to fill one settings row. SettingsDialogFragment starts it for row 4, and
 * ClearCacheDoneTask restarts it after a clear.
 */
package app.video.trim;

import app.file.FileUtils;

public
class CacheSizeTask
implements Runnable {
    public final SettingsDialogFragment fragment;
    public final int index;

    public
    CacheSizeTask(SettingsDialogFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public
    void run() {
        // The folder is walked on the calling thread, and the list is touched only inside the
        // posted Runnable.
        final long size = FileUtils.getFolderSize(this.fragment.activity.getExternalCacheDir());
        this.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public
            void run() {
                // Row update runs on the UI thread, and only when getContext() is non-null. index must be a
                // valid row.
                if (CacheSizeTask.this.fragment.getContext() != null) {
                    CacheSizeTask.this.fragment.items.get(CacheSizeTask.this.index).description = FileUtils.formatSize(size);
                    CacheSizeTask.this.fragment.adapter.notifyItemChanged(CacheSizeTask.this.index);
                }
            }
        });
    }

}
