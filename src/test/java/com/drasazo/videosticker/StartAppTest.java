/*
 * Boots the app under Robolectric, checks that the main activity reaches RESUMED, and prints the
 * main screen as text: the header title, the four tile labels and each drawer row, with a switch
 * state where the row has one. It then checks the first and last tile labels and the drawer's row
 * count.
 */
package com.drasazo.videosticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SettingsAdapter;
import app.model.SettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would (MyApplication, then MainActivity) and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void appStartsWithFourTilesAndSevenDrawerRows() {
        // Robolectric builds the application before the test body runs, so this checks that the
        // custom application class was the one created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() drives the activity through create, start, resume and visible, which is why
        // RESUMED is the expected state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());

        TextView[] tiles = {activity.binding.tv1, activity.binding.tv2, activity.binding.tv3, activity.binding.tv4};
        StringBuilder screen = new StringBuilder("Main screen: ")
                .append(((TextView) activity.binding.header.findViewById(R.id.tv_title)).getText()).append('\n');
        for (TextView tile : tiles) screen.append("  tile: ").append(tile.getText()).append('\n');
        RecyclerView drawer = activity.binding.rvLeft;
        SettingsAdapter adapter = (SettingsAdapter) drawer.getAdapter();
        for (SettingsItem row : adapter.items) {
            // Only switch rows get a suffix, e.g. a checked switch row prints " [on]" and an
            // unchecked one " [off]"; other rows print their title alone.
            screen.append("  drawer: ").append(row.title).append(row.hasSwitch ? (row.checked ? " [on]" : " [off]") : "").append('\n');
        }
        System.out.print(screen);

        assertEquals("Video to GIF", tiles[0].getText().toString());
        assertEquals("Settings", tiles[3].getText().toString());
        // This counts the adapter's items rather than laid-out views, so rows below the visible
        // area still count.
        assertEquals(7, adapter.getItemCount());
    }
}
