// Stand-in for the ad SDK (plain, no network): an ad request.
package c.d.b.a.a;

/**
 * An ad request. Every load in the stand-in takes one and reads {@link #failLoads} when it is made.
 */
public class e_2 {
    /**
     * Test switch: while true, loads made from then on fail (listeners get b(3), 3 meaning no fill)
     * instead of receiving a placeholder ad. False by default.
     */
    public static boolean failLoads;

    public e_2(a_2 builder) {
    }

    /** Builds a request; the stand-in's requests carry no targeting. */
    public static class a_2 {
    }
}
