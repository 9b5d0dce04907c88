// Stand-in for the ad SDK (plain, no network): an ad error.
package c.d.b.a.a;

/**
 * Why an ad could not be loaded or shown.
 */
public class a_2 {
    public final int code;

    public a_2(int code) {
        this.code = code;
    }
}
