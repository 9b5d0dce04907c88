/*
 * Listener with separate click and long-click hooks, each given the clicked view and its list
 * position.
 */
package app.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);

}
