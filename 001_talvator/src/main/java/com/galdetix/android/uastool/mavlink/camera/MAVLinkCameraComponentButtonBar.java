/*
 * Drives the MAVLink camera button row under the video view and decides which buttons it shows
 * from what the bound camera offers. A bound MAVLinkUASItem and its CameraComponent are held as
 * shared state, and each change runs updateButtonVisibility and then updateButtonStates. The
 * changes are a new item binding, a video switch reported through the VideoListener callback, or a
 * gimbal-lock or source-URI preference change. The buttons only exist after onAttachedToWindow
 * looks them up and wires their click handlers, and onDetachedFromWindow drops the preference and
 * video listeners again.
 */
package com.galdetix.android.uastool.mavlink.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import talvator.UASTool.CameraComponent;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.TrackingStatus;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PaletteSelectorView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkCameraComponentButtonBar extends ButtonBar implements ControllerContext.VideoListener {

    public static final String TAG = "MavlinkCameraComponentButtonBar";
    /**
     * Set only when a MAVLinkUASItem is bound; binding any other item type leaves the previous
     * value in place.
     */
    private MAVLinkUASItem uasItem;
    /**
     * Replaced only when the bound item's camera device is a CameraComponent, so a bind with
     * another device type keeps the earlier camera.
     */
    private CameraComponent cameraInfo;

    private VideoUIButton opButton;
    private VideoUIButton streamButton;
    private VideoUIButton settingsButton;
    public VideoUIButton gimbalLockButton;
    public VideoUIButton thermalButton;
    public VideoUIButton laserButton;
    private final int
            highlightColor = Color.argb(255, 236, 28, 36);
    public MAVLinkCameraComponentButtonBar(Context context) {
        super(context);
    }

    public MAVLinkCameraComponentButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkCameraComponentButtonBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Update button visibility
     */
    private void updateButtonVisibility(){
        // Nothing is changed until an item is bound, so the first refresh before binding is a
        // no-op.
        if(uasItem != null) {
            if (cameraInfo != null)
                setButtonHighlighted(gimbalLockButton, cameraInfo.isActive());

            // At most one of the operate, stream and settings buttons is shown. The first matching
            // case wins, in the order several URIs, then several streams, then a single video URI.
            // A camera with both several URIs and several streams shows only the operate button,
            // and with no camera all three are hidden.
            if(cameraInfo != null && cameraInfo.hasMultipleUris()){
                setButtonVisibility(opButton, View.VISIBLE);
                setButtonVisibility(streamButton, View.GONE);
                setButtonVisibility(settingsButton, View.GONE);
            } else if(cameraInfo != null && cameraInfo.hasMultipleStreams()){
                setButtonVisibility(opButton, View.GONE);
                setButtonVisibility(streamButton, View.VISIBLE);
                setButtonVisibility(settingsButton, View.GONE);
            } else if(cameraInfo != null && cameraInfo.hasVideoUri()){
                setButtonVisibility(opButton, View.GONE);
                setButtonVisibility(streamButton, View.GONE);
                setButtonVisibility(settingsButton, View.VISIBLE);
            } else {
                setButtonVisibility(opButton, View.GONE);
                setButtonVisibility(streamButton, View.GONE);
                setButtonVisibility(settingsButton, View.GONE);
            }

            // The laser button appears only once the device reports a tracking status; without a
            // camera device its visibility is left as it was.
            if (uasItem.getCameraDevice() != null) {
                TrackingStatus trackingStatus = uasItem.getCameraDevice().getTrackingStatus();
                setButtonVisibility(laserButton, trackingStatus == null ? View.GONE : View.VISIBLE);
            }
            // Runs last so the thermal and gimbal-lock states follow the visibility just set.
            updateButtonStates();
        }
    }

    /** Opens the given laser settings layout in the side bar, or closes it when open; -1 has none. */
    private void toggleLaser(int layoutId){
        // Values of zero or less open nothing, so a click with no usable status does nothing.
        if (layoutId > 0)
            showSubBar(layoutId);
    }

    private void openEditDrawer(){
        // The same drawer layout id is toggled from both long-press handlers, so a second long
        // press closes the drawer opened by the first.
        int resId = PluginResources.Layout.mavlink_drawer_camera_edit;
        DrawerManager.getInstance().toggleBottomDrawer(uasItem, resId);
    }

    @Override
    public void bindUasItem(UASItem uasItem) {
        super.bindUasItem(uasItem);

        // The listener moves from the old vehicle to the new one before the field is replaced, so
        // only the currently bound vehicle reports video changes here.
        if(uasItem instanceof MAVLinkUASItem){
            if(this.uasItem != null)
                this.uasItem.getVehicle().removeVideoListener(this);
            this.uasItem = (MAVLinkUASItem) uasItem;
            this.uasItem.getVehicle().addVideoListener(this);
        }

        // Reads the camera from the argument, not the field, so it also runs for non-MAVLink
        // items.
        GimbalCameraDevice camera = uasItem.getCameraDevice();
        if(camera instanceof CameraComponent)
            cameraInfo = (CameraComponent)camera;

        updateButtonVisibility();
    }

    @Override
    public void refreshButtons() {
        super.refreshButtons();
        updateButtonVisibility();
    }

    @Override
    public void updateButtonStates() {
        super.updateButtonStates();
         CameraComponent camera = cameraInfo;
        // A null camera yields null, which TextUtils.isEmpty treats as empty, so the thermal
        // button is hidden. It shows only while the current stream has a non-empty URI name.
        boolean isThermal = !TextUtils.isEmpty(camera == null ? null : camera.getStreamUriName());
        setButtonVisibility(thermalButton, isThermal ? View.VISIBLE : View.GONE);
        if (cameraInfo != null)
            setButtonHighlighted(gimbalLockButton, cameraInfo.isActive());
    }

    @Override
    public void updateButtonColors(){
            super .updateButtonColors();

        // The laser tint follows the tracking status on every color refresh; a disabled or missing
        // status clears the tint rather than leaving the last one.
        if (uasItem.getCameraDevice() != null) {
            TrackingStatus ls = uasItem.getCameraDevice().getTrackingStatus();

            if (ls != null && ls.isEnabled()) {
                laserButton.setColorFilter(highlightColor);
            } else {
                laserButton.clearColorFilter();
            }
        }
    }


    /**
     * Number of visible child buttons plus one extra slot
     */
    @Override
    public int getNumVisibleFull() {
        // Starts at one for the extra slot; with three visible children the result is 4.
        int buttonCount = 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE)
                buttonCount++;
        }
        return buttonCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        opButton = (VideoUIButton) findViewById(PluginResources.ViewIds.bottom_op_mavlink_buttonbar);
        opButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next stream of the camera held in cameraInfo.
                cameraInfo.selectNextStream();
            }
        });
        opButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openEditDrawer();
                return true;
            }
        }, true);

        streamButton = (VideoUIButton) findViewById(PluginResources.ViewIds.bottom_op_mavlink_stream_button);
        streamButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraComponent)uasItem.getCameraDevice()).selectBestStream();
            }
        });
        streamButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openEditDrawer();
                return true;
            }
        }, true);

        settingsButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_camera_service_settings_button);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera's current index is offset by 99 before it is handed to the parameter
                // panel, the same offset MAVLinkCameraEdit uses.
                int cameraNum = ((CameraComponent)uasItem.getCameraDevice()).getCurrentIndex()+99;
                MAVLinkCamInfoView.openParamExtPanel(uasItem, cameraNum);
            }
        });

        gimbalLockButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_gimbal_lock_button);
        gimbalLockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the camera's active flag; the toast names the new state, so a currently
                // active camera reports "off".
                boolean locked = cameraInfo.isActive();
                boolean unLock = !locked;
                UASToolDropDownReceiver.showToast("Gimbal Lock-" + (locked ? "off" : "on"));
                cameraInfo.setActive(unLock);
            }
        });

        thermalButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_thermal_button);
        thermalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaletteSelectorView.toggleSelector();
            }
        });
        thermalButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PaletteSelectorView.openSelector();
                return true;
            }
        }, true);

        laserButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_laser_button);
        laserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clicks are ignored until both a camera device and a tracking status exist. The
                // current status, the layout of the laser settings, is passed so toggleLaser can
                // open or close it.
                if (uasItem.getCameraDevice() != null && uasItem.getCameraDevice().getTrackingStatus() != null) {
                    toggleLaser(uasItem.getCameraDevice().getTrackingStatus().getStatus());
                }
            }
        });

        // Called once by hand with the gimbal-lock key because registering a listener does not
        // replay stored values. This applies the saved setting to the freshly found button.
        prefListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.mavlink.pref_gimbal_lock");
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(prefListener);

        // Runs now that the buttons exist, in case an item was bound before the view was attached.
        updateButtonVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the registration in onAttachedToWindow so a detached bar stops reacting to
        // preference changes.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
        if(uasItem != null)
            uasItem.getVehicle().removeVideoListener(this);
    }

    /**
     * Shared by attach and detach so the same instance is registered and unregistered.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Keys that are null are ignored, so only named preference changes act.
            if(key != null) {
                if(key.equals("uastool.mavlink.pref_gimbal_lock")) {
                    // The stored boolean, or DEFAULT_GIMBAL_LOCK when unset, decides whether the
                    // gimbal-lock button is shown at all.
                    int vis = prefs.getBoolean(key, MavlinkPreferenceFragment2.DEFAULT_GIMBAL_LOCK) ? View.VISIBLE : View.GONE;
                    setButtonVisibility(gimbalLockButton, vis);
                }
                // Any key with this prefix, for any source slot, recomputes the whole button set.
                if(key.startsWith("uastool.mavlink.pref_src_uri"))
                    updateButtonVisibility();
            }
        }
    };

    @Override
    public void setActiveVideo() {
        // VideoListener callback from the bound vehicle; a change of active video can change which
        // buttons apply.
        updateButtonVisibility();
    }
}
