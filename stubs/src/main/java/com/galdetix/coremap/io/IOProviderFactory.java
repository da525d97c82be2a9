/*
 * Stand-in for the host map app's class com.galdetix.coremap.io.IOProviderFactory: the host's file
 * access front, handed on to java.io.
 */
package com.galdetix.coremap.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public final class IOProviderFactory {

    private IOProviderFactory() {
    }

    public static boolean exists(File f) {
        return f.exists();
    }

    public static boolean mkdirs(File f) {
        return f.mkdirs();
    }

    public static boolean createNewFile(File f) throws IOException {
        return f.createNewFile();
    }

    public static boolean delete(File f) {
        return f.delete();
    }

    public static boolean isDirectory(File f) {
        return f.isDirectory();
    }

    public static FileWriter getFileWriter(File f) throws IOException {
        return new FileWriter(f);
    }

    public static FileInputStream getInputStream(File f) throws FileNotFoundException {
        return new FileInputStream(f);
    }

    public static FileOutputStream getOutputStream(File f) throws FileNotFoundException {
        return new FileOutputStream(f);
    }
}
