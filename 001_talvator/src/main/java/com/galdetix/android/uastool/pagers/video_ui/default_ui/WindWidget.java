/*
 * Compass-style video widget that shows the current item's wind speed as text and turns its
 * windsock and label by the item's yaw and wind direction. onAttachedToWindow finds the child
 * views and wires the inner ring: a click toggles a compass lock that is saved to preferences, and
 * a long click toggles the label. updateWindText takes direction and speed from a non-stale item,
 * and onDraw applies the rotations. Visibility needs the wind and OSD preferences plus the item's
 * wind speed capability. The large and small layouts resize the widget and its text and place the
 * holder either below the heading widget's holder or at the parent's top.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.util.as;

public class WindWidget extends VideoWidget {

    public static final String TAG = "WindWidget";

    /**
     * When true the label is kept upright; loaded from UiPrefManager on attach.
     */
    private boolean compassLocked;
    /**
     * Last direction read from a non-stale item, kept while the item is stale.
     */
    private float windDirection;
    private boolean labelVisible = true;

    private ImageView outerRing;
    private ImageView innerRing;
    private ImageView windsock;
    private ColorTextView headingText;
    /**
     * Set in onSizeChanged: centerX holds the measured width and centerY half of it.
     */
    private float centerX;
    private float centerY;

    public WindWidget(Context context) {
        super(context);
    }

    public WindWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires headingText and innerRing, which are set in onAttachedToWindow. In this layout the
     * holder sits below the heading widget's holder.
     */
    @Override
    protected void setLargeLayout() {
        getLayoutParams().width = UIConstants.uasHeadingSizeFull;
        getLayoutParams().height = UIConstants.uasHeadingSizeFull;
        headingText.setTextSize(UIConstants.uasHeadingTextFull);
        headingText.setVisibility(VISIBLE);
        // Gives the inner ring back its own width, undoing the scaled width from the small layout.
        innerRing.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        if (widgetHolder != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) widgetHolder.getLayoutParams();
            lp.removeRule(ALIGN_PARENT_TOP);
            // The holder is placed below the heading widget's holder instead of at the parent's
            // top.
            lp.addRule(BELOW, PluginResources.ViewIds.video_ui_uasheadingwidgetholder);
        }
    }

    @Override
    protected void setSmallLayout() {
        getLayoutParams().width = UIConstants.uasHeadingSizeHalf;
        getLayoutParams().height = UIConstants.uasHeadingSizeHalf;
        headingText.setTextSize(UIConstants.uasHeadingTextHalf);
        // A half-size text size of zero or less hides the label.
        if (UIConstants.uasHeadingTextHalf > 0) {
            headingText.setVisibility(VISIBLE);
        } else {
            headingText.setVisibility(GONE);
        }
        // The Lock picture shrinks with the widget, so that it stays inside the ring.
        innerRing.getLayoutParams().width = innerRing.getDrawable().getIntrinsicWidth() * UIConstants.uasHeadingSizeHalf / UIConstants.uasHeadingSizeFull;
        if (widgetHolder != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) widgetHolder.getLayoutParams();
            lp.removeRule(BELOW);
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            lp.addRule(ALIGN_PARENT_TOP, -1);
        }
    }

    @Override
    public int computeVisibility() {
        if (!UiPrefManager.windOn
                || !UiPrefManager.osdOn
                || uasItem == null
                || !uasItem.hasCapability("capability.wind.speed")) {
            return GONE;
        }
        return VISIBLE;
    }

    /** More > Widgets > Show wind shows or hides the widget at once. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if ("uastool.pref_ui_wind_on".equals(key))
            updateVisibility();
    }

    @Override
    public void updateWindText() {
        if (!UiPrefManager.windOn) {
            return;
        }
        // windString stays null when there is no item, it is stale, its speed is null or it lacks
        // the capability, and the placeholder is shown then.
        Double windSpeed = null;
        String windString = null;

        if (uasItem != null && !uasItem.isStale()) {
            // The direction is updated even when no speed is available.
            windDirection = (float) uasItem.getWindDirection();
            windSpeed = uasItem.getWindSpeed();
            if (windSpeed != null && uasItem.hasCapability("capability.wind.speed")) {
                windString = as.a().a(windSpeed);
                headingText.setText(windString);
            }
        }

        if (windString == null) {
            headingText.setText(PluginResources.StringIds.dashdashdash);
        }

        // Redraws so onDraw picks up the new direction.
        invalidate();
    }

    /**
     * Flips the lock, posts the matching label to the UI thread outside edit mode, saves the new
     * state under uastool.pref_compass_locked and returns it.
     */
    protected boolean toggleCompassLock() {
        compassLocked = !compassLocked;
        if (!isInEditMode()) {
            final Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (compassLocked) {
                        setHeadingLabel(UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.wind_heading_compass_locked_to_north));
                    } else {
                        setHeadingLabel(UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.wind_heading_compass_locked_to_uas_heading));
                    }
                    invalidate();
                }
            });
        }
        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
        editor.putBoolean("uastool.pref_compass_locked", compassLocked);
        editor.apply();
        return compassLocked;
    }

    protected void toggleLabelVisibility() {
        // Does nothing unless the small label is allowed.
        if (!isSmallLabelAllowed())
            return;
        labelVisible = !labelVisible;
        if (!isInEditMode()) {
            final Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (labelVisible && (isSmallLabelAllowed() || UIConstants.uasHeadingTextHalf > 0)) {
                        headingText.setVisibility(VISIBLE);
                    } else {
                        headingText.setVisibility(GONE);
                    }
                    invalidate();
                }
            });
        }
    }

    @Override
    public int getGradPadLeft() {
        // Only the left side uses the grab size; the other sides come from VideoWidget.
        return UIConstants.widgetHolderGrab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The child views are found here, so setLargeLayout and setSmallLayout need the widget to
        // be attached first.
        headingText = findViewById(PluginResources.ViewIds.wind_text);
        headingText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        outerRing = findViewById(PluginResources.ViewIds.compass_outer_ring);
        innerRing = findViewById(PluginResources.ViewIds.compass_inner_ring);
        innerRing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCompassLock();
            }
        });
        innerRing.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLabelVisibility();
                return true;
            }
        });
        windsock = findViewById(PluginResources.ViewIds.compass_windsock);

        // Whether the small label is allowed decides the starting layout.
        if (isSmallLabelAllowed())
            setLargeLayout();
        else
            setSmallLayout();

        if (!isInEditMode()) {
            compassLocked = UiPrefManager.compassLocked;
        }
        setWillNotDraw(false);

        // Paired with removeListener in onDetachedFromWindow.
        UiPrefManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        UiPrefManager.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            if (uasItem != null && !uasItem.isStale()) {
                // Canvas turns -90, then -windDirection when unlocked, then +90, all about the
                // point (centerY, centerY).
                canvas.rotate(-90, centerY, centerY);

                // rotate the windsock
                Double uasYaw = uasItem.getYaw();
                // A missing yaw is drawn as 0 degrees.
                if (uasYaw == null)
                    uasYaw = 0.0;
                windsock.setRotation(uasYaw.floatValue());

                // rotate the heading label
                if (compassLocked) {
                    headingText.setRotation(0);
                } else {
                    headingText.setRotation(windDirection);
                    canvas.rotate(-windDirection, centerY, centerY);
                }

                canvas.rotate(90, centerY, centerY);
            } else {
                // With no item or a stale one, the windsock returns to 0 degrees.
                windsock.setRotation(0);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Example: a 200 px wide widget gives centerX 200 and centerY 100.
        if (!isInEditMode() && (w != oldW || h != oldH)) {
            centerX = getMeasuredWidth();
            centerY = centerX * 0.5f;
        }
    }

}
