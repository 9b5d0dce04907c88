// Stand-in for the ad SDK (plain, no network): the native ad.
package c.d.b.a.a.w;

/**
 * A loaded native ad.
 */
public abstract class l {
    /** The body text, or null. */
    public abstract String a();

    /** The call-to-action text, or null. */
    public abstract String b();

    /** Receives each loaded native ad. */
    public interface a_2 {
        void a(l nativeAd);
    }
}
