/*
 * Models a "dref" box whose body is a 4-byte version-and-flags field, a 4-byte entry count and the
 * child boxes after them. It reports its encoded size, writes that layout to a channel, and parses
 * it back by reading the fixed fields and passing the rest to the inherited child parsing.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class DataReferenceBox extends Mp4Atom implements VersionedItem {
    public final static String TYPE = "dref";

    private int version;
    private int flags;

    public DataReferenceBox() {
        super(TYPE);
    }

    @Override
    public long getSize() {
        long payloadSize = this.computeSize();
        // The fixed 8 covers version, flags and entry count. The header is 8 bytes unless
        // largeSize is set or payload plus 16 reaches 2^32, when it is 16. Example: a payload of
        // 100 gives 8 + 100 + 8 = 116.
        return 8L + payloadSize + (!this.largeSize && payloadSize
                + 16L < 4294967296L ? 8 : 16);
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(this.buildHeader());
        ByteBuffer buffer = ByteBuffer.allocate(8);
        ByteBufferWriter.putUInt8(buffer, this.version);
        ByteBufferWriter.putUInt24(buffer, this.flags);
        ByteBufferWriter.putUInt32(buffer, this.getMessages().size());
        ((Buffer) buffer).rewind();
        // The rewind above matters: after the puts the position is 8, so an unrewound write would
        // send no bytes.
        writableByteChannel.write(buffer);
        this.writeTo(writableByteChannel);

    }


    @Override
    public void parse(BoxSource source, ByteBuffer header, long sz,
            BoxParser boxParser) throws IOException {
        ByteBuffer content = ByteBuffer.allocate(8);
        source.read(content);
        ((Buffer) content).rewind();
        version = Mp4Reader.readUInt8(content);
        flags = Mp4Reader.readUInt24(content);
        // Only version and flags are decoded; all 8 bytes read, entry count included, are taken
        // off sz before the child boxes are parsed.
        open(source, sz - 8L, boxParser);

    }

    @Override
    public void setFlags(int n) {
        this.flags = n;
    }

    @Override
    public void setVersion(int n) {
        this.version = n;
    }
}
