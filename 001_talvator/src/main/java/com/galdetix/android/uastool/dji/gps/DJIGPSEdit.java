/*
 * Lets the user edit GPS values through the shared DrawerEdit drawer and differs from its base
 * only in how it sets the drawer buttons once it is attached to a window.
 */
package com.galdetix.android.uastool.dji.gps;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;

public class DJIGPSEdit extends DrawerEdit {
    public final static String TAG = "DJIGPSEdit";

    public DJIGPSEdit(Context context) {
        super(context);
    }

    public DJIGPSEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIGPSEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // isInEditMode is true in the layout editor preview, so the button setup runs only on a
        // device.
        if (!this.isInEditMode()) {
            setButtons(false, false, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
