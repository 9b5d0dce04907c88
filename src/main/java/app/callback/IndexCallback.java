/*
 * Callback that receives a single selected integer index.
 */
package app.callback;

public interface IndexCallback {
    void onIndexSelected(int index);
}
