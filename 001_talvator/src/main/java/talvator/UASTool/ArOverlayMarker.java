package talvator.UASTool;

/**
 * Base interface for markers on the AR Overlay
 */
public interface ArOverlayMarker {
}
