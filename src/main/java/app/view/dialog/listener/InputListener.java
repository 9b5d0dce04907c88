package app.view.dialog.listener;

/**
 * Answers of InputDialog: the typed text on OK, or a cancel.
 */
public interface InputListener {

    void onInput(String text);

    void onCancel();
}
