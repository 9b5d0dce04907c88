// Stand-in for the ad SDK (plain, no network): the native ad loader.
package c.d.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.d.b.a.e.a.gm2;

/**
 * Loads native ads with the listeners and options gathered by its builder.
 */
public class d_2 {
    private final gm2 builder;

    public d_2(Context context, gm2 builder) {
        this.builder = builder;
    }

    /** Answers later on the main thread with a placeholder ad, or a failure while e_2.failLoads. */
    public void a(e_2 request) {
        boolean failed = e_2.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> builder.deliver(failed));
    }
}
