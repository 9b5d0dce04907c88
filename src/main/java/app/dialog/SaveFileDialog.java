/*
 * Dialog fragment that has the user confirm a save folder and file name, then hands the target
 * File to a FileCallback. onCreateDialog builds two settings rows: row 0 holds the saved location
 * and row 1 holds the file name. It also labels the save button by the extension's media kind.
 * Clicking row 0 opens a folder picker whose choice is stored in a preference, and clicking row 1
 * opens a name prompt whose accepted name replaces fileName. SaveClickListener then joins the
 * saved location and fileName into the File passed to callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AdVisibleAction;
import app.R;
import app.adapter.SettingsAdapter;
import app.callback.FileCallback;
import app.callback.ItemClickListener;
import app.dialog.picker.FolderPickerDialog;
import app.model.SettingsItem;
import app.file.FileUtils;
import app.util.AppUtils;
import app.view.dialog.InputDialog;
import app.view.dialog.listener.InputListener;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SaveFileDialog extends DialogFragment implements ItemClickListener {

    /**
     * Assigned from requireActivity() in onCreateDialog, so it is null until the dialog is
     * created.
     */
    public Activity activity;
    public SettingsAdapter adapter;
    public final FileCallback callback;
    public Dialog dialog;
    /**
     * Holds the full name with its extension, e.g. "clip.mp4"; onCreateDialog generates it and
     * acceptFileName replaces it.
     */
    public String fileName;
    /**
     * Index 0 is the saved-location row and index 1 is the file-name row; onItemClick depends on
     * this order.
     */
    public final ArrayList<SettingsItem> items = new ArrayList<>();
    public final String extension;
    public Button saveButton;
    public File directory;
    public RecyclerView recyclerView;
    /**
     * When false, a picked folder whose path contains a space is refused with an error dialog.
     */
    public boolean allowSpaces = true;

    public SaveFileDialog(boolean allowSpaces, String extension, final FileCallback callback) {
        super();
        this.allowSpaces = allowSpaces;
        this.extension = extension;
        this.callback = callback;
    }

    /**
     * For name "clip" and extension "mp4", it checks whether clip.mp4 already exists in the saved
     * location. If it does not, it stores "clip.mp4", refreshes that row and closes the prompt. If
     * it does, it only shows a toast and leaves the prompt open.
     */
    public static void acceptFileName(final SaveFileDialog saveFileDialog, String name, int position, final InputDialog dialog) {
        if (!new File(AppUtils.getSavedLocation(saveFileDialog.activity) + File.separator + name + "." + saveFileDialog.extension).exists()) {
            saveFileDialog.fileName = name + "." + saveFileDialog.extension;
            saveFileDialog.items.get(position).description = saveFileDialog.fileName;
            saveFileDialog.adapter.notifyItemRangeChanged(position, 1);
            dialog.dismiss();
            return;
        }
        AppUtils.showToast(saveFileDialog.activity, saveFileDialog.getString(R.string.file_existed));
    }

    @Override
    public void onItemClick(View v, final int position) {
        // Row 1 opens the name prompt and row 0 the folder picker; any other position does
        // nothing.
        if (position != 0) {
            if (position == 1) {
                final InputDialog dialog = new InputDialog(activity);
                dialog.setTitle(getString(R.string.file_name));
                dialog.hint = getString(R.string.file_name);
                // Prefill strips the extension; Pattern.quote makes the dot literal, so
                // "video_01.mp4" becomes "video_01", and every ".mp4" occurrence is removed.
                dialog.text = fileName.replaceAll(Pattern.quote("." + extension), "");
                dialog.showKeyboard = true;
                dialog.cancelable = false;
                dialog.listener = new InputListener() {
                    @Override
                    public void onInput(String name) {
                        int messageId;
                        // The naming rule depends on directory. When it is set, the name is
                        // checked by FileUtils. When it is null, only letters, digits and
                        // underscore are allowed, and an empty name is refused.
                        if (SaveFileDialog.this.directory != null) {
                            if (FileUtils.isValidFileName(name)) {
                                acceptFileName(SaveFileDialog.this, name, position, dialog);
                                return;
                            }
                            messageId = R.string.file_name_invalid;
                        } else if (name.matches("[a-zA-Z0-9_]+")) {
                            acceptFileName(SaveFileDialog.this, name, position, dialog);
                            return;
                        } else {
                            messageId = R.string.file_name_valid;
                        }
                        AppUtils.showToast(SaveFileDialog.this.activity, SaveFileDialog.this.getString(messageId));
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                dialog.show();
            }
        } else if (!AppUtils.isAndroidROrLater() && FileUtils.canShowDialog(getParentFragmentManager(), FolderPickerDialog.class.getSimpleName())) {
            new FolderPickerDialog(new FileCallback() {
                @Override
                public void onFileSelected(File folder) {
                    // With allowSpaces true, any folder is accepted. Otherwise "/sdcard/My Files"
                    // is rejected, while "/sdcard/Files" is stored under SAVED_LOCATION and shown
                    // in row 0.
                    if (allowSpaces || !folder.getPath().contains(" ")) {
                        AppUtils.setPrefString(SaveFileDialog.this.activity, "SAVED_LOCATION", folder.getPath());
                        SaveFileDialog.this.items.get(position).description = folder.getPath();
                        SaveFileDialog.this.adapter.notifyItemChanged(position);
                        return;
                    }
                    AppUtils.showErrorDialog(SaveFileDialog.this.activity, SaveFileDialog.this.getString(R.string.folder_name_cannot_contain_space));
                }
            }).show(getParentFragmentManager(), FolderPickerDialog.class.getSimpleName());
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        dialog = FileUtils.createDialog(activity);
        // SOFT_INPUT_ADJUST_NOTHING keeps the soft keyboard from resizing or panning this dialog's
        // window.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setContentView(R.layout.dialog_confirm_save_file);
        dialog.show();
        recyclerView = dialog.findViewById(R.id.rv);
        saveButton = dialog.findViewById(R.id.bt_save);
        AppUtils.setupToolbarTitle(activity, dialog.findViewById(R.id.header), R.drawable.ic_back, new DismissListener(this), "");
        int labelId;
        // Locale.ROOT makes the lowercasing independent of the device locale, so "MP4" still
        // matches "mp4"; unknown extensions fall back to the plain save label.
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "aac":
            case "aiff":
            case "alac":
            case "amr":
            case "flac":
            case "mp3":
            case "ogg":
            case "list":
            case "wav":
            case "wma":
                labelId = R.string.save_audio;
                break;
            case "heif":
            case "ico":
            case "raw":
            case "webp":
            case "xcf":
            case "bmp":
            case "gif":
            case "jpg":
            case "png":
            case "tiff":
                labelId = R.string.save_photo;
                break;
            case "3gp":
            case "avi":
            case "flv":
            case "mkv":
            case "mov":
            case "mp4":
            case "webm":
            case "wmv":
                labelId = R.string.save_video;
                break;
            default:
                labelId = R.string.save;
                break;
        }
        saveButton.setText(getString(labelId));
        AppUtils.setBackgroundTheme(activity, dialog.findViewById(R.id.layout_parent));
        AppUtils.setTextPrimary(activity, saveButton);
        // The name is generated for the current saved location and extension before the rows are
        // built, because row 1 displays it.
        fileName = AppUtils.generateFileName(activity, AppUtils.getSavedLocation(activity), extension);
        items.add(new SettingsItem(0, getString(R.string.saved_location), AppUtils.getSavedLocation(activity), false, AppUtils.isAndroidROrLater(), false, false));
        items.add(new SettingsItem(0, getString(R.string.file_name), fileName, false, false, false, false));
        adapter = new SettingsAdapter(activity, items);
        // The adapter sends row clicks back to onItemClick and onItemLongClick on this fragment.
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        saveButton.setOnClickListener(new SaveClickListener(this));
        return dialog;
    }

    @Override
    public void onStart() {
        // Relies on dialog from onCreateDialog, which DialogFragment runs before onStart; the ad
        // view is looked up in that dialog's layout, and AdVisibleAction becomes its ad listener.
        AdView adView = dialog.findViewById(R.id.ad_view);
        FileUtils.initAds(activity);
        adView.a(new c.d.b.a.a.e_2(new c.d.b.a.a.e_2.a_2()));
        adView.setAdListener(new AdVisibleAction(adView));
        super.onStart();
    }
}
