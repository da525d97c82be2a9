/*
 * Stand-in for the host map app's class com.galdetix.android.menu.k: reads a radial menu description
 * (XML) from a context's assets.
 */
package com.galdetix.android.menu;

import android.content.Context;

import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.IOException;

public final class k {

    private k() {
    }

    /** The text of the asset, or null when it cannot be read. */
    public static String a(Context context, String asset) {
        try {
            return FileSystemUtils.copyStreamToString(context.getAssets().open(asset), true,
                    FileSystemUtils.UTF8_CHARSET);
        } catch (IOException e) {
            return null;
        }
    }
}
