// Stand-in for the ad SDK (plain, no network): native ad options.
package c.d.b.a.a.w;

/**
 * Options for native ads; the stand-in keeps the defaults.
 */
public class e_2 {
    private e_2() {
    }

    /** Builds the options. */
    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
