/*
 * Stand-in for the host map app's class com.galdetix.android.gui.b: dialog helpers.
 */
package com.galdetix.android.gui;

import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public final class b {

    private b() {
    }

    /** Makes the dialog's window the given fraction of the screen width. */
    public static void a(AlertDialog dialog, double widthFraction) {
        Window w = dialog.getWindow();
        if (w == null)
            return;
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(w.getAttributes());
        lp.width = (int) (dm.widthPixels * widthFraction);
        w.setAttributes(lp);
    }
}
