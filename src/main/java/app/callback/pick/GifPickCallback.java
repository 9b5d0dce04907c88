package app.callback.pick;

import app.core.model.GifItem;

/**
 * Receives the GIF picked in the GIF picker.
 */
public interface GifPickCallback {
    void onGifPicked(GifItem gif);
}
