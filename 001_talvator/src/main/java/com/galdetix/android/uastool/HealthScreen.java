/*
 * Abstract UASToolScreen that adds only the name constant identifying the health screen.
 */
package com.galdetix.android.uastool;

import android.content.Context;
import android.util.AttributeSet;

public abstract class HealthScreen extends UASToolScreen {

    public final static String SCREEN_NAME = "HealthScreen";

    public HealthScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
