/*
 * Groups a trimmer screen's views into one object: the music row, header, ad frame, footer and the
 * K4LVideoTrimmer widget. The constructor sets each one once into a final field.
 */
package app.video.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drasazo.videosticker.view.timepicker.K4LVideoTrimmer;

public final class TrimmerViews {
  
  public final FrameLayout adLayout;
  
  public final LinearLayout footerLayout;
  
  public final View headerView;
  
  public final LinearLayout musicLayout;
  
  public final K4LVideoTrimmer trimmerView;
  
  public TrimmerViews(LinearLayout musicLayout, View headerView, FrameLayout adLayout, LinearLayout footerLayout,
      K4LVideoTrimmer trimmerView) {
    this.musicLayout = musicLayout;
    this.headerView = headerView;
    this.adLayout = adLayout;
    this.footerLayout = footerLayout;
    this.trimmerView = trimmerView;
  }
}
