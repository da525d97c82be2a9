package talvator.UASTool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EntryFileWriter {

    /**
     * Updates entries (i.e. specified boxes) in a file.
     *
     * @param newEntries the entries to put in, keyed by box identifier
     * @param originalFile the original file to update the entries in
     */
    public static void writeEntries(Map<String, Box> newEntries, File originalFile) throws IOException {
        // Each new box is written at the original offset of the box found for its identifier. It
        // must be the same size: a larger box overwrites the bytes that follow, and a smaller one
        // leaves stale bytes behind.
        BoxReader boxReader = new BoxReader(new ChannelSource(new RandomAccessFile(originalFile, "r").getChannel()));

        // The original entries from the file
        Map<String, Box> originalEntries = new HashMap<>();

        // The offsets to write into
        Map<String, Long> entryOffsets = new HashMap<>();

        // Find the offsets
        try {
        for (Map.Entry<String, Box> entry : newEntries.entrySet()) {
            String boxIdentifier = entry.getKey();
            Box originalEntry = BoxPath.findBox(boxReader, boxIdentifier);
            // Keyed by box path, so identifiers that resolve to the same box collapse to one
            // entry, the last one iterated.
            originalEntries.put(BoxPath.pathOf(originalEntry), entry.getValue());
            entryOffsets.put(BoxPath.pathOf(originalEntry), originalEntry.getOffset());
        }
        } finally {
        // The read-only handle is closed before the file is reopened for writing.
        boxReader.close();
        }

        // Write the entries
        FileChannel channel = new RandomAccessFile(originalFile, "rw").getChannel();
        Set<String> entryUuids = originalEntries.keySet();
        for (String entryUuid : entryUuids) {
            Box entry = originalEntries.get(entryUuid);

            channel.position(entryOffsets.get(entryUuid));
            entry.writeBox(channel);
        }
        channel.close();
    }

}
