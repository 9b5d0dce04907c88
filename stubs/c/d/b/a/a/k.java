// Stand-in for the ad SDK (plain, no network): the full-screen content callback.
package c.d.b.a.a;

/**
 * Events of a full-screen ad.
 */
public abstract class k {
    /** The ad was dismissed. */
    public abstract void a();

    /** The ad could not be shown. */
    public abstract void a(a_2 adError);

    /** The ad was shown. */
    public abstract void b();
}
