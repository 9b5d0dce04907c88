package app.callback.pick;

/**
 * Empty interface with nothing to implement.
 */
public interface PickerFlag {
}
