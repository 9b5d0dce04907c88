package app.ui.widget.sheet.listener;

/**
 * Marker for whoever opened a colour sheet; it declares no callback, so the sheet reports the
 * picked colour through its own fields (and APP_COLOR for the app colour).
 */
public interface OnColorSelectedListener {
}
