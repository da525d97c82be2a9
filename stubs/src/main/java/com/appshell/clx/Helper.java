// Stand-in for the DJI Mobile SDK v5 class com.appshell.clx.Helper: installs the SDK's native and packed code into the
// application before its other classes are used. The stand-in is plain Java, so there is nothing to install.
package com.appshell.clx;

import android.content.Context;

public class Helper {
    public static void install(Context application) {
    }
}
