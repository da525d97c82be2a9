/*
 * Holds a header's data as the raw ByteBuffer it was read from, registered in headerTypes under
 * TYPE_ID when the class initializes.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * This header just stores the bytes.
 */
public class ZeroUuidBuffer extends ProtectionSpecificHeader {

    public static UUID TYPE_ID = UUID.fromString("00000000-0000-0000-0000-000000000000");

    static { headerTypes.put(TYPE_ID, ZeroUuidBuffer.class); }

    ByteBuffer buffer;

    @Override
    public ByteBuffer getData() {
        return buffer;
    }

    @Override
    public UUID getUuid() {
        return TYPE_ID;
    }

    @Override
    public void readFrom(ByteBuffer buffer) {
        // Stores the reference, so getData returns the same buffer object.
        this.buffer = buffer;
    }
}
