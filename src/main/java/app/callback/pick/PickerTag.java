package app.callback.pick;

/**
 * Empty interface that declares no methods for implementers.
 */
public interface PickerTag {
    
}
