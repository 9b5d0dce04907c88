package app.common.dialog.picker;

import app.R;
import app.callback.pick.GifPickCallback;
import app.core.model.GifItem;
import app.dialog.picker.FolderPickerDialog;
import app.file.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Lists the files of one type found on shared storage, newest first, and hands the tapped one to
 * the caller as a GifItem. With fileTypeSupported only files whose extension is fileType (any case)
 * are listed; without it every file is.
 */
public class TypePickerDialog extends FolderPickerDialog {

    public String fileType;
    public boolean fileTypeSupported;
    public GifPickCallback gifPickCallback;

    public TypePickerDialog(GifPickCallback callback) {
        this.gifPickCallback = callback;
    }

    @Override
    protected String getTitle() {
        return fileTypeSupported
                ? String.format(getString(R.string.picker_choose_type), fileType.toUpperCase(Locale.ROOT))
                : getString(R.string.picker_choose_file);
    }

    @Override
    protected boolean accepts(File file) {
        return !fileTypeSupported || FileUtils.getExtension(file).equalsIgnoreCase(fileType);
    }

    @Override
    protected void showFiles() {
        showFileRows();
    }

    @Override
    protected void onFilePicked(int position) {
        gifPickCallback.onGifPicked(new GifItem(files.get(position)));
    }
}
