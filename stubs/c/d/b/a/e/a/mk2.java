// Stand-in for the ad SDK (plain, no network): wraps the ad listener of a native ad loader.
package c.d.b.a.e.a;

import c.d.b.a.a.c_2;

/**
 * Hands ad events of a native ad loader to the app's listener.
 */
public class mk2 {
    final c_2 listener;

    public mk2(c_2 listener) {
        this.listener = listener;
    }
}
