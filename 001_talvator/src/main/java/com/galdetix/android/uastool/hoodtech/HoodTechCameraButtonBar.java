/*
 * Adds camera controls to the video button bar for a UAS whose camera component is a
 * HoodTechCameraComponent. onAttachedToWindow looks up the three buttons and wires their clicks.
 * setUASItem supplies the camera that the click handlers and updateButtonStates read, and refresh
 * re-runs the layout. The laser button is tinted while the camera reports tracking as enabled, and
 * its drawer opens only when the camera exposes laser control. Both drawers open through
 * DrawerManager's bottom-drawer toggle, so a second click on the same button closes its drawer.
 */
package com.galdetix.android.uastool.hoodtech;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.HoodTechCameraComponent;
import talvator.UASTool.TrackingStatus;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class HoodTechCameraButtonBar extends ButtonBar {
    public static final String TAG = "HoodtechButtonBar";

    protected VideoUIButton nucButton;
    private VideoUIButton cameraSelectButton;
    private VideoUIButton laserButton;
    /**
     * Set by setUASItem and null until then; each use checks for null, so the buttons do nothing
     * before an item is set.
     */
    private HoodTechCameraComponent camera;
    /**
     * Opaque red tint put on the laser button while tracking is enabled.
     */
    private final int activeColor = Color.argb(255, 236, 28, 36);

    public HoodTechCameraButtonBar(Context context) {
        super(context);
    }

    public HoodTechCameraButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoodTechCameraButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until setUASItem has supplied a camera; otherwise it calls stopVideo on that
     * camera.
     */
    private void sendNuc() {
        if (camera != null) {
            camera.stopVideo();
        }
    }

    private void showCameraEditDrawer() {
        // Toggles with the same layout id on every call, so clicking the button again closes the
        // drawer that this click opened.
        DrawerManager.getInstance().toggleBottomDrawer(drawerContainer, PluginResources.Layout.hoodtech_drawer_camera_edit);
    }

    private void showLaserDrawer() {
        DrawerManager.getInstance().toggleBottomDrawer(this.drawerContainer, PluginResources.Layout.hoodtech_drawer_tactical_laser);
    }

    @Override
    public void setUASItem(UASItem uas) {
        super.setUASItem(uas);
        // The item's camera component must be a HoodTechCameraComponent or this cast throws
        // ClassCastException; the layout is updated right after so it reflects the new item.
        camera = (HoodTechCameraComponent) uas.getCameraComponent();
        updateLayout();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateLayout();
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
    }

    @Override
    public void updateButtonStates() {
        super.updateButtonStates();
        if (camera != null) {
            // Relies on laserButton having been found in onAttachedToWindow; a null status is
            // treated like a disabled one and clears the tint.
            TrackingStatus laseRangefinderState = camera.getTrackingStatus();
            if ((laseRangefinderState != null) && (laseRangefinderState.isEnabled() == true)) {
                laserButton.setColorFilter(activeColor);
            } else {
                laserButton.clearColorFilter();
            }
        }
    }

    @Override
    public int getNumVisibleFull() {
        // Starts at one rather than zero and adds one per visible child, so three visible children
        // give a count of four.
        int count = 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        nucButton = (VideoUIButton) findViewById(PluginResources.ViewIds.gimbal_op_nuc_button);
        nucButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNuc();
            }
        });

        cameraSelectButton = (VideoUIButton) findViewById(PluginResources.ViewIds.hoodtech_camera_select_button);
        cameraSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraEditDrawer();
            }
        });

        laserButton = (VideoUIButton) findViewById(PluginResources.ViewIds.hoodtech_laser_button);
        laserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a camera or its laser control, the click is ignored.
                if ((camera != null) && (camera.getLaserControl() != null)) {
                    showLaserDrawer();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
