package app.video.listener;

/**
 * Start and end of one ffmpeg run; rc 0 means success.
 */
public interface FfmpegListener {
    void onBegin();

    void onEnd(int rc, String errorMsg);
}
