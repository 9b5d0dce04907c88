/*
 * Callback that receives the MediaItem chosen in a picker.
 */
package app.callback.pick;

import app.model.media.MediaItem;

public interface PickCallback {

    void onPicked(MediaItem item);

}
