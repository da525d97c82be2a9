package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * A sample queued for writing: its bytes, its duration in the track's timescale and the
 * {@link ArOverlayMarker}s that describe it further (flags, composition offset, ...).
 */
public interface QueuedMessage {
    ByteBuffer getBuffer();

    long getDuration();

    ArOverlayMarker[] getActions();
}
