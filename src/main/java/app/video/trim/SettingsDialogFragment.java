/*
 * Shows the settings screen as a list of nine rows and handles taps on them by row position. Rows
 * 0 and 5 are headings, and the others show values read from preferences. The two size rows start
 * with a calculating label, which SavedLocationSizeTask and CacheSizeTask replace from worker
 * threads by posting back to the UI thread. Delete and clear actions restart those tasks through
 * the static loaders. The hard-coded positions in onItemClick and the task indexes depend on the
 * order in which items are added.
 */
package app.video.trim;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SettingsAdapter;
import app.callback.FileCallback;
import app.callback.ItemClickListener;
import app.dialog.picker.FolderPickerDialog;
import app.file.FileUtils;
import app.model.SettingsItem;
import app.util.AppUtils;
import app.ui.dialog.choice.ChoiceDialog;
import app.dialog.number.NumberPickerDialog;
import app.dialog.number.listener.NumberPickerListener;
import app.ui.dialog.confirm.ConfirmDialog;

import com.drasazo.videosticker.R;

import java.io.File;
import java.util.ArrayList;

public
class SettingsDialogFragment
extends DialogFragment
implements ItemClickListener {
    /**
     * Set in onCreateDialog and read by the background tasks, so those tasks must start after the
     * dialog is created.
     */
    public Activity activity;
    public Dialog dialog;
    public RecyclerView recyclerView;
    public SettingsAdapter adapter;
    /**
     * Row models shared with the adapter, where the index equals the list position. Tasks and
     * callbacks change descriptions in place, then notify the adapter for that position.
     */
    public final ArrayList<SettingsItem> items = new ArrayList<>();

    @Override
    public
    Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        dialog = FileUtils.createDialog(activity);
        dialog.setContentView(R.layout.dialog_recycler_view_margin_big);
        dialog.show();

        recyclerView = dialog.findViewById(R.id.rv);

        AppUtils.setupToolbarTitle(activity, dialog.findViewById(R.id.header), R.drawable.ic_back, new SettingsDismissClickListener(this), getString(R.string.settings));
        AppUtils.setBackgroundTheme(activity, dialog.findViewById(R.id.layout_parent));

        // The fourth argument is true only for rows 0 and 5, and onItemClick ignores those
        // positions.
        items.add(new SettingsItem(0, getString(R.string.file), "", true, false, false, false));
        // On Android R or later the fifth argument is true, and tapping this row does nothing
        // there.
        items.add(new SettingsItem(0, getString(R.string.saved_location), AppUtils.getSavedLocation(activity), false, AppUtils.isAndroidROrLater(), false, false));
        items.add(new SettingsItem(0, getString(R.string.file_name_format), AppUtils.getFileNameFormat(activity), false, false, false, false));
        // Rows 3 and 4 keep the calculating label until the size tasks started below replace it.
        items.add(new SettingsItem(0, getString(R.string.delete_all_files), getString(R.string.calculating), false, false, false, false));
        items.add(new SettingsItem(0, getString(R.string.clear_cache), getString(R.string.calculating), false, false, false, false));
        items.add(new SettingsItem(0, getString(R.string.gesture), "", true, false, false, false));
        // Only rows 6 and 7 pass true in the sixth argument, and only their checked flag is
        // flipped in onItemClick.
        items.add(new SettingsItem(0, getString(R.string.gesture_single_tap), getString(R.string.gesture_single_tap_play_pause), false, false, true, AppUtils.isSingleTapEnabled(activity)));
        items.add(new SettingsItem(0, getString(R.string.gesture_double_tap), getString(R.string.gesture_double_tap_skip_time), false, false, true, AppUtils.isDoubleTapEnabled(activity)));
        // Shows the stored skip period, which the picker in case 8 limits to 1 through 20.
        items.add(new SettingsItem(0, getString(R.string.skip_period_length), FileUtils.formatSkipPeriod(activity, AppUtils.getSkipPeriod(activity)), false, false, false, false));

        adapter = new SettingsAdapter(activity, items);
        // Registering this fragment routes row taps to onItemClick.
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Indexes 3 and 4 must match the delete and cache rows above, because each task updates
        // only that row.
        new Thread(new SavedLocationSizeTask(this, 3)).start();
        new Thread(new CacheSizeTask(this, 4)).start();

        return dialog;
    }

    @Override
    public
    void onStart() {
        // The banner is loaded into the dialog's ad layout each time the fragment starts.
        AppUtils.loadAdaptiveBanner(activity, dialog.findViewById(R.id.layout_ad));
        super.onStart();
    }

    @Override
    public
    void onItemClick(View view, int position) {
        // Cases 6 and 7 break to the shared checked flip at the end. Every other case returns, so
        // those rows change only through their own callbacks.
        switch (position) {
            case 6: {
                // The preference is written as the negation of its stored value, and the row's
                // checked flag is flipped separately below. The two stay in step only while they
                // start equal.
                AppUtils.setPrefBoolean(this.activity, "SINGLE_TAP", !AppUtils.isSingleTapEnabled(this.activity));
                break;
            }
            case 7: {
                AppUtils.setPrefBoolean(this.activity, "DOUBLE_TAP", !AppUtils.isDoubleTapEnabled(this.activity));
                break;
            }
            case 8: {
                NumberPickerDialog numberPicker = new NumberPickerDialog(activity);
                numberPicker.setTitle(getString(R.string.skip_period_length));
                numberPicker.minValue = 1;
                numberPicker.maxValue = 20;
                numberPicker.value = AppUtils.getSkipPeriod(activity);
                // Only onValueSelected acts, and it builds the description from the value read
                // back from preferences, not from its argument.
                numberPicker.listener = new NumberPickerListener() {
                    @Override
                    public
                    void onValueSelected(int value) {
                        AppUtils.setPrefInt(activity, "SKIP_PERIOD_LENGTH", value);
                        items.get(position).description = FileUtils.formatSkipPeriod(activity, AppUtils.getSkipPeriod(activity));
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public
                    void onValueChanged(int value) {}

                    @Override
                    public
                    void onIncrease(int value) {}

                    @Override
                    public
                    void onDecrease(int value) {}
                };
                numberPicker.show();
                return;
            }
            case 1: {
                // Below Android R the folder picker opens, but only when FileUtils.canShowDialog
                // allows its tag. On R or later the tap returns with no action.
                if (!AppUtils.isAndroidROrLater()) {
                    if (FileUtils.canShowDialog(getParentFragmentManager(), FolderPickerDialog.class.getSimpleName())) {
                        FolderPickerDialog folderPicker = new FolderPickerDialog(new FileCallback() {
                            @Override
                            public
                            void onFileSelected(File file) {
                                // Paths with spaces are refused.
                                if (!file.getPath().contains(" ")) {
                                    AppUtils.setPrefString(activity, "SAVED_LOCATION", file.getPath());
                                    items.get(position).description = file.getPath();
                                    adapter.notifyItemChanged(position);
                                } else {
                                    AppUtils.showErrorDialog(activity, SettingsDialogFragment.this.getString(R.string.folder_name_cannot_contain_space));
                                }
                            }
                        });
                        folderPicker.show(getParentFragmentManager(), FolderPickerDialog.class.getSimpleName());
                    }
                    return;
                }
                return;
            }
            case 2: {
                ChoiceDialog choiceDialog = new ChoiceDialog(activity);
                choiceDialog.setTitle(getString(R.string.file_name_format));
                // The enabled argument is false only for the option matching the current format.
                choiceDialog.addButton("yyyyMMdd_kkmmss", !AppUtils.getFileNameFormat(activity).equals("yyyyMMdd_kkmmss"), new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        AppUtils.setPrefString(activity, "FILE_NAME_FORMAT", "yyyyMMdd_kkmmss");
                        items.get(position).description = "yyyyMMdd_kkmmss";
                        adapter.notifyItemChanged(position);
                    }
                });

                choiceDialog.addButton("ddMMyyyy_kkmmss", !AppUtils.getFileNameFormat(activity).equals("ddMMyyyy_kkmmss"), new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        AppUtils.setPrefString(activity, "FILE_NAME_FORMAT", "ddMMyyyy_kkmmss");
                        items.get(position).description = "ddMMyyyy_kkmmss";
                        adapter.notifyItemChanged(position);
                    }
                });

                choiceDialog.show();
                return;
            }
            case 3: {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.init();
                // Nothing is deleted here; deletion waits until DeleteClickListener runs from the
                // confirm dialog.
                confirmDialog.showConfirm(getString(R.string.confirm_delete_file_all), getString(R.string.cancel), getString(R.string.ok), new DeleteClickListener(this, confirmDialog, position));
                return;
            }
            case 4: {
                // Unlike the saved files, the cache is cleared without confirmation. The row shows
                // the deleting label until ClearCacheTask finishes and the size is measured again.
                items.get(position).description = getString(R.string.deleting);
                adapter.notifyItemRangeChanged(position, 1);
                new Thread(new ClearCacheTask(this, position)).start();
                return;
            }
            default:
                return;
        }

        // switch items flip their checked state
        items.get(position).checked = !items.get(position).checked;
        // Notifying a range of one row at position signals the same change as notifyItemChanged.
        adapter.notifyItemRangeChanged(position, 1);
    }

    @Override
    public
    void onItemLongClick(View view, int position) {}

    /**
     * Starts a new thread on each call. DeleteFilesDoneTask uses it to refresh the saved-location
     * row after deletion.
     */
    public static
    void loadSavedLocationSize(SettingsDialogFragment fragment, int position) {
        new Thread(new SavedLocationSizeTask(fragment, position)).start();
    }

    /**
     * Starts a new thread on each call. ClearCacheDoneTask uses it after the cache is cleared.
     */
    public static
    void loadCacheSize(SettingsDialogFragment fragment, int position) {
        new Thread(new CacheSizeTask(fragment, position)).start();
    }
}
