package app.video.trim;

public
class ClearCacheDoneTask
implements Runnable {

    public final ClearCacheTask task;

    public
    ClearCacheDoneTask(ClearCacheTask task) {
        this.task = task;
    }

    @Override
    public
    void run() {
        // The size is reloaded only while getContext() is non-null, on the same row position.
        if (task.fragment.getContext() != null) {
            SettingsDialogFragment.loadCacheSize(task.fragment, task.position);
        }
    }
}
