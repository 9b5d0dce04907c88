/*
 * Mutable, app-wide path strings; each starts empty until code assigns it.
 */
package app.constants;

public class AppKeys {

    public static String convertedMusicPath = "";
    public static String savedVideoPath = "";
    public static String savedGifPath = "";
}
