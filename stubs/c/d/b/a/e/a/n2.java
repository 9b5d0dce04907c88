// Stand-in for the ad SDK (plain, no network): wraps native ad options.
package c.d.b.a.e.a;

import c.d.b.a.a.w.e_2;

/**
 * Native ad options as the loader builder takes them.
 */
public class n2 {
    public n2(e_2 options) {
    }
}
