/*
 * Callback told which position changed, along with the settings item list and the adapter that
 * shows it.
 */
package app.callback;

import app.adapter.SettingsAdapter;
import app.model.SettingsItem;

import java.util.ArrayList;

public interface ItemsCallback {
    void onItemsChanged(int position, ArrayList<SettingsItem> items, SettingsAdapter adapter);
}
