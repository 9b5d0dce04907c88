// Stand-in for the ad SDK (plain, no network): the client factory.
package c.d.b.a.e.a;

/**
 * Makes native ad loader builders.
 */
public class gl2 {
    gm2 a() {
        return new gm2();
    }
}
