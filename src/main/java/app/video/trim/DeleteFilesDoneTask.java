package app.video.trim;

public
class DeleteFilesDoneTask
implements Runnable {

    public final DeleteFilesTask task;

    public
    DeleteFilesDoneTask(DeleteFilesTask task) {
        this.task = task;
    }

    @Override
    public
    void run() {
        // The row is recalculated only while getContext() is non-null, using the position kept by the click
        // listener.
        if (this.task.clickListener.fragment.getContext() != null) {
            SettingsDialogFragment.loadSavedLocationSize(this.task.clickListener.fragment, this.task.clickListener.position);
        }
    }
}
