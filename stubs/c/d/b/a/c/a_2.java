// Stand-in for the ad SDK (plain, no network): an object wrapper passed as a binder.
package c.d.b.a.c;

import android.os.IBinder;
import android.os.IInterface;

/**
 * An object handed across a binder.
 */
public interface a_2 extends IInterface {

    /** Turns a binder back into a wrapper. */
    final class a_3 {
        private a_3() {
        }

        /** Null for a null binder, else a wrapper around it. */
        public static a_2 a(IBinder binder) {
            return binder == null ? null : () -> binder;
        }
    }
}
