// Stand-in for the ad SDK (plain, no network): the native ad loader builder.
package c.d.b.a.e.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;

import java.util.Collections;

/**
 * Gathers the listeners and options of a native ad loader and delivers its loads.
 */
public class gm2 {
    private j5 loadedListener;
    private mk2 adListener;

    gm2() {
    }

    public void a(j5 loadedListener) throws RemoteException {
        this.loadedListener = loadedListener;
    }

    public void a(mk2 adListener) throws RemoteException {
        this.adListener = adListener;
    }

    public void a(n2 options) throws RemoteException {
    }

    /** Builds the loader; the builder itself carries what the loader needs. */
    public gm2 J1() throws RemoteException {
        return this;
    }

    /**
     * Called by the loader on the main thread: a failure goes to the ad listener as b(3) (no
     * fill), otherwise a placeholder ad goes to the loaded listener.
     */
    public void deliver(boolean failed) {
        if (failed) {
            if (adListener != null) adListener.listener.b(3);
            return;
        }
        if (loadedListener == null) return;
        b5 ad = new b5("Test ad", "Placeholder ad", "Open",
                Collections.singletonList(new a3(new ColorDrawable(Color.LTGRAY))));
        loadedListener.listener.a(ad);
    }
}
