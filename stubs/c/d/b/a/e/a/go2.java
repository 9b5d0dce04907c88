// Stand-in for the ad SDK (plain, no network): the interstitial ad manager.
package c.d.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps an interstitial ad's state; {@code e} is null until the first load.
 */
public class go2 {
    public Remote e;

    /** Starts a load; unless failed, the ad counts as loaded once the main thread runs it. */
    public void load(boolean failed) {
        if (e == null) e = new Remote();
        Remote remote = e;
        remote.loaded = false;
        if (!failed) new Handler(Looper.getMainLooper()).post(() -> remote.loaded = true);
    }

    /** Uses the ad up for a show: true when it was loaded. */
    public boolean take() {
        if (e == null || !e.loaded) return false;
        e.loaded = false;
        return true;
    }

    /** The ad's handle; in the stand-in it lives in this process. */
    public static class Remote {
        boolean loaded;

        /** Whether the ad is loaded. */
        public boolean K() throws android.os.RemoteException {
            return loaded;
        }
    }
}
