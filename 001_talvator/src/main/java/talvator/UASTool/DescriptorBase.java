package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MPEG-4 descriptor (ISO/IEC 14496-1, as in the "esds" box): a tag byte, the content size in
 * one to four bytes of seven bits each (the top bit set on all but the last), then the content.
 */
public abstract class DescriptorBase {
    protected int tag;
    protected int sizeOfInstance;
    protected int sizeBytes;

    public int getTag() {
        return tag;
    }

    /** The content size in bytes, as the size field gives it. */
    public int getSize() {
        return sizeOfInstance;
    }

    /** Reads the size field and the content after a tag byte; leaves bb after the descriptor. */
    public final void parseDescriptor(int tag, ByteBuffer bb) throws IOException {
        this.tag = tag;
        int b = bb.get() & 0xff;
        sizeBytes = 1;
        sizeOfInstance = b & 0x7f;
        while ((b & 0x80) != 0) {
            b = bb.get() & 0xff;
            sizeBytes++;
            sizeOfInstance = (sizeOfInstance << 7) | (b & 0x7f);
        }
        ByteBuffer content = bb.slice();
        content.limit(sizeOfInstance);
        parse(content);
        bb.position(bb.position() + sizeOfInstance);
    }

    /** Reads the content (without tag and size). */
    public abstract void parse(ByteBuffer content) throws IOException;

    /** The content size this descriptor writes. */
    abstract int getLength();

    /** The whole descriptor: tag, size and content. */
    public abstract ByteBuffer serialize();
}
