/*
 * Marks a thermal spot on the video and shows its temperature, with an optional unit, in one of
 * two text views. Subclasses assign those views on attach. showValue rounds the value to one
 * decimal and posts the text change to the UI thread.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;

import java.math.BigDecimal;

public abstract class ThermalSpot extends RelativeLayout {
    public static final String TAG = "ThermalSpot";

    protected TextView aboveText;
    protected TextView belowText;

    public ThermalSpot(Context context) {
        super(context);
    }

    public ThermalSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThermalSpot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: 23.46f with unit "°C" and visible true rounds half up to 23.5 and shows "23.5 °C"
     * above, hiding the below text; a null unit shows just "23.5".
     */
    public void showValue(final float value, final String unit, final boolean visible) {
        if (!isInEditMode()) {
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    float displayVal = BigDecimal.valueOf(value)
                            .setScale(1, BigDecimal.ROUND_HALF_UP)
                            .floatValue();
                    if (visible) {
                        belowText.setVisibility(View.GONE);
                        aboveText.setText("" + displayVal + (unit != null ? " " + unit : ""));
                        aboveText.setVisibility(View.VISIBLE);
                    } else {
                        aboveText.setVisibility(View.GONE);
                        belowText.setText("" + displayVal + (unit != null ? " " + unit : ""));
                        belowText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Elevation 11 draws the spot above siblings with lower elevation.
        setElevation(11);
    }
}
