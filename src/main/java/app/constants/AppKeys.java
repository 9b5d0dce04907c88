package app.constants;

/**
 * Shared mutable strings that start empty; any code may overwrite them at any time.
 */
public class AppKeys {

    public static String firstValue = "";
    public static String secondValue = "";
    public static String thirdValue = "";
}
