/*
 * Holds the payload of a box of type "free", plus any child boxes, its parent and its offset in
 * the source. parse fills the payload from a BoxSource. writeBox emits the children, then an
 * 8-byte size and type header, then the payload. getSize counts the header, the children and the
 * payload, and addChild takes a child's room from the front of the payload.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedList;
import java.util.List;

public class FreeBox
   implements Box {

    public static final String TYPE_FREE = "free";
    ByteBuffer data;
    private MessageSet parent;
    private long offset;
    List<Box> children = new LinkedList<Box>();

    public FreeBox() {
        data = ByteBuffer.wrap(new byte[0]);
    }

    public FreeBox(int freeSize) {
        this.data = ByteBuffer.allocate(freeSize);
    }

    /**
     * Moving the position by the child's size and slicing drops that many bytes from the payload's
     * front. For example, a 100-byte payload and a 20-byte child leave 80 bytes, so getSize stays
     * 8 + 20 + 80 = 108.
     */
    public void addChild(Box child) {
        ((Buffer) data).position(BoxHeaderSize.toInt(child.getSize()));
        data = data.slice();
        children.add(child);
    }

    public ByteBuffer getData() {
        if (data != null) {
            // The duplicate shares content but has its own position, so rewinding it, and the
            // caller's reads, leave this box's buffer untouched.
            ByteBuffer duplicate = data.duplicate();
            ((Buffer) duplicate).rewind();
            return duplicate;
        } else {
            return null;
        }
    }

    @Override
    public long getSize() {
        // 8 is the 4-byte size plus the 4-byte type written by writeBox.
        long size = 8;
        for (Box child : children) {
            size += child.getSize();
        }
        size += data.limit();
        return size;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FreeBox freeBox = (FreeBox) o;

        // Only payload contents are compared; children, offset and parent play no part.
        if (getData() != null ? !getData().equals(freeBox.getData()) : freeBox.getData() != null) {
            return false;
        }

        return true;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public MessageSet getParent() {
        return parent;
    }

    @Override
    public String getType() {
        return TYPE_FREE;
    }

    @Override
    public int hashCode() {
        return (data != null ? data.hashCode() : 0);
    }

    @Override
    public void parse(BoxSource in, ByteBuffer header, long contentSize, BoxParser boxParser)
       throws IOException {
        // Subtracting the header bytes still remaining in the header buffer gives where the box
        // starts in the source.
        this.offset = in.position() - header.remaining();
        // large free boxes are mapped instead of read into memory
        if (contentSize > 1024 * 1024) {
            data = in.map(in.position(), contentSize);
            in.position(in.position() + contentSize);
        } else {
            data = ByteBuffer.allocate(BoxHeaderSize.toInt(contentSize));
            in.read(data);
        }
    }

    @Override
    public void setParent(MessageSet parent) {
        this.parent = parent;
    }

    @Override
    public void writeBox(WritableByteChannel channel)
       throws IOException {
        for (Box child : children) {
            child.writeBox(channel);
        }
        ByteBuffer header = ByteBuffer.allocate(8);
        ByteBufferWriter.putUInt32(header, data.limit() + 8);
        header.put(TYPE_FREE.getBytes());
        ((Buffer) header).rewind();
        channel.write(header);
        ((Buffer) header).rewind();

        ((Buffer) data).rewind();
        channel.write(data);
        ((Buffer) data).rewind();
    }
}
