/*
 * Binds each SettingsItem of the caller's list to one row inflated from item_settings.
 * onCreateViewHolder inflates a row and ItemHolder finds its views once and wires click and long
 * click to the adapter's listener field. onBindViewHolder then sets every view from the item at
 * that position. The listener can be set or replaced after the adapter is built, because each
 * click reads the field anew.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.callback.ItemClickListener;
import app.file.FileUtils;
import app.model.SettingsItem;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Rows of a settings list. Header rows are bold and not clickable, disabled rows are dimmed and not
 * clickable, switch rows show their checked state.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ItemHolder> {

    public final Activity activity;
    public final ArrayList<SettingsItem> items;
    public ItemClickListener listener;

    public SettingsAdapter(Activity activity, ArrayList<SettingsItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // items is the list the caller passed in, not a copy, so binding and getItemCount read
        // whatever it holds at that moment.
        SettingsItem item = items.get(position);
        holder.title.setText(item.title);
        // Both branches set a style on purpose: holders are recycled, so a row bound after a
        // header would otherwise keep the bold text.
        holder.title.setTypeface(null, item.header ? Typeface.BOLD : Typeface.NORMAL);
        AppUtils.setTextPrimary(activity, holder.title);
        AppUtils.setTextGray(activity, holder.description);
        holder.description.setText(item.description);
        holder.description.setVisibility(FileUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        // An icon value of 0 means no icon, since 0 is never a valid resource id; the tint is
        // applied only when an image is set.
        holder.icon.setVisibility(item.icon == 0 ? View.GONE : View.VISIBLE);
        if (item.icon != 0) {
            holder.icon.setImageResource(item.icon);
            AppUtils.setIconTint(activity, holder.icon);
        }
        holder.toggle.setVisibility(item.hasSwitch ? View.VISIBLE : View.GONE);
        // The checked state is set even when the switch is hidden, so a recycled holder never
        // shows an old state.
        holder.toggle.setChecked(item.checked);
        holder.itemView.setEnabled(!item.header && !item.disabled);
        // Only disabled rows are dimmed: a header is not clickable but stays at full alpha 1.
        holder.itemView.setAlpha(item.disabled ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clicks go to the adapter's listener as it is at the moment of the click.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;
        public final Switch toggle;

        public ItemHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_icon);
            title = v.findViewById(R.id.tv_title);
            description = v.findViewById(R.id.tv_description);
            toggle = v.findViewById(R.id.sw);
            v.setOnClickListener(view -> {
                // The position is read when the click happens, not when the row was bound, so it
                // follows rows that have moved since.
                if (listener != null) listener.onItemClick(view, getAdapterPosition());
            });
            v.setOnLongClickListener(view -> {
                if (listener != null) listener.onItemLongClick(view, getAdapterPosition());
                // Returning true marks the long press as handled even with no listener, so lifting
                // the finger does not also fire a click.
                return true;
            });
        }
    }
}
