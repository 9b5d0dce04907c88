/*
 * Single callback with no arguments, fired when some action happens.
 */
package app.callback;

public interface ActionCallback {

    void onAction();

}
