/*
 * Builds a bottom drawer for picking which of a camera's sources plays, with six toggle buttons in
 * slots 1 to 6 of a seven-slot array. setCallbacks binds the host item and starts refreshViews.
 * That method, run on the map activity's UI thread, syncs each button's visibility, label and
 * checked state with the camera's URIs, stream names and current index. A tap switches streams and
 * refreshes, a long press opens a stream information dialog, and the settings button opens the
 * parameter panel for the current camera. Closing the drawer, cancelling without a callback or
 * detaching clears the bound item.
 */
package com.galdetix.android.uastool.mavlink.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.CameraComponent;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

public class MAVLinkCameraEdit extends DrawerEdit {
    public static final String TAG = "MAVLinkCameraEdit";

    private MAVLinkUASItem uasItem;

    VideoUIButton settingsButton;

    /**
     * Slot 0 is never filled; buttons live at indices 1 to 6 so a slot number matches the camera
     * index it selects.
     */
    ToggleButton cameraButtons[] = new ToggleButton[7];

    public MAVLinkCameraEdit(Context context) {
        super(context);
    }

    public MAVLinkCameraEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkCameraEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns without showing anything when the item has no vehicle or the vehicle has no stream
     * info at index plus 99. Any other item type than MAVLinkUASItem fails at the cast.
     */
    public static void showVideoStreamInfo(UASItem uasItem, final int index) {
        MAVLinkUASItem mavlinkItem = (MAVLinkUASItem)uasItem;
        ControllerContext vehicle = mavlinkItem.getVehicle();

        if(vehicle == null)
            return;

        if(vehicle.getVideoStreamInfo(index+99) == null)
            return;

        AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        MAVLinkVideoStreamInfoView VideoStreamInfoView = (MAVLinkVideoStreamInfoView) LayoutInflater.from(context)
                .inflate(PluginResources.Layout.mavlink_camera_video_stream_info_view, null);
        VideoStreamInfoView.setUasItem(mavlinkItem);
        VideoStreamInfoView.setCamera(index);

        // The title shows the slot index without the offset; the dialog cannot be cancelled, so it
        // closes only through the OK button.
        builder.setTitle("Camera: " + index)
                .setCancelable(false)
                .setCustomView(VideoStreamInfoView)
                .setNegativeButton(context.getString(PluginResources.StringIds.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    protected void cancel() {
        // A registered callback takes over cancelling; the drawer closes itself only when there is
        // none.
        if (callback != null)
            callback.onCancel();
        else
            hideDrawer();
    }
    @Override
    public void setCallbacks(UASItem host, DrawerEdit.DrawerEditCallback drawerEditCallback){
        super.setCallbacks(host, drawerEditCallback);

        this.uasItem = (MAVLinkUASItem)host;

        refreshViews();
    }

    public void hideDrawer() {
        // Cleared before closing so later work sees the drawer as unbound.
        uasItem = null;
        DrawerManager.getInstance().closeBottomIfId(PluginResources.Layout.mavlink_drawer_camera_edit);
    }

    public void refreshViews(){
        // The work is posted to the UI thread, and uasItem is read when the runnable runs, not
        // when refreshViews is called.
        Activity activity = (Activity) MapView.getMapView().getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraComponent info = (CameraComponent) uasItem.getCameraDevice();
                if (info != null) {
                    boolean changed = false;

                    if(uasItem.getVehicle() != null) {
                        if (info.hasVideoUri())
                            settingsButton.setVisibility(VISIBLE);
                        else
                            settingsButton.setVisibility(GONE);
                    }

                    String[] uris = info.getUris();
                    for (int i = 1; i < cameraButtons.length; i++) {
                        // A button is visible only when its slot has a non-empty URI. For example,
                        // with three URIs where the third is empty, button 1 shows and buttons 2
                        // to 6 are hidden; entry 0 of the URI array is never looked at.
                        int visible = i < uris.length && !FileSystemUtils.isEmpty(uris[i]) ? VISIBLE : GONE;
                        if (cameraButtons[i].getVisibility() != visible) {
                            cameraButtons[i].setVisibility(visible);
                            changed = true;
                        }
                    }

                    String[] streamNames = info.getStreamNames();
                    for (int i = 1; i < streamNames.length; i++) {
                        // Labels change only for non-empty names, so a slot with an empty name
                        // keeps its previous text.
                        if (!FileSystemUtils.isEmpty(streamNames[i])) {
                            cameraButtons[i].setText(streamNames[i]);
                            changed = true;
                        }
                    }

                    for (int i = 1; i < cameraButtons.length; i++) {
                        // Only the button matching the current index is checked; an index of 0 or
                        // above 6 leaves every button unchecked.
                        cameraButtons[i].setChecked(i == info.getCurrentIndex());
                    }

                    // The drawer redraws only when a visibility or label was actually set.
                    if (changed)
                        invalidate();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode())
            setButtons(false, false, true);

        settingsButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_camera_service_settings_button);

        cameraButtons[1] = (ToggleButton) findViewById(PluginResources.ViewIds.mavlink_switch_camera_button1);
        cameraButtons[2] = (ToggleButton) findViewById(PluginResources.ViewIds.mavlink_switch_camera_button2);
        cameraButtons[3] = (ToggleButton) findViewById(PluginResources.ViewIds.mavlink_switch_camera_button3);
        cameraButtons[4] = (ToggleButton) findViewById(PluginResources.ViewIds.mavlink_switch_camera_button4);
        cameraButtons[5] = (ToggleButton) findViewById(PluginResources.ViewIds.mavlink_switch_camera_button5);
        cameraButtons[6] = (ToggleButton) findViewById(PluginResources.ViewIds.mavlink_switch_camera_button6);

        // Button height follows the full-screen mode at attach time and is not updated later.
        for (int i = 1; i < cameraButtons.length; i++) {
            if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                cameraButtons[i].getLayoutParams().height = UIConstants.uiButtonSizeFull;
            } else {
                cameraButtons[i].getLayoutParams().height = UIConstants.uiButtonSizeHalf;
            }

            // A final copy is needed so each listener captures its own slot number, not the loop
            // variable.
            final int buttonIndex = i;
            cameraButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraComponent info = (CameraComponent) uasItem.getCameraDevice();
                    int currentIndex = info.getCurrentIndex();
                    // Tapping the button that is already current asks the camera for its best
                    // stream rather than switching slot.
                    if(currentIndex == buttonIndex) {
                        info.selectBestStream();
                    } else {
                        // When the vehicle's current stream id is not 1, the current slot is first
                        // set back to stream 1. Only then is the tapped slot given the camera's
                        // stream id.
                        if (uasItem.getVehicle() != null && uasItem.getVehicle().getCurrentStreamId() != 1)
                            info.setStream(currentIndex, 1);
                        info.setStream(buttonIndex, info.getStreamId());
                    }
                    // Refreshes right after the tap so the checked state moves to the newly chosen
                    // slot.
                    refreshViews();
                }
            });

            cameraButtons[i].setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showVideoStreamInfo(uasItem, buttonIndex);
                    return true;
                }
            });
        }

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same index-plus-99 mapping as the button bar's settings button.
                int cameraNum = ((CameraComponent)uasItem.getCameraDevice()).getCurrentIndex()+99;
                MAVLinkCamInfoView.openParamExtPanel(uasItem, cameraNum);
            }
        });


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always unbinds and closes the drawer, even if it was closed another way.
        hideDrawer();
    }
}
