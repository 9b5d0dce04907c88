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
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        private a_3() {
        }

        /** Null for a null binder; the binder's own wrapper when it has one; else one around it. */
        public static a_2 a(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) return (a_2) local;
            return () -> binder;
        }
    }
}
