// Stand-in for the ad SDK (plain, no network): the initialisation listener.
package c.d.b.a.a.z;

/**
 * Told when ads are initialised.
 */
public interface c_2 {
    void a(b_2 status);
}
