// Stand-in for the ad SDK (plain, no network): the shared client holder.
package c.d.b.a.e.a;

/**
 * Holds the one client factory, as {@code sl2.j.b}.
 */
public class sl2 {
    public static final sl2 j = new sl2();

    public final gl2 b = new gl2();

    private sl2() {
    }
}
