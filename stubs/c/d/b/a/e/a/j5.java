// Stand-in for the ad SDK (plain, no network): wraps the native-ad-loaded listener.
package c.d.b.a.e.a;

import c.d.b.a.a.w.l;

/**
 * Hands loaded native ads to the app's listener.
 */
public class j5 {
    final l.a_2 listener;

    public j5(l.a_2 listener) {
        this.listener = listener;
    }
}
