package app.dialog.number.listener;

/**
 * Events of NumberPickerDialog. Only onValueSelected (OK pressed) must be written; the others
 * follow the wheel and do nothing unless overridden.
 */
public interface NumberPickerListener {

    void onValueSelected(int value);

    default void onValueChanged(int value) {
    }

    default void onIncrease(int value) {
    }

    default void onDecrease(int value) {
    }

    default void onScrollStart(int value) {
    }

    default void onScrollStop(int value) {
    }
}
