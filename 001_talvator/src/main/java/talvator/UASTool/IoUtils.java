package talvator.UASTool;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class IoUtils {

    /**
     * Closes all these closeables silently and ignores exceptions.
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array and null entries are skipped. Each close failure is swallowed, so every
        // remaining closeable is still tried.
        if (closeables == null)
            return;
        for (Closeable c : closeables)
            if (c != null)
                try {
                    c.close();
                } catch (Exception e) {
                }
    }

    /**
     * Copies from the given InputStream to the given OutputStream until EOF.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed; the caller owns both.
        copyChannel(Channels.newChannel(in), Channels.newChannel(out));
    }

    /**
     * Reads and discards until EOF, leaving the stream open.
     */
    public static void drain(InputStream is) throws IOException {
        byte[] bb = new byte[1024];
        while (is.read(bb) != -1) {
        }
    }


    /**
     * Copies all data from a Readable Channel to a Writable channel.
     */
    public static void copyChannel(ReadableByteChannel rbc, WritableByteChannel wbc)
            throws IOException {
        // One 16 KiB direct buffer is reused for every read.
        ByteBuffer bb = ByteBuffer.allocateDirect(16384);
        while (rbc.read(bb) != -1) {
            ((Buffer) bb).flip();
            wbc.write(bb);
            // compact keeps any bytes the channel did not write, so a partial write loses nothing.
            bb.compact();
        }
        ((Buffer) bb).flip();
        // After EOF the buffer may still hold unwritten bytes. Write them all out.
        while (bb.hasRemaining())
            wbc.write(bb);
    }

    /* File IO */

    /**
     * Reads the file and returns its content as a string.
     */
    public static String readFile(File f) throws IOException {
        // The size is taken once, up front. readFully throws EOFException if fewer bytes can be
        // read.
        byte[] bb = new byte[(int) f.length()];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(f));
            in.readFully(bb);
        } finally {
            closeQuietly(in);
        }
        // Decodes with the platform default charset.
        return new String(bb);
    }

    public static String readFileByPath(String path) throws IOException {
        return readFile(new File(path));
    }


    /**
     * Reads the file and returns its content as a string.
     *
     * @return The read data, null if IOException
     */
    public static String readFileOrNull(String path) {
        // Any IOException, a missing file included, yields null.
        try {
            return readFile(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads this InputStream and returns as string.
     */
    public static String readString(InputStream in) throws IOException {
        return new String(readBytes(in));
    }

    /**
     * Reads to EOF in 1 KiB chunks and closes the given stream.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte buf[] = new byte[1024];
        int numBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((numBytes = din.read(buf)) != -1) {
                out.write(buf, 0, numBytes);
            }
            din.close();
        } finally {
            closeQuietly(din);
        }
        return out.toByteArray();
    }

    /**
     * Creates all directories if necessary.
     */
    public static void writeFile(File file, String data) throws IOException {
        // The parent is null for a bare file name. The mkdirs result is ignored, so a failure
        // shows up when the file is opened.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            // Encodes with the platform default charset.
            out.write(data.getBytes());
            out.close();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Creates all directories if necessary.
     */
    public static void writeFileByPath(String path, String data) throws IOException {
        writeFile(new File(path), data);
    }
}
