package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class Amf0Box  extends SampleEntryBase {

    public static final String TYPE = "amf0";

    public Amf0Box() {
        super(TYPE);
    }

    @Override
    public long getSize() {
        long size = computeSize();
        // Switches to the large header once the size no longer fits 32 bits, e.g. 0xFFFFFFF0
        // content bytes plus both 8-byte headers reach 0x100000000.
        boolean largeBox = this.largeSize || (size + 16) >= 0x100000000L;
        // Content plus the 8-byte entry header plus an 8- or 16-byte box header.
        return size + 8 + (largeBox ? 16 : 8);
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(this.buildHeader());
        // A new buffer is zero-filled, so bytes 0-5 go out as zeros and the value fills bytes 6-7.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        ((Buffer) byteBuffer).position(6);
        ByteBufferWriter.putUInt16(byteBuffer, this.dataReferenceIndex);

        writableByteChannel.write((ByteBuffer) ((Buffer) byteBuffer).rewind());
        writeTo(writableByteChannel);
    }

    /**
     * Reads the 8-byte entry header, then parses the remaining content as child boxes.
     *
     * @param dataSource        the source from which to read the additional boxes
     * @param contentSize       size of the content in bytes.
     *
     */
    @Override
    public void parse(BoxSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        dataSource.read(byteBuffer);
        ((Buffer) byteBuffer).position(6);
        this.dataReferenceIndex = Mp4Reader.readUInt16(byteBuffer);

        // The 8 entry bytes were already read, so only the remainder is parsed as children.
        open(dataSource, contentSize - 8, boxParser);
    }
}
