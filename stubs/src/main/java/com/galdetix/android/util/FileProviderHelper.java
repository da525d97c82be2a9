/*
 * Stand-in for the host map app's class com.galdetix.android.util.FileProviderHelper: puts a file on an
 * intent (data and type) with read permission.
 */
package com.galdetix.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class FileProviderHelper {

    private FileProviderHelper() {
    }

    public static void setDataAndType(Context context, Intent intent, File file, String type) {
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
