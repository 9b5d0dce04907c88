package app.video.trim;

import java.io.File;

import app.file.FileUtils;
import app.util.AppUtils;

public
class SavedLocationSizeTask
implements Runnable {
    public final SettingsDialogFragment fragment;
    public final int index;

    public
    SavedLocationSizeTask(SettingsDialogFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public
    void run() {
        // Folder size is summed off the main thread, because walking the folder can take long.
        final long size = FileUtils.getFolderSize(new File(AppUtils.getSavedLocation(this.fragment.activity)));
        this.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public
            void run() {
                // Items and adapter are touched only on the UI thread, and only while getContext() is
                // non-null. index must still be a valid row.
                if (SavedLocationSizeTask.this.fragment.getContext() != null) {
                    SavedLocationSizeTask.this.fragment.items.get(SavedLocationSizeTask.this.index).description = FileUtils.formatSize(size);
                    SavedLocationSizeTask.this.fragment.adapter.notifyItemChanged(SavedLocationSizeTask.this.index);
                }
            }
        });
    }

}
