package app.callback.pick;

import app.model.media.AudioItem;

/**
 * Receives the audio file picked as music.
 */
public interface AudioPickCallback {
    void onAudioPicked(AudioItem audio);
}
