package app.callback.pick;

import app.model.media.VideoItem;

/**
 * Receives the video picked in the video picker.
 */
public interface PickerFlag {
    void onVideoPicked(VideoItem video);
}
