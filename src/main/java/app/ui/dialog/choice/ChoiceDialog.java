/*
 * Builds a minimum-width dialog in its constructor from the choice layout, then looks up the
 * title, message and row container and themes them. Callers then set the title or message, add
 * rows with addButton in display order, and finally call show. The cancelable field must be set
 * before show, because show is the only place that reads it.
 */
package app.ui.dialog.choice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasazo.videosticker.R;

import app.util.AppUtils;

/**
 * Dialog with an optional title and message and a list of text rows. A row's click runs its
 * listener, then closes the dialog; disabled rows are greyed and ignore clicks.
 */
public class ChoiceDialog extends Dialog {

    /**
     * Kept so addButton can create row views and read dimensions after construction.
     */
    public Context context;
    /**
     * Read only inside show, so a change made after the dialog is showing takes effect on the next
     * show.
     */
    public boolean cancelable = true;
    public View rootView;
    public TextView titleView;
    public TextView messageView;
    public LinearLayout buttonLayout;

    public ChoiceDialog(Activity activity) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        this.context = activity;
        // Must come before setContentView, because Android rejects a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);

        rootView = findViewById(R.id.layout_choice_root);
        titleView = findViewById(R.id.tv_choice_title);
        messageView = findViewById(R.id.tv_choice_message);
        buttonLayout = findViewById(R.id.layout_choice_buttons);
        AppUtils.setBackgroundTheme(activity, rootView);
        AppUtils.setTextPrimary(activity, titleView);
        AppUtils.setTextPrimary(activity, messageView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Calling this again replaces the text; the view stays visible.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /** Adds a row at the bottom of the list. */
    public void addButton(String text, boolean enabled, final View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_big);
        row.setPadding(padding, padding, padding, padding);
        AppUtils.setTextTheme(context, row, enabled);
        // A disabled row gets no click listener as well as setEnabled(false), so tapping it
        // neither runs the listener nor closes the dialog.
        row.setEnabled(enabled);
        if (enabled) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it can still read the dialog's views.
                    // If the listener throws, dismiss is never reached.
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
        // Each row fills the container's width and is appended below the rows added before it.
        buttonLayout.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // One flag drives both the back key and taps outside the dialog, so they are either both
        // allowed or both blocked.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        super.show();
    }
}
