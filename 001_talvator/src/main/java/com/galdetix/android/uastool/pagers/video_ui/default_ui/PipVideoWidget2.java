/*
 * Subclass of PipVideoWidget that adds only a TAG constant and forwards each of the three standard
 * view constructors unchanged, so every behaviour comes from the parent.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;

public class PipVideoWidget2 extends PipVideoWidget {

    public static final String TAG = "PipVideoWidget2";

    public PipVideoWidget2(final Context context) {
        super(context);
    }

    public PipVideoWidget2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PipVideoWidget2(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
