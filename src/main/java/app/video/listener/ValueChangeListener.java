/*
 * Single callback that reports a new float value with two integer identifiers.
 */
package app.video.listener;

public interface ValueChangeListener {
  void onValueChanged(int id, int textId, float value);
}
