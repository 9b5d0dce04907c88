/*
 * Handles the toolbar confirm action. It fades the icon and opens a SaveFileDialog for an mp4
 * file, whose result goes to SaveFileCallback. Playback is paused whether or not that dialog could
 * be shown.
 */
package app.video.trim;

import android.view.View;

import app.dialog.SaveFileDialog;
import app.file.FileUtils;
import app.util.AppUtils;

public class ConfirmClickListener implements View.OnClickListener {
  public final GifToVideoDialog dialog;
  
  public ConfirmClickListener(GifToVideoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    AppUtils.fadeIn(view);
    if (FileUtils.canShowDialog(dialog.getParentFragmentManager(), SaveFileDialog.class.getSimpleName())) {
      (new SaveFileDialog(false, "mp4", new SaveFileCallback(dialog))).show(dialog.getParentFragmentManager(), SaveFileDialog.class.getSimpleName());
    }
    dialog.pausePlayback();
  }

}
