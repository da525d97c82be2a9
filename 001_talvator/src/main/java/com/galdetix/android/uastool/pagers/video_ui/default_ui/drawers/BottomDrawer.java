/*
 * A bottom-side drawer container with no behaviour of its own: showing, hiding and swapping its
 * content all come from Drawer, and its four constructors only pass the Android view-inflation
 * arguments on to that superclass.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BottomDrawer extends Drawer {

    public static final String TAG = "BottomDrawer";

    public BottomDrawer(@NonNull Context context) {
        super(context);
    }

    public BottomDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
