/*
 * Stand-in for the host map app's class atak.core.eo: device capability checks.
 */
package atak.core;

import android.os.Build;

public final class eo {

    private eo() {
    }

    /** True when RenderScript may be used (it is deprecated from Android 12 on). */
    public static boolean a() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }
}
