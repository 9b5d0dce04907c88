package app.video.listener;

/**
 * Declares no methods, so implementing it only marks a type.
 */
public interface TrimmerMarker {
}
