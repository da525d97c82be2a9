/*
 * Stand-in for the host map app's class com.galdetix.coremap.filesystem.FileSystemUtils: the host's
 * data directory and file helpers.
 */
package com.galdetix.coremap.filesystem;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public final class FileSystemUtils {

    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private static File root;

    private FileSystemUtils() {
    }

    /** The host's data directory (external storage/atak unless setRoot moved it). */
    public static synchronized File getRoot() {
        if (root != null)
            return root;
        File ext = Environment.getExternalStorageDirectory();
        return new File(ext != null ? ext : new File(System.getProperty("java.io.tmpdir")), "atak");
    }

    public static synchronized void setRoot(File dir) {
        root = dir;
    }

    /** A file or directory under the data directory. */
    public static File getItem(String path) {
        return new File(getRoot(), path);
    }

    /** Makes the directory under the data directory (and a .nomedia file when asked). */
    public static boolean ensureDataDirectory(String path, boolean noMedia) {
        File dir = getItem(path);
        boolean ok = dir.isDirectory() || dir.mkdirs();
        if (ok && noMedia) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException ignored) {
            }
        }
        return ok;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEquals(String a, String b) {
        return isEmpty(a) ? isEmpty(b) : a.equals(b);
    }

    public static boolean isFile(File f) {
        return f != null && f.isFile();
    }

    public static boolean deleteFile(File f) {
        if (f == null || !f.exists())
            return false;
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteFile(c);
        return f.delete();
    }

    public static boolean renameTo(File from, File to) {
        return from != null && to != null && from.renameTo(to);
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copyStream(in, out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
    }

    /** Writes the text (UTF-8) to the stream; the stream is left open. */
    public static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF8_CHARSET));
        out.flush();
    }

    public static String copyStreamToString(File f) throws IOException {
        return copyStreamToString(new FileInputStream(f), true, UTF8_CHARSET);
    }

    public static String copyStreamToString(InputStream in, boolean close, Charset charset)
            throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), charset);
        } finally {
            if (close)
                in.close();
        }
    }

    /**
     * Copies an asset of the context to a file under the data directory; an existing file is kept
     * unless overwrite is set. Returns the file, or null when the copy failed.
     */
    public static File copyFromAssetsToStorageFile(Context context, String asset, String dest,
            boolean overwrite) {
        File out = getItem(dest);
        if (out.exists() && !overwrite)
            return out;
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory())
            parent.mkdirs();
        try (InputStream in = context.getAssets().open(asset);
                OutputStream os = new FileOutputStream(out)) {
            copyStream(in, os);
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's path with the data directory left off, for showing to the user. */
    public static String prettyPrint(File f) {
        if (f == null)
            return "";
        String p = f.getAbsolutePath();
        String r = getRoot().getAbsolutePath();
        return p.startsWith(r) ? p.substring(r.length()).replaceFirst("^/", "") : p;
    }

    public static String stripExtension(String name) {
        if (name == null)
            return null;
        int dot = name.lastIndexOf('.');
        int sep = name.lastIndexOf(File.separatorChar);
        return dot > sep + 0 && dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean checkExtension(File f, String ext) {
        if (f == null || ext == null)
            return false;
        String e = ext.startsWith(".") ? ext : "." + ext;
        return f.getName().toLowerCase().endsWith(e.toLowerCase());
    }
}
