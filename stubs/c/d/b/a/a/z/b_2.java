// Stand-in for the ad SDK (plain, no network): the initialisation status.
package c.d.b.a.a.z;

/**
 * Reported once ads are initialised; the stand-in has no adapters to describe.
 */
public class b_2 {
}
