/*
 * Drawer that lets the user pick which imager of a HoodTechCameraComponent is active, using four
 * toggle buttons. setCallbacks stores the UAS item's camera in a static field shared by every
 * instance. updateCameraButtons then posts a UI-thread task that shows, names and checks the
 * buttons from the camera's imager count, names and active index. Each button click sets the
 * active imager and refreshes the buttons. dismiss clears the static camera and closes the drawer;
 * it runs on cancel when there is no callback and on detach, and queued refresh tasks return early
 * once the camera is null.
 */
package com.galdetix.android.uastool.hoodtech;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import talvator.UASTool.HoodTechCameraComponent;
import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

public class HoodTechCameraEdit extends DrawerEdit
{
    public static final String TAG = "HoodTechCameraEdit";

    VideoUIButton serviceSettingsButton;
    /**
     * Four fixed slots filled from the layout in onAttachedToWindow; the entries stay null until
     * then.
     */
    ToggleButton[] cameraButtons = new ToggleButton[4];

    /**
     * Static, so every instance and every posted task reads the same camera; it is set in
     * setCallbacks and cleared in dismiss.
     */
    private static HoodTechCameraComponent camera;

    public HoodTechCameraEdit(Context paramContext) {
        super(paramContext);
    }
    public HoodTechCameraEdit(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }
    public HoodTechCameraEdit(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }
    static HoodTechCameraComponent getCamera() { return camera; }

    public static void dismiss() {
        camera = null;
        int rid = PluginResources.Layout.hoodtech_drawer_camera_edit;
        // Closes the bottom drawer only when it is showing this drawer's layout.
        DrawerManager.getInstance().closeBottomIfId(rid);
    }

    @Override
    protected void cancel() {
        if (callback != null) {
            callback.onCancel();
        } else {
            dismiss();
        }
    }

    @Override
    public void setCallbacks(UASItem paramUASItem, DrawerEdit.DrawerEditCallback paramDrawerEditCallback) {
        super.setCallbacks(paramUASItem, paramDrawerEditCallback);
        // If the item's camera is some other type, the static camera keeps its earlier value,
        // which may be null.
        if (paramUASItem.getCameraComponent() instanceof HoodTechCameraComponent) {
            this.camera = (HoodTechCameraComponent) paramUASItem.getCameraComponent();
        }
        updateCameraButtons();
    }

    public void updateCameraButtons() {
        if (camera == null) return;

        // The MapView's context is cast to Activity to reach runOnUiThread, so the button updates
        // happen on the UI thread whichever thread calls this method.
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null) return; // the drawer was dismissed before this ran
                String[] names = getCamera().getImagerNames();
                boolean changed = false;
                // verify how many buttons we need and visibility
                for (int i = 0; i < cameraButtons.length; i++) {
                    int count = getCamera().getImagerCount();
                    if (i < count) {
                        // Buttons below the imager count show only when they have a non-empty
                        // name; for example, a count of 2 with two non-empty names shows buttons 0
                        // and 1 and hides 2 and 3.
                        boolean visible = (i < names.length) && (!FileSystemUtils.isEmpty(names[i]));
                        int vis = visible ? View.VISIBLE : View.GONE;
                        if (cameraButtons[i].getVisibility() !=  vis) {
                            cameraButtons[i].setVisibility(vis);
                            changed = true;
                        }
                    } else {
                        // Hiding a button past the count does not set changed, so on its own it
                        // does not trigger invalidate.
                        cameraButtons[i].setVisibility(View.GONE);
                    }
                }
                // name the buttons
                for (int i = 0; i < names.length; i++) {
                    // Any non-empty name marks changed, even when the text matches what the button
                    // already shows.
                    if (!FileSystemUtils.isEmpty(names[i])) {
                        changed = true;
                        cameraButtons[i].setText(names[i]);
                    }
                }
                int selection = getCamera().getActiveImager();
                for (int i = 0; i < cameraButtons.length; i++) {
                    // Only the button at the active index stays checked; an index outside 0 to 3
                    // leaves all four unchecked.
                    cameraButtons[i].setChecked(i == selection);
                }
                if (changed) { HoodTechCameraEdit.this.invalidate(); }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setButtons is skipped when the view is in edit mode in the layout editor.
        if (!isInEditMode()) {
            setButtons(false, false, true);
        }
        serviceSettingsButton = (VideoUIButton) findViewById(PluginResources.ViewIds.hoodtech_camera_service_settings_button);
        serviceSettingsButton.setVisibility(View.GONE);

        cameraButtons[0] = (ToggleButton) findViewById(PluginResources.ViewIds.hoodtech_switch_camera_button1);
        cameraButtons[1] = (ToggleButton) findViewById(PluginResources.ViewIds.hoodtech_switch_camera_button2);
        cameraButtons[2] = (ToggleButton) findViewById(PluginResources.ViewIds.hoodtech_switch_camera_button3);
        cameraButtons[3] = (ToggleButton) findViewById(PluginResources.ViewIds.hoodtech_switch_camera_button4);

        for (int i = 0; i < cameraButtons.length; i++) {
            if (UASToolDropDownReceiver.getInstance().isFullSizeButtons()) {
                // Height follows the drop-down receiver's full-size or half-size button setting.
                cameraButtons[i].getLayoutParams().height = UIConstants.uiButtonSizeFull;
            } else {
                cameraButtons[i].getLayoutParams().height = UIConstants.uiButtonSizeHalf;
            }
            // Copied into a final local so that each listener keeps its own index.
            final int buttonIndex = i;
            cameraButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HoodTechCameraComponent activeCamera = getCamera();
                    if (activeCamera == null) return;
                    activeCamera.setActiveImager(buttonIndex);
                    // A ToggleButton flips its own checked state on click; the refresh resets the
                    // checks so that only the active imager's button is checked.
                    updateCameraButtons();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clearing the static camera here makes any task still queued by updateCameraButtons
        // return without touching the buttons.
        dismiss();
    }
}
