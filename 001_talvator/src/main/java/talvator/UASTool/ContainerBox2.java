/*
 * Box of type "vtcc" that holds up to five optional child boxes and writes them after its own
 * header. Callers fill the children through the setters. getSize adds an 8-byte header to each
 * non-null child's size. writeBox emits that size, the type code and then the children in a fixed
 * order.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class ContainerBox2 extends BoxBase {
    /**
     * Each child slot may be null; a null slot adds nothing to the size and is not written.
     */
    LeadingBox leadingBox;
    Identity2 secondBox;
    CompositionTimeBox thirdBox;
    SettingsMessage fourthBox;
    TrailingBox fifthBox;

    public ContainerBox2() {
        super("vtcc");
    }

    public Identity2 getSecondBox() {
        return secondBox;
    }

    public TrailingBox getFifthBox() {
        return fifthBox;
    }

    @Override
    public long getSize() {
        // The 8 covers the 4-byte size and the 4-byte type code that writeBox puts in the header;
        // with only a leadingBox of size 20 set, the result is 28.
        return 8 +
                (leadingBox != null ? leadingBox.getSize(): 0) +
                (secondBox != null ? secondBox.getSize(): 0) +
                (thirdBox != null ? thirdBox.getSize(): 0) +
                (fourthBox != null ? fourthBox.getSize(): 0) +
                (fifthBox != null ? fifthBox.getSize(): 0);
    }

    public SettingsMessage getFourthBox() {
        return fourthBox;
    }

    public LeadingBox getLeadingBox() {
        return leadingBox;
    }

    public CompositionTimeBox getThirdBox() {
        return thirdBox;
    }

    public void setSecondBox(Identity2 secondBox) {
        this.secondBox = secondBox;
    }

    public void setFifthBox(TrailingBox fifthBox) {
        this.fifthBox = fifthBox;
    }

    public void setFourthBox(SettingsMessage fourthBox) {
        this.fourthBox = fourthBox;
    }

    public void setLeadingBox(LeadingBox leadingBox) {
        this.leadingBox = leadingBox;
    }

    @Override
    public void writeBox(WritableByteChannel channel) throws IOException {
        // The size written here must equal the bytes that follow, so getSize and writeBox must skip
        // the same null children.
        ByteBuffer header = ByteBuffer.allocate(8);
        ByteBufferWriter.putUInt32(header, getSize());
        header.put(FourCcCodec.toBytes(getType()));
        // The rewind moves position back to 0 after the puts, so the channel writes all 8 header
        // bytes.
        channel.write((ByteBuffer) ((Buffer) header).rewind());

        // Children go out in field order: leading, second, third, fourth, fifth.
        if(leadingBox != null) leadingBox.writeBox(channel);
        if(secondBox != null) secondBox.writeBox(channel);
        if(thirdBox != null) thirdBox.writeBox(channel);
        if(fourthBox != null) fourthBox.writeBox(channel);
        if(fifthBox != null) fifthBox.writeBox(channel);
    }

    public void setThirdBox(CompositionTimeBox compositionTimeBox) {
        this.thirdBox = compositionTimeBox;
    }
}
