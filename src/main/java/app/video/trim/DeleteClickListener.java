/*
 * Runs when the user confirms deleting all saved files. It closes the confirm dialog, shows a
 * deleting label on the row, and starts DeleteFilesTask on a new thread. The stored position later
 * tells DeleteFilesDoneTask which row to refresh.
 */
package app.video.trim;

import android.view.View;

import com.drasazo.videosticker.R;

import app.ui.dialog.confirm.ConfirmDialog;

public
class DeleteClickListener
implements View.OnClickListener {
    public final SettingsDialogFragment fragment;
    public final ConfirmDialog dialog;
    public final int position;

    public
    DeleteClickListener(SettingsDialogFragment fragment, ConfirmDialog dialog, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public
    void onClick(View v) {
        dialog.dismiss();
        this.fragment.items.get(this.position).description = this.fragment.getString(R.string.deleting);
        this.fragment.adapter.notifyItemChanged(this.position);
        new Thread(new DeleteFilesTask(this)).start();
    }
}
