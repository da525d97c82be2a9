/*
 * Base for tracks that read NAL units delimited by three-byte 00 00 01 start codes out of a
 * BoxSource. readNal drives a NalScanner, which maps the source in windows of at most maxReadSize.
 * The scanner walks a cursor to a start code and then to the next boundary, and returns the bytes
 * between them as a slice of the window. buildPacketBuffer turns a group of such buffers into one
 * sample by prefixing each with its 4-byte length. The getters return the protected lists and
 * chunkOffsets directly, except getSampleSizes, which copies; close closes the shared source.
 */
package talvator.UASTool;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class H264NalReader extends TrackBase {

    /**
     * Caps the length requested by each source.map call. It is static and mutable, so a change
     * affects every scanner that maps afterwards.
     */
    public static int maxReadSize = 67107840;

    private BoxSource source;
    protected List<EditListBox.Entry> frames = new ArrayList<>();
    protected List<SampleGroupInfo.Entry> sampleEntries = new ArrayList<>();
    protected List<Integer> sizes = new ArrayList<>();
    protected MediaHeaderInfo metadata = new MediaHeaderInfo();
    /**
     * When true, a 00 00 00 run also ends a NAL in matchesBoundary; when false, only 00 00 01 or
     * the exact end of the source does.
     */
    boolean strict;
    /**
     * Nothing in this class assigns it, so getChunkOffsets returns null until it is set.
     */
    protected long[] chunkOffsets;

    public H264NalReader(BoxSource source, boolean strict) {
        super(source.toString());
        this.source = source;
        this.strict = strict;
    }

    public H264NalReader(BoxSource source) {
        // Defaults to strict boundary matching.
        this(source, true);
    }

    protected static InputStream wrapStream(InputStream source) {
        return new EmulationPreventionInputStream(source);
    }

    protected static byte[] copyBytes(ByteBuffer src) {
        // duplicate gives an independent position and limit, so copying the remaining bytes leaves
        // the caller's buffer position untouched.
        src = src.duplicate();
        byte[] dst = new byte[src.remaining()];
        src.get(dst, 0, dst.length);
        return dst;
    }

    @Override
    public List<SampleGroupInfo.Entry> getSampleGroups() {
        return sampleEntries;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public List<EditListBox.Entry> getMediaInfo() {
        return frames;
    }

    /**
     * Builds length-prefixed NAL units without copying payloads. One array holds a 4-byte
     * big-endian size for each buffer, and the result alternates a 4-byte view of that array with
     * the buffer itself. Example: buffers with 5 and 9 remaining bytes give nals = 00 00 00 05 00
     * 00 00 09 and buffs = [size0, buf0, size1, buf1]. Sizes are taken from remaining() now, so
     * moving a buffer's position later breaks the match.
     */
    protected SampleEntryInfo buildPacketBuffer(List<? extends ByteBuffer> buffers) {
        byte[] nals = new byte[buffers.size()*4];
        ByteBuffer sizesBuffer = ByteBuffer.wrap(nals);
        for (ByteBuffer b : buffers) {
            sizesBuffer.putInt(b.remaining());
        }
        ByteBuffer[] buffs = new ByteBuffer[buffers.size()*2];
        for (int i = 0; i < buffers.size(); i++) {
            // The wrap shares nals, so each view sees the size written in the loop above; that
            // loop must run first.
            buffs[i*2] = ByteBuffer.wrap(nals, i*4, 4);
            buffs[i*2 + 1] = buffers.get(i);
        }
        return new MultiBufferSample(buffs);
    }

    /**
     * Returns the next NAL, or null once the scanner signals end of source with EOFException. The
     * cursor first skips to 00 00 01, and computeNalEnd records where the payload starts. It then
     * advances to the next boundary, and extractNal slices from that start to the cursor. The
     * cursor stays on the boundary, so the next call finds that start code first.
     */
    protected ByteBuffer readNal(NalScanner scanner) throws IOException {
        try {
            while (!scanner.atStartCode()) {
                scanner.advance();
            }
            scanner.computeNalEnd();
            while (!scanner.matchesBoundary(strict)) {
                scanner.advance();
            }
            return scanner.extractNal();
        } catch (EOFException e) {return null;}
    }

    @Override
    public MediaHeaderInfo getSampleTable() {
        return metadata;
    }

    @Override
    public long[] getSampleSizes() {
        // Builds a fresh long array from the Integer list on every call.
        long[] s = new long[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            s[i] = sizes.get(i);
        }
        return s;
    }

    @Override
    public long[] getChunkOffsets() {
        return chunkOffsets;
    }

    /**
     * Cursor over the source: window is a mapped region beginning at absolute offset base, and pos
     * indexes into it, so the absolute position is base + pos. nalEnd holds the absolute offset
     * where the current payload begins.
     */
    public static class NalScanner {
        ByteBuffer window;
        int pos = 0;
        long base = 0;
        BoxSource source;
        long nalEnd;

        public NalScanner(BoxSource source) throws IOException {
            this.source = source;
            fillWindow();
        }

        public void advance() {
            pos++;
        }

        /**
         * Valid only right after atStartCode returned true: it skips the three start-code bytes.
         * Example: base 0, pos 10 gives pos 13 and nalEnd 13.
         */
        public void computeNalEnd() {
            pos += 3;
            nalEnd = base + pos;
        }

        public void fillWindow() throws IOException {
            // Maps from base, clipped to what remains in the source; for example, with source size
            // 100 and base 40, 60 is requested.
            window = source.map(base, Math.min(source.size() - base, maxReadSize));
        }

        public ByteBuffer extractNal() {
            if (nalEnd < base) {
                throw new RuntimeException("damn! NAL exceeds buffer");
            } else {
                ((Buffer) window).position((int) (nalEnd - base));
                ByteBuffer result = window.slice();
                result.limit((int) (pos - (nalEnd - base)));
                return result;
            }
        }

        /**
         * Remapping starts the window at nalEnd, not at the cursor, so the current payload start
         * stays inside the new window and extractNal can still slice it. The cursor moves back to
         * pos 0 and the caller rescans the payload bytes.
         */
        public boolean matchesBoundary(boolean strict) throws IOException {
            if (window.limit() - pos >= 3) {
                //We have enough buffer to check the current position
                if (window.get(pos) == 0 && window.get(pos + 1) == 0) {
                    if (window.get(pos + 2) == 0) {
                        return strict;
                    } else {
                        return window.get(pos + 2) == 1;
                    }
                } else return false;
            } else {
                //We don't have enough buffered to check that position, so fill a new buffer and try again
                if ((base + pos) + 3 > source.size()) {
                    // Example with source size 100: at absolute position 98 or 99 this returns
                    // false and the caller advances; at 100 it returns true.
                    return (base + pos) == source.size();
                } else {
                    base = nalEnd;
                    pos = 0;
                    fillWindow();
                    return matchesBoundary(strict);
                }
            }
        }

        /**
         * Reaching within three bytes of the source end throws EOFException, which readNal turns
         * into null.
         */
        public boolean atStartCode() throws IOException {
            if (window.limit() - pos >= 3) {
                return window.get(pos) == 0 && window.get(pos + 1) == 0 && window.get(pos + 2) == 1;
            } else if ((base + pos) + 3 >= source.size()) {
                throw new EOFException();
            } else {
                return false;
            }
        }
    }
}
