package talvator.UASTool;

/**
 * Marks a stream as H.264 (AVC) video, so that its samples carry composition offsets.
 */
public class AvcConfigMarker implements PluginMarker2 {
}
