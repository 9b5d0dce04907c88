// Stand-in for the ad SDK (plain, no network): the mediation adapter creator.
package c.d.b.a.e.a;

/**
 * Creates mediation adapters; the stand-in has none.
 */
public class va {
}
