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
        // The size is reloaded only while i() is non-null, on the same row position.
        if (task.fragment.i() != null) {
            SettingsDialogFragment.loadCacheSize(task.fragment, task.position);
        }
    }
}
