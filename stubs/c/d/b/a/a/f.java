// Stand-in for the ad SDK (plain, no network): a banner size.
package c.d.b.a.a;

import android.content.Context;

/**
 * A banner size in dp. AdView sizes its placeholder by it.
 */
public class f {
    public final int width;
    public final int height;

    private f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An adaptive banner size for the given width in dp: the height steps up with the width like
     * the standard banner sizes (50, 60 or 90 dp).
     */
    public static f a(Context context, int width) {
        int height = width < 468 ? 50 : width < 728 ? 60 : 90;
        return new f(width, height);
    }
}
