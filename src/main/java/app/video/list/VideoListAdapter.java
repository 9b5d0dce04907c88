/*
 * RecyclerView adapter that shows VideoItem rows from the list passed in, each sized to a fixed
 * itemWidth. onBindViewHolder sets padding and a square thumbnail, applies theme colours, starts
 * the icon load through AppUtils, and fills in the name, size and a duration clock. Row taps and
 * long-presses go to the settable listener with the holder's adapter position. showCount decides
 * whether selection appears as a number or as an icon.
 */
package app.video.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.callback.ItemClickListener;
import app.model.media.VideoItem;
import app.file.FileUtils;
import app.util.AppUtils;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    /**
     * Optional; taps and long-presses are ignored while it is null.
     */
    public ItemClickListener listener;
    public final ArrayList<VideoItem> items;
    /**
     * Used as the card child's width and as both sides of the square thumbnail.
     */
    public final int itemWidth;
    public final int padding;

    public final boolean showCount;

    public VideoListAdapter(Activity activity, ArrayList<VideoItem> items, int itemWidth, int padding, boolean showCount) {
        super();
        this.activity = activity;
        this.items = items;
        this.itemWidth = itemWidth;
        this.padding = padding;
        this.showCount = showCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemHolder holder = (ItemHolder) viewHolder;

        // Every row gets top padding, and only the last row gets bottom padding. With padding 8,
        // rows are spaced 8 apart and the list ends with 8 below the last row.
        holder.parent.setPadding(0, padding, 0, position == items.size() - 1 ? padding : 0);

        holder.child.getLayoutParams().width = itemWidth;
        // Changing the width on the existing LayoutParams does not itself start a layout pass, so
        // requestLayout applies it.
        holder.child.requestLayout();

        holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));

        holder.child.setBackgroundResource(AppUtils.isLightTheme(activity) ? R.drawable.bg_video_info : R.drawable.bg_video_info_dark);

        AppUtils.setTextPrimary(activity, holder.fileName);
        AppUtils.setTextGray(activity, holder.fileTime);
        AppUtils.setTextGray(activity, holder.fileSize);

        VideoItem item = items.get(position);

        AppUtils.loadAudioInBackground(activity, itemWidth, item.mediaId, item.file.getPath(), holder.fileIcon);

        holder.fileName.setText(item.file.getName());
        holder.fileSize.setText(FileUtils.formatFileSize(item.file));
        try {
            // Duration is treated as milliseconds: 3,725,000 gives 3725 s, which is 1 h, 2 min and
            // 5 s, shown as "01:02:05"; hours are not capped at 24.
            long totalSeconds = item.duration / 1000;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            holder.fileTime.setText(timeString);
        } catch (NumberFormatException e) {
            holder.fileTime.setText("");
            e.printStackTrace();
        }

        // With showCount, a selected row shows its selection number, or empty text when that
        // number is 0 or less. Otherwise only selectedIcon's visibility follows selected.
        if (showCount) {
            holder.selectedText.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            holder.selectedText.setText(item.selectionNumber > 0 ? String.valueOf(item.selectionNumber) : "");
        } else {
            holder.selectedIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final View parent;
        public final View child;
        public final View thumbnail;
        public final ImageView fileIcon;
        public final ImageView selectedIcon;
        public final TextView fileName;
        public final TextView fileTime;
        public final TextView fileSize;
        public final TextView selectedText;

        public ItemHolder(View v) {
            super(v);
            // Listeners are attached once per holder and read getAdapterPosition at click time, so
            // a recycled holder reports its current row, or RecyclerView.NO_POSITION while the row
            // is being removed.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(v, getAdapterPosition());
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onItemLongClick(v, getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            parent = v.findViewById(R.id.layout_parent);
            child = v.findViewById(R.id.layout_child);
            thumbnail = v.findViewById(R.id.layout_thumbnail);
            fileIcon = v.findViewById(R.id.iv_file_icon);
            selectedIcon = v.findViewById(R.id.iv_selected);
            fileName = v.findViewById(R.id.tv_file_name);
            fileTime = v.findViewById(R.id.tv_file_time);
            fileSize = v.findViewById(R.id.tv_file_size);
            selectedText = v.findViewById(R.id.tv_selected);
        }
    }
}
