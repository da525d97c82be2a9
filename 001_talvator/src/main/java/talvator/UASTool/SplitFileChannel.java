/*
 * Presents several files as one continuous read-only source, in the order given. Bulk transfer and
 * map work on absolute offsets across the joined files and do not use the read cursor. Sequential
 * read, position and position(long) share currentIndex and each file channel's own position to
 * track where the next read starts.
 */
package talvator.UASTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A virtual BoxSource which is the concatenation of several files.
 */
public class SplitFileChannel implements BoxSource {
    /**
     * Construct a new Source as the logical concatenation of the supplied files.
     *
     * @param channels The list of files to be treated as a single virtual Source.
     * @throws FileNotFoundException If any of the files specified could not be opened.
     */
    public SplitFileChannel(File... channels) throws FileNotFoundException {
        this.channels = new FileChannel[channels.length];
        for (int i = 0; i < channels.length; i++) {
            try {
                // If a later file fails to open, the channels opened so far are closed before the
                // exception is rethrown, so a failed constructor leaves nothing open.
                this.channels[i] = new FileInputStream(channels[i]).getChannel();
            } catch (FileNotFoundException e) {
                for (int j = 0; j < i; j++) {
                    try {
                        this.channels[j].close();
                    } catch (IOException ignored) {
                    }
                }
                throw e;
            }
        }
    }

    @Override
    public void close() throws IOException {
        for (FileChannel ch : channels) {
            ch.close();
        }
    }

    @Override
    public long transferTo(long start, long count, WritableByteChannel out) throws IOException {
        // Stopping at zero count ends the recursion once everything requested has been moved.
        if (count == 0) return 0;

        long offset = 0;
        for (FileChannel ch : channels) {
            long ch_len = ch.size();
            // Finds the file containing start; with files of 100 and 50 bytes, start 90 and count
            // 30, ten bytes come from the first file and a recursive call at start 100 takes
            // twenty from the second.
            if (start >= offset && start < offset + ch_len && start + count > offset) {
                long to_xfer = Math.min(count, ch_len - (start - offset));
                long xferred = ch.transferTo(start - offset, to_xfer, out);
                // A transfer of nothing, or a start past the last file, returns 0 so the recursion
                // ends.
                if (xferred <= 0) return 0;
                return xferred + transferTo(start + xferred, count - xferred, out);
            }
            offset += ch_len;
        }
        return 0;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        int remaining = dst.remaining();
        int read = channels[currentIndex].read(dst);
        // A short read with a later file available moves to that file and keeps filling dst; with
        // 4 bytes left and 10 requested, the result is 4 plus 6 from the next file.
        if (read != remaining && currentIndex < channels.length - 1) {
            ++currentIndex;
            // A channel at its end reports -1, which is no byte count
            int more = read(dst);
            return read > 0 ? read + Math.max(more, 0) : more;
        }
        return read;
    }

    @Override
    public long size() throws IOException {
        long size = 0;
        for (FileChannel ch : channels) {
            size += ch.size();
        }
        return size;
    }

    @Override
    public long position() throws IOException {
        long pos = 0;
        for (int i = 0; i < currentIndex; i++) {
            pos += (channels[i]).size();
        }
        // The global position is the sizes of all earlier files plus the offset inside the current
        // one.
        return pos + channels[currentIndex].position();
    }

    @Override
    public void position(long position) throws IOException {
        for (int i = 0; i < channels.length; i++) {
            // With sizes 100 and 50, position 120 lands at offset 20 of the second file. Later
            // files are rewound so reads continue from their start. A position at or beyond the
            // total size changes nothing.
            if (position - channels[i].size() < 0) {
                channels[i].position(position);
                currentIndex = i;
                for (int j = i + 1; j < channels.length; j++) {
                    channels[j].position(0);
                }
                break;
            }

            position -= channels[i].size();
        }
    }

    @Override
    public ByteBuffer map(long position, long size) throws IOException {
        // Copies the range into a heap buffer instead of memory mapping it; the buffer holds only
        // the bytes actually transferred.
        ByteArrayOutputStream os = new ByteArrayOutputStream(BoxHeaderSize.toInt(size));
        transferTo(position, size, Channels.newChannel(os));
        return ByteBuffer.wrap(os.toByteArray());
    }

    FileChannel channels[];
    int currentIndex = 0;
}
