package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

/**
 * A sample entry box for mp4 represents basic information about the sample stored
 * there in
 */
public class Mp4SampleEntry extends SampleEntryBase {
    public Mp4SampleEntry(){
        super("mp4s");
    }

    public Mp4SampleEntry(String name){
        super(name);
    }

    @Override
    public long getSize(){
        // The extra 8 bytes are six reserved bytes plus the 2-byte dataReferenceIndex. The header
        // is 16 bytes once the size plus the 8-byte header reaches 2^32 and no longer fits a
        // 32-bit field.
        long size = computeSize() + 8L;
        size += largeSize || size + 8 >= 4294967296L ? 16 : 8;
        return size;
    }

    @Override
    public void writeBox(WritableByteChannel writer) throws IOException{
        writer.write(buildHeader());
        ByteBuffer out = ByteBuffer.allocate(8);
        // The first six bytes stay zero as the reserved field, and the index goes at offset 6.
        out.position(6);
        ByteBufferWriter.putUInt16(out, dataReferenceIndex);
        writer.write(out.rewind());
        writeTo(writer);
    }

    @Override
    public void parse(
            BoxSource hdlr,
            ByteBuffer header,
            long boxSize,
            BoxParser parser) throws IOException{
        ByteBuffer bb = ByteBuffer.allocate(8);
        hdlr.read(bb);
        bb.position(6);
        dataReferenceIndex = Mp4Reader.readUInt16(bb);
        // Child boxes fill whatever remains of boxSize after these 8 bytes.
        open(hdlr, boxSize - 8L, parser);
    }

    @Override
    public String toString(){
        return "MpegSampleEntry" + Arrays.asList(getMessages());
    }
}
