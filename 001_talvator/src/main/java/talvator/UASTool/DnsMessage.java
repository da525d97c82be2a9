/*
 * Parses a DNS-format message from a ByteBufferQueue into A-record addresses, PTR names and
 * key=value TXT entries. parse reads the twelve-byte header, skips questions, then walks the
 * answer, authority and additional records, each with a name, type, class, TTL and length.
 * readName follows compression pointers by re-reading from a duplicate of the starting payload.
 * Exceptions inside a record body are swallowed so parsing goes on with the next record, and
 * toString lists only addresses and names.
 */
package talvator.UASTool;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class DnsMessage {

    public static DnsMessage parse(ByteBufferQueue reader) {
        ByteBuffer payload = reader.getBuffer();
        // The reader consumes a duplicate, so payload keeps its starting position, and readName
        // measures compression offsets from that position.
        reader.setBuffer(payload.duplicate());
        reader.setByteOrder(ByteOrder.BIG_ENDIAN);

        // Header fields are big-endian 16-bit values; the counts are signed shorts, so a count
        // above 32767 reads as negative and its loop runs zero times.
        short id = reader.readShort();
        short flags = reader.readShort();
        short questionCount = reader.readShort();
        short answerCount = reader.readShort();
        short authorityCount = reader.readShort();
        short additionalCount = reader.readShort();
        int i;

        // Question entries carry only a name, type and class, with no TTL or data, and are read
        // only to advance the reader.
        for (i = 0; i < questionCount; i++) {
            // uninteresting
            readName(reader, payload);
            short type = reader.readShort();
            short cls = reader.readShort();
        }

        DnsMessage message = new DnsMessage();

        for (i = 0; i < answerCount; i++) {
            readName(reader, payload);
            short type = reader.readShort();
            short cls = reader.readShort();
            int ttl = reader.readInt();
            // Masked to unsigned, so a length of 0x8000 reads as 32768 rather than a negative
            // number.
            int length = reader.readShort() & 0xffff;
            // An exception while reading a record body is ignored, and the next record is read
            // from wherever the reader stopped.
            try {
                if (type == 0x01) {
                    // A record
                    byte[] dst = new byte[length];
                    reader.readFully(dst);
                    message.addresses.add(InetAddress.getByAddress(dst));
                } else if (type == 0x0c) {
                    // PTR record
                    message.names.add(readName(reader, payload));
                } else if (type == 0x10) {
                    // TXT record
                    ByteBufferQueue txtQueue = new ByteBufferQueue();
                    // TXT data is copied into its own queue so readTxtRecords consumes exactly
                    // length bytes and cannot run into the next record.
                    reader.transferTo(txtQueue, length);
                    message.readTxtRecords(txtQueue);
                } else {
                    byte[] buf = new byte[length];
                    reader.readFully(buf);
                }
            } catch (Exception ignore) {
            }
        }

        // Authority record bodies are read and dropped.
        for (i = 0; i < authorityCount; i++) {
            // uninteresting
            readName(reader, payload);
            short type = reader.readShort();
            short cls = reader.readShort();
            int ttl = reader.readInt();
            int length = reader.readShort() & 0xffff;
            try {
                byte[] skip = new byte[length];
                reader.readFully(skip);
            } catch (Exception ignore) {
            }
        }

        // In the additional section only TXT records are kept; other bodies are skipped.
        for (i = 0; i < additionalCount; i++) {
            readName(reader, payload);
            short type = reader.readShort();
            short cls = reader.readShort();
            int ttl = reader.readInt();
            int length = reader.readShort() & 0xffff;
            try {
                if (type == 0x10) {
                    // TXT record
                    ByteBufferQueue txtQueue = new ByteBufferQueue();
                    reader.transferTo(txtQueue, length);
                    message.readTxtRecords(txtQueue);
                } else {
                    byte[] buf = new byte[length];
                    reader.readFully(buf);
                }
            } catch (Exception ignore) {
            }
        }

        return message;
    }

    private static String readName(ByteBufferQueue reader, ByteBuffer payload) {
        // At top level pointerLimit is the whole remaining payload, so any offset inside it is
        // accepted.
        return readName(reader, payload, payload.remaining());
    }

    private static String readName(ByteBufferQueue reader, ByteBuffer payload,
            int pointerLimit) {
        reader.setByteOrder(ByteOrder.BIG_ENDIAN);
        String name = "";
        for (;;) {
            // Each label is prefixed by its length byte, and a zero length ends the name.
            int len = reader.readByte() & 0xff;
            if (len == 0)
                // end marker
                break;
            // Top two bits set marks a 14-bit pointer; for example bytes 0xC0 0x0C give offset 12,
            // the first byte after the header.
            if ((len & 0xc0) == 0xc0) {
                // compression
                int offset = ((len & 0x3f) << 8)
                        | (reader.readByte() & 0xff);
                // Each nested read only accepts pointers below the current offset, so chains must
                // move strictly backward and always end; an offset at or past the limit just ends
                // the name.
                if (offset >= pointerLimit)
                    break;
                if (name.length() > 0)
                    name += '.';
                ByteBufferQueue reader2 = new ByteBufferQueue();
                ByteBuffer payload2 = payload.duplicate();
                // Skipping offset bytes of a fresh duplicate positions the new reader at the
                // pointed-to label.
                payload2.get(new byte[offset]);
                reader2.setBuffer(payload2);
                // A pointer ends the current name, so the pointed-to labels are appended and
                // nothing after the pointer is read here.
                return name + readName(reader2, payload, offset);

            }
            byte[] label = new byte[len];
            reader.readFully(label);
            if (name.length() > 0)
                name += '.';
            // Label bytes are decoded with the platform default charset.
            name += new String(label);
        }
        return name;
    }

    void readTxtRecords(ByteBufferQueue reader) {
        while (reader.hasRemaining()) {
            // Each TXT string is a length byte followed by that many bytes; split at the first
            // '=', so "a=b=c" gives key "a" with value "b=c", and "flag" gives value "".
            byte[] t = new byte[reader.readByte() & 0xff];
            reader.readFully(t);
            String[] parts = new String(t).split("=", 2);
            txtRecords.add(parts[0], parts.length > 1 ? parts[1] : "");
        }
    }

    @Override
    public String toString() {
        String s = "addresses:\n";
        for (InetAddress address : addresses)
            s += address.toString() + "\n";
        s += "names:\n";
        for (String name : names)
            s += name + "\n";
        return s;
    }

    /**
     * TXT key/value pairs; repeated keys keep all their values.
     */
    public QueryParams txtRecords = new QueryParams();

    public ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();

    public ArrayList<String> names = new ArrayList<String>();

    /**
     * Not set by parse; left for callers to fill in.
     */
    public InetSocketAddress sender;
}
