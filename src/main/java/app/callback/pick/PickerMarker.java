package app.callback.pick;

import app.model.media.AudioItem;

/**
 * Receives the audio file picked as music.
 */
public interface PickerMarker {
    void onAudioPicked(AudioItem audio);
}
