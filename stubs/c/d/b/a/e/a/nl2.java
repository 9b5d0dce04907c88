// Stand-in for the ad SDK (plain, no network): the call that makes a native ad loader builder.
package c.d.b.a.e.a;

import android.content.Context;

/**
 * Asks the client factory for a native ad loader builder.
 */
public class nl2 {
    private final gl2 factory;

    public nl2(gl2 factory, Context context, String adUnitId, va adapters) {
        this.factory = factory;
    }

    /** Returns a new builder. */
    public gm2 a(Context context, boolean remote) {
        return factory.a();
    }
}
