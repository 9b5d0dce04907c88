/*
 * One compile-time int constant, inlined by Java into any code that reads it.
 */
package app.ui;

public final class DrawableIds {
    public static final int open_file_with = 2130837504;
}
