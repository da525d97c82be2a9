/*
 * Stores the body of an "ovc1" sample entry, after its data reference index, as opaque bytes.
 * parse skips six reserved bytes, reads the 16-bit index and keeps the rest, and writeBox writes
 * back the header, six zero bytes, the index and then the data.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class Vc1Box extends SampleEntryBase {
  public static final String TYPE = "ovc1";
  
  private byte[] data = new byte[0];
  
  public Vc1Box() {
    super(TYPE);
  }
  
  public byte[] getData() {
    return this.data;
  }
  
  public void setData(byte[] data) {
    this.data = data;
  }
  
  @Override
  public long getSize() {
    // The header takes 16 bytes if largeSize is set or if the total with an 8-byte header would
    // reach 2^32. Otherwise 100 data bytes give 100 + 8 + 8 = 116.
    long headerSize = (largeSize || data.length + 8 + 8 >= 0x100000000L) ? 16 : 8;
    return data.length + headerSize + 8;
  }
  
  @Override
  public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
    writableByteChannel.write(buildHeader());
    // A freshly allocated buffer is zeroed, so the six bytes before the index are written as
    // zeros.
    ByteBuffer bb = ByteBuffer.allocate(8);
    ((Buffer) bb).position(6);
    ByteBufferWriter.putUInt16(bb, dataReferenceIndex);
    ((Buffer) bb).rewind();
    writableByteChannel.write(bb);
    writableByteChannel.write(ByteBuffer.wrap(data));
  }
  
  @Override
  public void parse(BoxSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
    ByteBuffer content = ByteBuffer.allocate(BoxHeaderSize.toInt(contentSize));
    dataSource.read(content);
    ((Buffer) content).position(6);
    dataReferenceIndex = Mp4Reader.readUInt16(content);
    data = new byte[content.remaining()];
    content.get(data);
  }
}
