package app.callback.pick;

/**
 * Empty interface. Implementing it adds no methods or behavior.
 */
public interface PickerMarker {

}
