package app.dialog.audio;

import app.R;
import app.callback.pick.AudioPickCallback;
import app.dialog.picker.FolderPickerDialog;
import app.model.media.AudioItem;

import java.io.File;

/**
 * Lists the audio files found on shared storage, newest first, and hands the tapped one to the
 * caller as an AudioItem.
 */
public class AudioPickerDialog extends FolderPickerDialog {

    /** Extensions, lower case, that the audio list takes. */
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "wav", "aac", "m4a", "ogg", "flac"};

    public AudioPickCallback audioPickCallback;

    public AudioPickerDialog(AudioPickCallback callback) {
        this.audioPickCallback = callback;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.picker_choose_audio);
    }

    @Override
    protected boolean accepts(File file) {
        return hasExtension(file, AUDIO_EXTENSIONS);
    }

    @Override
    protected void showFiles() {
        showFileRows();
    }

    @Override
    protected void onFilePicked(int position) {
        audioPickCallback.onAudioPicked(new AudioItem(files.get(position)));
    }
}
