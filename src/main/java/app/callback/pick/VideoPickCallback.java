package app.callback.pick;

import app.model.media.VideoItem;

/**
 * Receives the video picked in the video picker.
 */
public interface VideoPickCallback {
    void onVideoPicked(VideoItem video);
}
