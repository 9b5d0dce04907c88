// Stand-in for the ad SDK (plain, no network): the interstitial ad.
package c.d.b.a.a;

import android.content.Context;

import c.d.b.a.e.a.go2;

/**
 * An interstitial ad. Loading marks it loaded; showing counts the show and uses the ad up.
 */
public class l {
    public final go2 a = new go2();
    /** How many times this ad was shown. */
    public int showCount;

    public l(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads the ad; it counts as loaded once the main thread runs the answer. */
    public void a(e_2 request) {
        a.load(e_2.failLoads);
    }

    /** Shows the ad when it is loaded; a shown ad is no longer loaded. */
    public void a() {
        if (a.take()) showCount++;
    }
}
