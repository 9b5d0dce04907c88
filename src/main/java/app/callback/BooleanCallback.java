/*
 * Callback that reports in one boolean whether an operation succeeded.
 */
package app.callback;

public interface BooleanCallback {
    void onResult(boolean success);
}
