package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Records sent datagrams to a file, for replaying or checking a link: each record is the send time
 * (ms, 8 bytes), the length (4 bytes) and the payload. The file, name_&lt;time&gt;.bin in the
 * recording directory, is opened on the first packet after recording is enabled.
 */
public class PacketRecorder {

    private static final String TAG = "PacketRecorder";
    private static File directory = new File(System.getProperty("java.io.tmpdir", "."));

    private final String name;
    private boolean enabled = true;
    private DataOutputStream out;
    private File file;

    public PacketRecorder(String name) {
        this.name = name;
    }

    /** Where recordings go. */
    public static void setDirectory(File dir) {
        directory = dir;
    }

    /** Disabling closes the current file; enabling again starts a new one. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled)
            close();
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void record(DatagramPacket packet) {
        if (!enabled || packet == null)
            return;
        try {
            if (out == null) {
                if (!directory.isDirectory() && !directory.mkdirs())
                    throw new IOException("cannot create " + directory);
                file = new File(directory, name + "_" + System.currentTimeMillis() + ".bin");
                out = new DataOutputStream(new FileOutputStream(file));
            }
            out.writeLong(System.currentTimeMillis());
            out.writeInt(packet.getLength());
            out.write(packet.getData(), packet.getOffset(), packet.getLength());
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "recording " + name + " stopped", e);
            enabled = false;
            close();
        }
    }

    public synchronized void close() {
        if (out == null)
            return;
        try {
            out.close();
        } catch (IOException ignored) {
            // closing only
        }
        out = null;
    }
}
