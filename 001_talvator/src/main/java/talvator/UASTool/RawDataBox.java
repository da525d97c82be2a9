/*
 * Sample-entry box whose body after the 8-byte prefix (six zero bytes, then a 16-bit data
 * reference index) is held as an opaque payload. That payload is written and parsed back
 * unchanged.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class RawDataBox extends SampleEntryBase {

    protected byte[] payload;

    public RawDataBox(String type)
    {
        super(type);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public long getSize() {
        // Payload plus 8 prefix bytes plus a header of 16 bytes if largeSize is set or the total
        // would reach 2^32, else 8. For example, a 100-byte payload gives 108 + 8 = 116.
        long size = payload.length + 8;
        return size + (largeSize||size + 8>=0x100000000L?16:8);
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(buildHeader());
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);

        ((Buffer) byteBuffer).position(6);
        ByteBufferWriter.putUInt16(byteBuffer, dataReferenceIndex);

        ((Buffer) byteBuffer).rewind();
        writableByteChannel.write(byteBuffer);

        writableByteChannel.write(ByteBuffer.wrap(payload));
    }

    @Override
    public void parse(BoxSource source, ByteBuffer content, long contentSize, BoxParser boxParser) throws IOException {

        ByteBuffer prefix = ByteBuffer.allocate(8);
        source.read(prefix);

        ((Buffer) prefix).position(6);
        // The first six prefix bytes are skipped unread.
        dataReferenceIndex = Mp4Reader.readUInt16(prefix);

        // The payload is everything in the content after the 8 prefix bytes.
        payload = new byte[BoxHeaderSize.toInt(contentSize - 8)];
        source.read(ByteBuffer.wrap(payload));
    }
}
