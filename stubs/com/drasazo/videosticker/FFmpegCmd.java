// Replacement for the app's native ffmpeg binding, which can't be had here: it runs Debian's
// `ffmpeg` program with the same arguments on a background thread and reports the start and the
// exit code, like the native call did.
package com.drasazo.videosticker;

import app.video.listener.FfmpegListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FFmpegCmd {

    /**
     * command[0] is the program name ("ffmpeg"); the rest are its arguments. onEnd gets the exit
     * code and, on failure, the end of ffmpeg's log.
     */
    public static void execute(final String[] command, final FfmpegListener listener) {
        new Thread(() -> {
            listener.onBegin();
            int rc;
            String message = "";
            try {
                Process process = new ProcessBuilder(Arrays.asList(command))
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                        .redirectErrorStream(true)
                        .start();
                String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                rc = process.waitFor();
                if (rc != 0) message = log.substring(Math.max(0, log.length() - 2000));
            } catch (IOException e) {
                rc = -1;
                message = String.valueOf(e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                rc = -1;
                message = "interrupted";
            }
            listener.onEnd(rc, message);
        }, "ffmpeg").start();
    }
}
