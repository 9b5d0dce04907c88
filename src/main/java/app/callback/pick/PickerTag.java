package app.callback.pick;

import app.core.model.GifItem;

/**
 * Receives the GIF picked in the GIF picker.
 */
public interface PickerTag {
    void onGifPicked(GifItem gif);
}
