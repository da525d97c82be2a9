/*
 * Builds a header from a buffer by looking up the class registered for the system UUID in the
 * shared static map. It creates that class through its no-argument constructor and falls back to
 * ZeroUuidBuffer when no class is registered. The chosen header then reads itself from the buffer,
 * and toString prints its bytes as hex.
 */
package talvator.UASTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class ProtectionSpecificHeader {

    protected static Map<UUID, Class<? extends ProtectionSpecificHeader>> headerTypes = new HashMap<>();

    public static ProtectionSpecificHeader createHeader( UUID systemId, ByteBuffer buf ) {
        ProtectionSpecificHeader header =null;

        Class<? extends ProtectionSpecificHeader> headerClass = headerTypes.get(systemId);

        if(headerClass!=null){
            try {
                // Reflection failures are rethrown unchecked, so a registered class with no
                // accessible no-argument constructor makes createHeader throw.
                header = headerClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        if(header==null) {
            header = new ZeroUuidBuffer();
        }

        header.readFrom(buf);

        return header;
    }

    public abstract ByteBuffer getData();

    public abstract void readFrom( ByteBuffer in );

    public abstract UUID getUuid();

    @Override
    public boolean equals( Object obj ) {
        throw new RuntimeException("somebody called equals on me but that's not supposed to happen.");
    }

    @Override
    public String toString() {
        ByteBuffer data = getData();
        data = data.duplicate();
        ((Buffer) data).rewind();
        byte[] bytes = new byte[data.limit()];
        data.get(bytes);

        return "ProtectionSpecificHeader{" +
                "data=" + HexUtil.toHex(bytes) +
                '}';
    }
}
