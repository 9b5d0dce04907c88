// Stand-in for the ad SDK (plain, no network): a value type the app only passes around.
package c.d.b.a.e.a;

/**
 * An ad SDK value; the app names it only as a type.
 */
public class o42 {
}
