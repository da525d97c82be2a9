package talvator.UASTool;

/**
 * The composition time offset of a sample: how much later than its decoding time it is shown,
 * in the track's timescale.
 */
public class CompositionOffsetSource implements ArOverlayMarker {
    private final long compositionOffset;

    public CompositionOffsetSource(long compositionOffset) {
        this.compositionOffset = compositionOffset;
    }

    public long getCompositionOffset() {
        return compositionOffset;
    }
}
