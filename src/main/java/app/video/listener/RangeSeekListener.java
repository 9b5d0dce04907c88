/*
 * Callback contract for a RangeSeekBarView. Each method gets the bar, a thumb identifier and that
 * thumb's value, for touch start, live changes, touch end and applied values.
 */
package app.video.listener;

import com.drasazo.videosticker.view.timepicker.RangeSeekBarView;

public interface RangeSeekListener {
  void onValuesApplied(RangeSeekBarView rangeSeekBarView, int thumb, float value);

  void onValueChanged(RangeSeekBarView rangeSeekBarView, int thumb, float value);

  void onStartTouch(RangeSeekBarView rangeSeekBarView, int thumb, float value);

  void onEndTouch(RangeSeekBarView rangeSeekBarView, int thumb, float value);
}
