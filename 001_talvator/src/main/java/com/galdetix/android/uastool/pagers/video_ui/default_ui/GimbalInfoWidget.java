/*
 * Shows live gimbal and camera readings for a UAS item in an edit drawer, and offers a button that
 * aligns the aircraft with the camera. setCallbacks must run first. It looks up every text view
 * and the alignment button, registers the widget as an owner listener on the host, and does the
 * first refresh. The state, status and data callbacks all lead into refreshValues, which moves
 * onto the UI thread of the map's activity before it touches any view. Detaching from the window
 * closes the gimbal info drawer and removes the listener.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.NumberParser;
import talvator.UASTool.Vector3D;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class GimbalInfoWidget extends DrawerEdit implements UASItem.OwnerListener {
    public static final String TAG = "GimbalInfoWidget";
    private ColorTextView headingText;
    private ColorTextView acHeadingText;
    private ColorTextView pitchText;
    private ColorTextView hfovText;
    private ColorTextView vfovText;
    private ColorTextView zoomText;
    private ColorTextView zoomAdjustText;
    private ColorTextView gimbalAlignmentText;
    /**
     * Last value shown on the alignment badge, kept so the badge is only updated when the shown
     * offset changes; it starts at 0.
     */
    private int badgeCount;

    protected VideoUIButton gimbalAlignmentButton;

    public GimbalInfoWidget(Context context) {
        super(context);
    }

    public GimbalInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GimbalInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Asks the drawer manager to close the bottom drawer when its id is the gimbal info layout;
     * cancel and onDetachedFromWindow both use it to dismiss this drawer.
     */
    public static void showGimbalInfoDrawer() {
        DrawerManager.getInstance().closeBottomIfId(PluginResources.Layout.video_ui_gimbal_info_drawer);
    }

    @Override
    protected void cancel() {
        if (isInEditMode()) {
            return;
        }
        if (callback != null) {
            callback.onCancel();
        } else {
            showGimbalInfoDrawer();
        }
    }

    @Override
    public void setCallbacks(UASItem item, DrawerEdit.DrawerEditCallback callback) {
        if (isInEditMode()) {
            return;
        }
        super.setCallbacks(item, callback);

        headingText = findViewById(PluginResources.ViewIds.camera_widget_heading_text);
        acHeadingText = findViewById(PluginResources.ViewIds.camera_widget_ac_heading_text);
        pitchText = findViewById(PluginResources.ViewIds.camera_widget_pitch_text);
        hfovText = findViewById(PluginResources.ViewIds.camera_widget_hfov_text);
        vfovText = findViewById(PluginResources.ViewIds.camera_widget_vfov_text);
        zoomText = findViewById(PluginResources.ViewIds.camera_widget_zoom_text);
        zoomAdjustText = findViewById(PluginResources.ViewIds.camera_widget_zoom_adjust_text);
        gimbalAlignmentText = findViewById(PluginResources.ViewIds.uas_gimbal_alignment_text);
        // From here on the host reports changes through onStateChanged, onStatusChanged and
        // onDataChanged; the matching removal is in onDetachedFromWindow.
        host.addOwnerListener(this);

        gimbalAlignmentButton = findViewById(PluginResources.ViewIds.uas_gimbal_alignment_button);
        gimbalAlignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests zero gimbal yaw, then turns the aircraft to the camera heading as read
                // right after that request; taps do nothing when the host has no gimbal control.
                if (host.hasGimbalControl()) {
                    host.setGimbalYaw(0);
                    host.setAircraftHeading(host.getCameraHeading());
                }
            }
        });
        gimbalAlignmentButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showInfoDialog(
                        "Aircraft Gimbal Alignment",
                        "Rotate the vehicle to face the same direction as the camera. " +
                                "When not aligned, an indicator will appear showing " +
                                "the bearing between the vehicle and the camera.");
                return true;
            }
        }, true);

        // The button and its label are shown only for a connected host that can yaw the gimbal;
        // refreshValues checks this again on every update.
        boolean canAlignGimbal = host != null && host.isConnected() && host.canYawGimbal();
        gimbalAlignmentButton.setVisibility(canAlignGimbal ? View.VISIBLE : View.GONE);
        gimbalAlignmentText.setVisibility(canAlignGimbal ? View.VISIBLE : View.GONE);

        refreshValues();
    }

    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
        setButtons(false, false, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onDetachedFromWindow();
        showGimbalInfoDrawer();
        host.removeOwnerListener(this);
    }

    @Override
    public void onStateChanged(boolean state) {
        if (isInEditMode()) {
            return;
        }
        refreshValues();
    }

    @Override
    public void onStatusChanged() {
        if (isInEditMode()) {
            return;
        }
        refreshValues();
    }

    @Override
    public void onDataChanged() {
        if (isInEditMode()) {
            return;
        }
        refreshValues();
    }

    public void refreshValues() {
        // Skips work in previews and while no host is set; setCallbacks and every listener
        // callback come through here.
        if (isInEditMode() || this.host == null){
            return;
        }

        MapView map = MapView.getMapView();
        Activity main = (Activity) map.getContext();
        // View updates are posted through runOnUiThread of the map view's activity, so this method
        // can be called from any thread. The views written here are the ones looked up in
        // setCallbacks.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean canAlignGimbal = host.isConnected() && host.canYawGimbal();
                if (canAlignGimbal) {
                    gimbalAlignmentButton.setVisibility(View.VISIBLE);
                    gimbalAlignmentText.setVisibility(View.VISIBLE);
                } else {
                    gimbalAlignmentButton.setVisibility(View.GONE);
                    gimbalAlignmentText.setVisibility(View.GONE);
                }

                // badge shows the camera/aircraft heading offset, hidden below 2 degrees
                int diff = (int) Math.abs(Vector3D.angleDifference(host.getCameraHeading(), host.getAircraftHeading()));
                // The badge value is the absolute heading difference cut down to whole degrees,
                // and anything under 2 becomes 0: an offset of 1.8 gives 1 and then 0, while 12.6
                // gives 12. The first comparison skips work when the raw value already matches.
                // The second catches a clamp that lands back on the stored value.
                if (diff != badgeCount) {
                    if (diff < 2) diff = 0;
                    if (diff != badgeCount) {
                        gimbalAlignmentButton.setBadgeCount(diff);
                        badgeCount = diff;
                    }
                }

                // Headings are formatted against the host's heading reference. Pitch has one
                // decimal, and the fields of view and zoom adjust have two. Zoom percent gets a
                // literal percent sign, so 37.5 shows as 37.50%.
                headingText.setText(String.format("%s", NumberParser.formatHeading(
                        host.getHeadingReference(), host.getCameraHeading())));
                acHeadingText.setText(String.format("%s", NumberParser.formatHeading(
                        host.getHeadingReference(), host.getAircraftHeading())));
                pitchText.setText(String.format("%.1f", host.getGimbalPitch()));
                hfovText.setText(String.format("%.2f", host.getHorizontalFov()));
                vfovText.setText(String.format("%.2f", host.getVerticalFov()));
                zoomText.setText(String.format("%.2f%%", host.getZoomPercent()));
                zoomAdjustText.setText(String.format("%.2f", host.getZoomAdjust()));
            }
        });
    }
}
