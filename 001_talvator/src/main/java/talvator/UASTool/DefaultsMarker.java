package talvator.UASTool;

/**
 * Default sample flags of a stream, for the fragments written from it.
 */
public class DefaultsMarker implements PluginMarker2 {
    private final SampleFlags sampleFlags;

    public DefaultsMarker(SampleFlags sampleFlags) {
        this.sampleFlags = sampleFlags;
    }

    public SampleFlags getSampleFlags() {
        return sampleFlags;
    }
}
