// Stand-in for the ad SDK (plain, no network): a native ad image.
package c.d.b.a.e.a;

import android.graphics.drawable.Drawable;

/**
 * One image of a native ad.
 */
public class a3 {
    public final Drawable b;

    a3(Drawable b) {
        this.b = b;
    }
}
