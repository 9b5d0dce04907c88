package app.dialog.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import app.R;
import app.adapter.SettingsAdapter;
import app.callback.FileCallback;
import app.callback.ItemClickListener;
import app.callback.pick.VideoPickCallback;
import app.file.FileUtils;
import app.model.SettingsItem;
import app.model.media.VideoItem;
import app.sort.DateComparator;
import app.util.AppUtils;
import app.video.list.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Full-screen picker on shared storage. Built with a FileCallback it browses folders from the storage
 * root and hands back the folder chosen with the select button. Built with a VideoPickCallback it walks the
 * storage for video files, lists them newest first and hands back the one tapped. Subclasses list
 * other kinds of files through the same walk by overriding accepts, showFiles and onFilePicked.
 */
public class FolderPickerDialog extends DialogFragment implements ItemClickListener {

    /** Extensions, lower case, that the video list takes. */
    public static final String[] VIDEO_EXTENSIONS = {"mp4", "avi", "mkv", "mov", "3gp", "webm"};

    public FileCallback fileCallback;
    public VideoPickCallback videoPickCallback;

    public Activity activity;
    public Dialog dialog;
    public View header;
    public RecyclerView rv;
    public TextView tvMessage;

    public File root;
    public File currentFolder;
    public boolean hasUpRow;
    public ArrayList<File> files = new ArrayList<>();
    public ArrayList<VideoItem> videos = new ArrayList<>();
    /** For subclasses. */
    public FolderPickerDialog() {
    }

    /** Folder mode: the chosen folder goes to callback.onFileSelected. */
    public FolderPickerDialog(FileCallback callback) {
        this.fileCallback = callback;
    }

    /** Video mode: the tapped video goes to callback.onVideoPicked. */
    public FolderPickerDialog(VideoPickCallback callback) {
        this.videoPickCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        dialog = FileUtils.createDialog(activity);
        dialog.setContentView(R.layout.dialog_picker);
        AppUtils.setCreamBackground(activity, dialog.findViewById(R.id.layout_picker));

        header = dialog.findViewById(R.id.header);
        AppUtils.setupToolbarTitle(activity, header, R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, "");

        tvMessage = dialog.findViewById(R.id.tv_message);
        AppUtils.setTextGray(activity, tvMessage);

        rv = dialog.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));

        root = new File(FileUtils.getStoragePath());
        Button btnSelect = dialog.findViewById(R.id.btn_select);
        if (fileCallback != null) {
            AppUtils.styleButton(activity, btnSelect);
            btnSelect.setVisibility(View.VISIBLE);
            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileCallback.onFileSelected(currentFolder);
                    dismiss();
                }
            });
            openFolder(root);
        } else {
            btnSelect.setVisibility(View.GONE);
            showTitle(getTitle());
            loadFiles();
        }
        return dialog;
    }

    /** Header title of the list modes. */
    protected String getTitle() {
        return getString(R.string.picker_choose_video);
    }

    /** Whether a found file belongs in the list (called off the main thread). */
    protected boolean accepts(File file) {
        return hasExtension(file, VIDEO_EXTENSIONS);
    }

    /** Fills the list from files (and videos) once the walk is done. */
    protected void showFiles() {
        // A grid of square thumbnails: about 180dp per column, at least two columns, with a gap of
        // padding around and between the cards (each card is centred in its column).
        int screenWidth = FileUtils.getScreenWidth(activity);
        int columns = Math.max(2, (int) (screenWidth / getResources().getDisplayMetrics().density / 180));
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_normal);
        int itemWidth = (screenWidth - padding * (columns + 1)) / columns;
        rv.setPadding(padding / 2, 0, padding / 2, 0);
        rv.setClipToPadding(false);
        rv.setLayoutManager(new GridLayoutManager(activity, columns));
        VideoListAdapter adapter = new VideoListAdapter(activity, videos, itemWidth, padding, false);
        adapter.listener = this;
        rv.setAdapter(adapter);
    }

    /** Hands the file of the tapped row to the caller. */
    protected void onFilePicked(int position) {
        videoPickCallback.onVideoPicked(videos.get(position));
    }

    /** True when the file's extension, in any case, is one of extensions. */
    public static boolean hasExtension(File file, String[] extensions) {
        String extension = FileUtils.getExtension(file).toLowerCase(Locale.ROOT);
        for (String candidate : extensions) {
            if (candidate.equals(extension)) return true;
        }
        return false;
    }

    /** Folder mode: shows the sub-folders of folder, by name, under an up row when below the root. */
    public void openFolder(File folder) {
        currentFolder = folder;
        hasUpRow = !folder.equals(root);
        boolean showHidden = AppUtils.isShowHiddenFiles(activity);

        files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && (showHidden || !child.isHidden())) files.add(child);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });

        ArrayList<SettingsItem> rows = new ArrayList<>();
        if (hasUpRow) {
            rows.add(new SettingsItem(0, getString(R.string.picker_up), folder.getParent(), false, false, false, false));
        }
        for (File child : files) {
            rows.add(new SettingsItem(0, child.getName(), FileUtils.getLastModified(activity, child), false, false, false, false));
        }
        showRows(rows);
        showTitle(hasUpRow ? folder.getName() : getString(R.string.picker_storage));
        showMessage(files.isEmpty() ? getString(R.string.picker_no_folders) : null);
    }

    /** List modes: walks the storage off the main thread, then fills the list on the UI thread. */
    public void loadFiles() {
        showMessage(getString(R.string.picker_searching));
        final boolean showHidden = AppUtils.isShowHiddenFiles(activity);
        final boolean readDurations = videoPickCallback != null;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> found = new ArrayList<>();
                collectFiles(root, showHidden, found);
                Collections.sort(found, new DateComparator());
                final ArrayList<VideoItem> items = new ArrayList<>();
                if (readDurations) {
                    for (File file : found) {
                        VideoItem item = new VideoItem(file);
                        item.duration = FileUtils.getDuration(file.getPath());
                        items.add(item);
                    }
                }
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        files = found;
                        videos = items;
                        showFiles();
                        showMessage(found.isEmpty() ? getString(R.string.picker_no_files) : null);
                    }
                }, 0L);
            }
        });
    }

    /**
     * Adds the files under folder, at any depth, that accepts takes. Hidden files and folders are
     * skipped unless showHidden.
     */
    public void collectFiles(File folder, boolean showHidden, ArrayList<File> found) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (!showHidden && child.isHidden()) continue;
            if (child.isDirectory()) {
                collectFiles(child, showHidden, found);
            } else if (accepts(child)) {
                found.add(child);
            }
        }
    }

    /** List modes: one row per found file, its name over its size. */
    protected void showFileRows() {
        ArrayList<SettingsItem> rows = new ArrayList<>();
        for (File file : files) {
            rows.add(new SettingsItem(0, file.getName(), FileUtils.formatFileSize(file), false, false, false, false));
        }
        showRows(rows);
    }

    public void showRows(ArrayList<SettingsItem> rows) {
        SettingsAdapter adapter = new SettingsAdapter(activity, rows);
        adapter.listener = this;
        rv.setAdapter(adapter);
    }

    public void showTitle(String title) {
        ((TextView) header.findViewById(R.id.tv_title)).setText(title);
    }

    /** Shows message above the list, or hides the message line when it is null. */
    public void showMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    /** Folder mode: the folder a row stands for; the up row stands for the parent folder. */
    public File fileAt(int position) {
        if (hasUpRow && position == 0) return currentFolder.getParentFile();
        return files.get(position - (hasUpRow ? 1 : 0));
    }

    @Override
    public void onItemClick(View v, int position) {
        if (fileCallback != null) {
            openFolder(fileAt(position));
        } else {
            onFilePicked(position);
            dismiss();
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }
}
