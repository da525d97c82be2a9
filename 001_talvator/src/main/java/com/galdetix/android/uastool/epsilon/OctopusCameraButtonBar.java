/*
 * Shows the camera's control buttons on the video overlay: swap, control mode, palette, laser,
 * lens swap and settings. onAttachedToWindow finds each button in the layout, wires its tap and
 * long-press actions, and registers the bar for telemetry until onDetachedFromWindow. onUpdate
 * takes the camera from the current UAS item, sends it a version request and recomputes laser
 * visibility. Telemetry then drives the laser's selected state and the palette button's
 * visibility. The camera's mode and tracking state decide whether the lens swap button is shown.
 * Every visibility or selection change is posted to the UI thread through the activity that owns
 * the map view.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import talvator.UASTool.AircraftTelemetry;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PaletteSelectorView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.R;

public class OctopusCameraButtonBar extends ButtonBar implements OctopusNetworkInterface.CommandListener {

    private final String TAG = "OctopusCameraButtonBar";

    /**
     * These three buttons are looked up in onAttachedToWindow and stay null until then.
     */
    private VideoUIButton laserButton;
    private VideoUIButton lensSwapButton;
    private VideoUIButton paletteButton;

    /**
     * Assigned from the UAS item's component in onUpdate, so it is null until the first update;
     * the visibility helpers check for that.
     */
    private OctopusCameraComponent camera;

    public OctopusCameraButtonBar(Context context) {
        super(context);
    }

    public OctopusCameraButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusCameraButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on a long press of the swap button: it re-attaches the camera to its UAS item through
     * attachToUasItem.
     */
    private void resetCameraState() {
        camera.attachToUasItem();
    }

    /**
     * Runs on a long press of the control-mode button and opens the control-mode settings layout
     * in the bottom drawer, passing null as the last argument.
     */
    private void openControlModeDrawer() {
        DrawerManager.getInstance().showDrawer(uasItem,
                Drawer.DrawerSide.BOTTOM,
                R.layout.octopus_control_mode_settings_drawer,
                null);
    }

    /**
     * The lens swap button's visibility depends on the camera mode, so it is recomputed right
     * after the mode is cycled.
     */
    private void swapCamera() {
        camera.cycleMode();
        updateButtonVisibility();
    }

    private void openControlModeMenu() {
        OctopusViews.showControlModeView();
    }


    private void toggleLaser() {
        camera.toggleLaser();
    }

    private void toggleLens() {
        camera.cycleTrackMode();
    }

    /**
     * The laser button is shown only while the camera reports a flight alert, and hidden while
     * there is no camera.
     */
    private boolean isLaserButtonShown() {
        return camera != null && camera.hasFlightAlert();
    }

    /**
     * In mode 0 the lens swap button is shown only while tracking is locked; in any other mode it
     * is shown only while the camera is following; with no camera it is hidden. camera is read
     * when the runnable runs, not when it is posted, so a later onUpdate can change the outcome.
     */
    private void updateButtonVisibility() {
        final Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    if (camera.mode == 0) {
                        lensSwapButton.setVisibility(camera.isTrackingLocked() ? VISIBLE : GONE);
                    } else {
                        lensSwapButton.setVisibility(camera.isFollowing() ? VISIBLE : GONE);
                    }
                } else {
                    lensSwapButton.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Runs on each item update, so a version request goes out every time. The laser visibility is
     * computed on the calling thread and only the setVisibility call is posted. The null check
     * covers updates that arrive before onAttachedToWindow has found the button.
     */
    @Override
    public void onUpdate(UASItem item) {
        super.onUpdate(item);
        camera = (OctopusCameraComponent) uasItem.getComponent();
        camera.getCommandQueue().sendVersionRequest();
        if (laserButton != null) {
            final boolean showLaser = isLaserButtonShown();
            final Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    laserButton.setVisibility(showLaser ? VISIBLE : GONE);
                }
            });
        }
    }

    /**
     * Counts the visible children and adds one; for example, four visible buttons give 5.
     */
    @Override
    public int getNumVisibleFull() {
        int result = 1;

        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i).getVisibility() == View.VISIBLE)
                result++;
        }
        return result;
    }

    /**
     * Telemetry callback: the laser button is selected while the serial flags report the laser
     * pointer on, and the palette button is shown only while the IR camera is active.
     */
    @Override
    public void onCommand(final AircraftTelemetry telemetry) {
        final Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                laserButton.setSelected(telemetry.getSerial().isLaserPointerOn());
                paletteButton.setVisibility(telemetry.getSerial().isIRCameraActive() ? VISIBLE : GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and removed in onDetachedFromWindow, so telemetry reaches the bar only
        // while it is attached to a window.
        OctopusNetworkInterface.addCommandListener(this);

        VideoUIButton swapButton = (VideoUIButton) findViewById(R.id.octopus_camera_swap_button);

        swapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swapCamera();
            }
        });

        swapButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                resetCameraState();
                return true;
            }
        }, true);

        VideoUIButton controlModeButton = (VideoUIButton) findViewById(R.id.octopus_controlmode_button);
        controlModeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openControlModeMenu();
            }
        });

        controlModeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openControlModeDrawer();
                return true;
            }
        }, true);

        // A tap toggles the palette selector and a long press opens it.
        paletteButton = (VideoUIButton) findViewById(R.id.octopus_palette_button);
        paletteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PaletteSelectorView.toggleSelector();
            }
        });

        paletteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PaletteSelectorView.openSelector();
                return true;
            }
        }, true);

        laserButton = (VideoUIButton) findViewById(R.id.octopus_laser_button);
        laserButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleLaser();
            }
        });



        lensSwapButton = (VideoUIButton) findViewById(R.id.octopus_lens_swap_button);
        lensSwapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLens();
            }
        });

        VideoUIButton settingsButton = (VideoUIButton) findViewById(R.id.octopus_settings_button);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                OctopusViews.showVideoSettings();
            }
        });

        // Sets the initial laser button visibility. If onUpdate has not yet set the camera, the
        // button is hidden until onUpdate re-evaluates it.
        laserButton.setVisibility(isLaserButtonShown() ? VISIBLE : GONE);
        // The lens swap button gets its first visibility here, from whatever camera onUpdate has
        // set so far.
        updateButtonVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        OctopusNetworkInterface.removeCommandListener(this);
    }
}
