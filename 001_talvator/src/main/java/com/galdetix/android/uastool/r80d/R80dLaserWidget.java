/*
 * A bottom-side drawer widget that shows the aircraft's laser pulse rate (PRF), colours it by
 * laser state, and badges the laser button with the number of error flags. onAttachedToWindow
 * looks up the inner LaserWidget and wires touch handling, and onDetachedFromWindow unwires it.
 * init and refresh both use laserWidget, so they depend on the view having been attached first.
 * Each refresh reads the bound aircraft and posts a UI update only when the text or colour
 * changed. It then shows the widget only for aircraft with a designator whose stored video URI
 * names one of two camera variants.
 */
package com.galdetix.android.uastool.r80d;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import talvator.UASTool.UIConstants;

import com.zaldania.java.types.AdkLaserStatus;
import com.zaldania.java.types.Aircraft;
import com.zaldania.java.types.SibErrorFlag;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerWidget;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.widgets.LaserWidget;

import java.util.List;

public class R80dLaserWidget extends DrawerWidget {

    public final static String TAG = "LaserWidget";
    /**
     * Assigned only in onAttachedToWindow, so it is null before the view is attached.
     */
    private LaserWidget laserWidget;

    public R80dLaserWidget(Context context) {
        super(context);
    }

    public R80dLaserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public R80dLaserWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(UASItem item) {
        super.init(item);
        Log.d(TAG, "Initializing Laser Widget...");
        // Placeholder text, kept until a refresh finds a different value and replaces it.
        laserWidget.laserText.setText(String.valueOf(1111));
    }

    @Override
    public void refresh() {
        super.refresh();
        if (item != null) {
            // Assumes the bound item is an R80dAircraftHolder, otherwise the cast throws.
            Aircraft aircraft = item != null ? ((R80dAircraftHolder) item).getAircraft() : null;
            String newValue;
            // White stays the colour for a missing status and for any laser state other than
            // ENABLE or FIRE.
            int newValueColor = Color.WHITE;
            int oldValueColor;
            String oldValue;
            if (aircraft != null) {
                AdkLaserStatus laserStatus = aircraft.getLaserStatus();
                oldValue = laserWidget.laserText.getText().toString();
                oldValueColor = laserWidget.laserText.getCurrentTextColor();
                if (laserStatus == null) {
                    newValue = "----";
                } else {
                    // The badge is set only when a laser status exists; otherwise it keeps its
                    // last count. A null list counts as zero.
                    List<String> errorFlags = SibErrorFlag.errorFlagsToStrings(aircraft);
                    if (errorFlags != null) {
                        laserWidget.laserButton.setBadgeCount(errorFlags.size());
                    } else {
                        laserWidget.laserButton.setBadgeCount(0);
                    }
                    newValue = String.valueOf(laserStatus.prf);

                    // For example, state "FIRE" gives red, "ENABLE" gives green, and "STANDBY"
                    // stays white.
                    if (laserStatus.laserState.equals("ENABLE")) {
                        newValueColor = Color.GREEN;
                    } else if (laserStatus.laserState.equals("FIRE")) {
                        newValueColor = Color.RED;
                    }

                    Log.d(TAG, "laserState: " + laserStatus.laserState +
                            ", PRF: " + laserStatus.prf);
                }
                // Comparing against what is currently displayed avoids posting redundant UI work
                // on every refresh. post queues the change onto the view's UI thread.
                if (!oldValue.equals(newValue) || oldValueColor != newValueColor) {
                    // Copies into final locals so the anonymous Runnable can capture them.
                    final String finalNewValue = newValue;
                    final int finalNewValueColor = newValueColor;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            laserWidget.laserText.setText(finalNewValue);
                            laserWidget.laserText.setTextColor(finalNewValueColor);
                            laserWidget.laserButton.setColorFilter(finalNewValueColor);
                        }
                    });
                }
                // Hidden by default. Visibility becomes VISIBLE only if both checks below pass,
                // e.g. a designator-equipped aircraft with a URI containing "boson_75".
                int infoVisibility = View.GONE;
                try {
                    String videoURI = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.r80d.pref_video_uri", "");
                    if (videoURI != null) {
                        boolean isREDHawk = aircraft.hasDesignator();
                        boolean isBoson = videoURI.contains("boson_18") || videoURI.contains("boson_75");
                        if (isREDHawk && isBoson) {
                            infoVisibility = View.VISIBLE;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
                setVisibility(infoVisibility);
            } else
                setVisibility(View.GONE);
        }
    }

    @Override
    public Drawer.DrawerSide getDrawerType() {
        return Drawer.DrawerSide.BOTTOM;
    }

    @Override
    public int getEditLayoutId() {
        // Returns -1 when no item is bound, so there is no edit layout without an aircraft.
        if (item == null)
            return -1;
        return R.layout.r80d_laser_drawer;
    }

    @Override
    public int getGradPadLeft() {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        laserWidget = (LaserWidget) findViewById(R.id.layout_laser_widget);

        // Touch listeners are skipped in the layout editor preview, where touchListener handling
        // is not needed.
        if (!isInEditMode()) {
            if (touchListener != null) {
                laserWidget.laserText.setOnTouchListener(touchListener);
                laserWidget.laserButton.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listeners set on attach so the detached inner views no longer forward
        // touches.
        laserWidget.laserText.setOnTouchListener(null);
        laserWidget.laserButton.setOnTouchListener(null);
    }
}
