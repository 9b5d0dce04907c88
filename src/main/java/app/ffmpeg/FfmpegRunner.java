/*
 * Runs an FFmpeg command through FFmpegCmd.execute and reports to the UI only by posting bare
 * what-codes to the given Handler: 9012 on begin, and on end either 2012 or 1112. The return code
 * and error message from onEnd are not passed on, and a null command is dropped before anything
 * runs.
 */
package app.ffmpeg;

import android.os.Handler;
import android.util.Log;

import app.video.listener.FfmpegListener;
import com.drasazo.videosticker.FFmpegCmd;

public class FfmpegRunner {

    public Handler handler;

    public boolean useAltMessages = false;

    public FfmpegRunner(Handler handler) {
        this.handler = handler;
    }

    public void runCommand(final String[] command) {
        if (command == null) return;
        FFmpegCmd.execute(command, new FfmpegListener() {
            @Override
            public void onBegin() {
                Log.i("a", "handle onBegin...");
                handler.obtainMessage(9012).sendToTarget();
            }

            @Override
            public void onEnd(int rc, String errorMsg) {
                Log.i("a", "handle onEnd...");
                // useAltMessages is read when the command ends, not when it starts, so setting it
                // after runCommand still picks the end code.
                if (useAltMessages)
                    handler.obtainMessage(2012).sendToTarget();
                else
                    handler.obtainMessage(1112).sendToTarget();
            }
        });
    }

}
