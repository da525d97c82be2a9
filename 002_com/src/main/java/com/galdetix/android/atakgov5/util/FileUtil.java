package com.galdetix.android.atakgov5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers for the license file and the file picker.
 */
public class FileUtil {
    public static final String TAG = DjiUtil.TAG_PREFIX + "FileUtil";

    /**
     * Lets the user pick any file; the result comes back to the activity's onActivityResult
     * with the request code.
     */
    public static void openFilePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the stream to the output and closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        }
    }

    /**
     * Copies the asset of that name into the directory, creating it. Returns false, with the
     * cause logged, when the app holds no such asset or the copy fails.
     */
    public static boolean copyLicenseFile(Context context, File dir, String fileName) {
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dir);
                return false;
            }
            copyStream(context.getAssets().open(fileName), new FileOutputStream(new File(dir, fileName)));
            return true;
        } catch (IOException ex) {
            Log.w(TAG, "cannot copy license file " + fileName, ex);
            return false;
        }
    }

    public static String readFileText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    /**
     * Returns true when the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }
}
