/*
 * Binds ThermalSpot's above and below texts to the hot-spot layout views when the view attaches,
 * and hides both until showValue picks one.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdetix.android.uastool.plugin.R;

public class ThermalHotSpot extends ThermalSpot {
    public static final String TAG = "ThermalHotSpot";

    public ThermalHotSpot(Context context) {
        super(context);
    }

    public ThermalHotSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThermalHotSpot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skipped in the layout editor preview, where the texts stay null and showValue does
        // nothing anyway.
        if (!isInEditMode()) {
            aboveText = findViewById(R.id.thermal_hot_above_text);
            aboveText.setVisibility(View.GONE);
            belowText = findViewById(R.id.thermal_hot_below_text);
            belowText.setVisibility(View.GONE);
        }
    }
}
