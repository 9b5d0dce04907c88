// Stand-in for the ad SDK (plain, no network): the ad listener.
package c.d.b.a.a;

/**
 * Ad events. Subclasses override the events they care about; the rest do nothing.
 */
public abstract class c_2 {
    /** The ad loaded. */
    public void u() {
        // nothing to do unless overridden
    }

    /** The ad failed to load with the given error code. */
    public void b(int errorCode) {
        // nothing to do unless overridden
    }
}
