// Stand-in for the ad SDK (plain, no network): ad initialisation.
package c.d.b.a.e.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.d.b.a.a.z.b_2;
import c.d.b.a.a.z.c_2;

/**
 * Initialises ads once per process, as {@code jo2.c()}.
 */
public class jo2 {
    private static final jo2 INSTANCE = new jo2();

    private jo2() {
    }

    public static jo2 c() {
        return INSTANCE;
    }

    /** Reports the status to the listener (when one is given) later on the main thread. */
    public void a(Context context, String appId, c_2 listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }
}
