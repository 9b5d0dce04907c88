package app.video.listener;

/**
 * Receives the trimmed range, in milliseconds, when the trim screen is done.
 */
public interface TrimListener {
    void onTrimmed(String path, int startMs, int endMs);
}
