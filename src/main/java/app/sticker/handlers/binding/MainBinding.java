/*
 * Holds the main screen's views as final references so callers can reach each view through a field
 * instead of looking it up again. The class does no lookup of its own: every reference arrives
 * through the constructor and stays the same for the object's lifetime.
 */
package app.sticker.handlers.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The main screen's views, looked up once by MainActivity.
 */
public final class MainBinding {

    /**
     * Typed as a DrawerLayout and passed separately from drawerLayout; the constructor does not
     * check whether the two are the same object.
     */
    public final DrawerLayout rootView;
    public final DrawerLayout drawerLayout;
    public final View header;
    public final ImageView iv1;
    public final ImageView iv2;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final LinearLayout layout3;
    public final LinearLayout layout4;
    public final FrameLayout layoutAd;
    public final RelativeLayout layoutLeft;
    public final LinearLayout layoutParent;
    public final RecyclerView rvLeft;
    public final TextView tv1;
    public final TextView tv2;
    public final TextView tv3;
    public final TextView tv4;

    /**
     * Arguments must be passed in field order. Several share a type (four LinearLayouts, four
     * TextViews), so two swapped arguments still compile and silently attach the wrong view to a
     * field.
     */
    public MainBinding(DrawerLayout rootView, DrawerLayout drawerLayout, View header, ImageView iv1, ImageView iv2,
                       LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4,
                       FrameLayout layoutAd, RelativeLayout layoutLeft, LinearLayout layoutParent, RecyclerView rvLeft,
                       TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        // There are no null checks, so a null argument is simply stored and surfaces later
        // wherever that field is used.
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.header = header;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.layout4 = layout4;
        this.layoutAd = layoutAd;
        this.layoutLeft = layoutLeft;
        this.layoutParent = layoutParent;
        this.rvLeft = rvLeft;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
    }
}
