/*
 * Drives the operator bottom bar of the video screen. The camera button shows the vehicle's
 * recording and streaming flags, the gimbal and health buttons are shown or hidden, and the video
 * function button switches between play, stop and loading to match the reflector's stream state.
 * Refresh requests and video-state events from UASToolDropDownReceiver both lead into refresh,
 * which reads the vehicle flags and applies them on the UI thread through post, ending in
 * updateVideoButton. The self-marker preference listener calls VideoStreamUtils directly instead.
 * onAttachedToWindow looks up the buttons and registers both listeners, and onDetachedFromWindow
 * removes the same listeners, so refresh's posted work expects the buttons to have been found
 * first.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.operator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.SideBarManager;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.VideoStreamUtils;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.BottomBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.UASHealthIndicator;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.GimbalSettingsDialog;
import com.galdetix.coremap.log.Log;

public class OpBottomBar extends BottomBarWidget implements
        UASToolDropDownReceiver.ReceiverListener {
    public static final String TAG = "OpBottomBar";

    /**
     * Both are null until onAttachedToWindow finds them, and refresh dereferences them inside its
     * posted runnable.
     */
    protected VideoUIButton gimbalButton, cameraButton;
    /** The video the video button was built for (the item's changes with the camera picked). */
    private Reflector buttonReflector;

    public OpBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OpBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpBottomBar(Context context) {
        super(context);
    }

    /**
     * Re-applies the self-marker video attachment when that preference changes.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences prefs, String key) {
            // A null key is ignored, and only this one preference key has any effect.
            // onAttachedToWindow also calls this directly with the same key, so the current
            // streaming state is applied once at attach time.
            if (key != null && "uastool.attach_video_to_self_marker".equals(key)) {
                if (vehicle != null) {
                    Reflector reflector = vehicle.getReflector();
                    if (reflector != null) {
                        // The marker attachment follows the reflector's streaming flag. With no
                        // vehicle or no reflector, nothing changes.
                        VideoStreamUtils.attachVideoToSelfMarker(
                            reflector.isStreaming());
                    }
                }
            }
        }
    };

    /**
     * True only when a vehicle is set and it reports gimbal support. With no vehicle it returns
     * false, which hides the gimbal button.
     */
    private boolean hasUas() {
        return vehicle != null && vehicle.isGimbalSupported();
    }

    @Override
    public void setVehicle(UASItem vehicle) {
        super.setVehicle(vehicle);
    }

    @Override
    public void onHide2() {
    }

    /**
     * Despite its name, the result is the gimbal-support check from hasUas, not a video check.
     */
    static boolean isVideoAvailable(OpBottomBar bottomBar) {
        return bottomBar.hasUas();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (vehicle != null) {
            // Both flags are read when refresh runs, before the post. The runnable applies these
            // snapshots even if the vehicle changes before it executes.
            final boolean videoOn = vehicle.isVideoOn();
            final boolean streamOn = vehicle.isStreamOn();
            post(new Runnable() {
                @Override
                public void run() {
                    cameraButton.setOn(videoOn || streamOn);
                    // The badge combines both flags: both on gives '2', recording only gives 'B',
                    // streaming only gives 'R', and neither clears the badge with a count of 0.
                    if (videoOn && streamOn) {
                        cameraButton.setBadgeChar('2');
                    } else if (videoOn) {
                        cameraButton.setBadgeChar('B');
                    } else if (streamOn) {
                        cameraButton.setBadgeChar('R');
                    } else {
                        cameraButton.setBadgeCount(0);
                    }

                    gimbalButton.setVisibility(isVideoAvailable(OpBottomBar.this) ?
                            View.VISIBLE : View.GONE);

                    if (healthButton != null) {
                        // The health button is visible only when the vehicle has a health monitor
                        // and the health preference is on. Otherwise it is gone.
                        healthButton.setVisibility((!vehicle.hasHealthMonitor() ||
                                !UiPrefManager.healthOn) ?
                                View.GONE : View.VISIBLE);
                        // The indicator is created once, on the first refresh that finds a health
                        // button, and is reused afterwards with the vehicle it was built with.
                        if (healthIndicator == null) {
                            healthIndicator = new UASHealthIndicator(
                                    vehicle, healthButton);
                        }
                        // The indicator is updated only while its button is visible, so a hidden
                        // health button is never updated.
                        if (healthButton.getVisibility() == View.VISIBLE) {
                            healthIndicator.update();
                        }
                    }

                    updateVideoButton();
                }
            });
        }
    }

    protected void showCameraBar() {
        // The camera bar layout is passed to SideBarManager.hideSidebar.
        SideBarManager.hideSidebar(PluginResources.Layout.video_ui_op_camerabar);
    }

    protected void showGimbalBar() {
        // Like showCameraBar, this passes its layout, here the gimbal bar, to
        // SideBarManager.hideSidebar.
        SideBarManager.hideSidebar(PluginResources.Layout.video_ui_op_gimbalbar);
    }

    @Override
    public void onRefreshRequested(boolean refreshAll) {
        // refreshAll is ignored. Because refresh itself posts its UI work, this takes two trips
        // through the message queue.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    protected void updateVideoButton() {
        if (vehicle != null) {
            Reflector reflector = vehicle.getReflector();
            if (reflector != null) {
                Reflector.StreamState newReflectorState = reflector.getStreamState();
                // The button is rebuilt only on a state transition or for another video, so repeated
                // refreshes in the same state leave its image, listener and animation untouched.
                if (newReflectorState != reflectorState || reflector != buttonReflector) {
                    switch (newReflectorState) {
                        default:
                            Log.d(TAG, "Reflector is in an unknown state: " + newReflectorState);
                            // unknown states are handled like a stopped reflector
                        case STOPPED:
                        case FAILED:
                            Log.d(TAG, "Reflector failed, enabling video function button");
                            reflector.getVideoHandler().refresh();
                            // A stopped or failed reflector shows the play image, and a click
                            // calls setVideoEnabled(true).
                            videoFunctionButton.setImageResource(
                                    PluginResources.Drawables.video_ui_camera_play);
                            videoFunctionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (reflector != null) {
                                        reflector.setVideoEnabled(true);
                                    }
                                }
                            });
                            videoFunctionButton.setVisibility(View.VISIBLE);
                            break;
                        case VIDEO:
                            Log.d(TAG, "Reflector is in video mode, enabling video function button");
                            reflector.getVideoHandler().refresh();
                            // While video is playing, the stop image and a listener that disables
                            // video are set, but the button itself is hidden.
                            videoFunctionButton.setImageResource(PluginResources.Drawables.video_ui_camera_stop);
                            videoFunctionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (reflector != null) {
                                        reflector.setVideoEnabled(false);
                                    }
                                }
                            });
                            videoFunctionButton.setVisibility(View.GONE);
                            break;
                        case CONNECTING:
                            Log.d(TAG, "Reflector is connecting, disabling video function button");
                            reflector.getVideoHandler().refresh();
                            videoFunctionButton.setImageResource(PluginResources.Drawables.video_ui_camera_loading);
                            ((AnimationDrawable) videoFunctionButton.getDrawable()).start();
                            videoFunctionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (reflector != null) {
                                        reflector.setVideoEnabled(false);
                                    }
                                }
                            });
                            videoFunctionButton.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Recording both the state and the reflector here is what lets the check above
                    // skip later refreshes. For example, two refreshes in a row while CONNECTING
                    // restart the loading animation only once.
                    reflectorState = newReflectorState;
                    buttonReflector = reflector;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In a layout editor, the button lookups, click handlers and the receiver listener are
        // skipped.
        if (!isInEditMode()) {
            gimbalButton = findViewById(PluginResources.ViewIds.bottom_gimbal_button);
            gimbalButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showGimbalBar();
                }
            });

            gimbalButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    GimbalSettingsDialog.show(vehicle);
                    return true;
                }
            }, true);

            cameraButton = findViewById(PluginResources.ViewIds.bottom_camera_button);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showCameraBar();
                }
            });

            //Force enable the camera icon and hide the screenshot button
            findViewById(PluginResources.ViewIds.bottom_camera_button).setVisibility(View.VISIBLE);
            // The camera button is forced visible and the mapshot button hidden on every attach,
            // whatever the layout declares.
            findViewById(PluginResources.ViewIds.bottom_mapshot_button).setVisibility(View.GONE);

            // This first refresh runs only after both buttons are assigned, which its posted
            // runnable needs.
            refresh();
        }

        if (!isInEditMode()) {
            UASToolDropDownReceiver.getInstance().addListener(this);
        }

        // These lines also run in edit mode. prefs is passed to the listener, which reads only the
        // key.
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        UiPrefManager.addListener(prefsListener);
        // The preference change is applied once by hand so the marker matches the current
        // streaming state without waiting for a change.
        prefsListener.onSharedPreferenceChanged(prefs, "uastool.attach_video_to_self_marker");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching removes the receiver listener and the preference listener that
        // onAttachedToWindow added, so a detached bar stops receiving callbacks.
        UASToolDropDownReceiver.getInstance().removeListener(this);

        UiPrefManager.removeListener(prefsListener);
    }

    @Override
    public void onVideoStateChanged(final Reflector.ConnectionState newReflectorState) {
        // The event may arrive on any thread, so both the refresh and the marker update are posted
        // to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
                // The marker is attached only for the VIDEO connection state. Every other state
                // passes false.
                VideoStreamUtils.attachVideoToSelfMarker(newReflectorState == Reflector.ConnectionState.VIDEO  );
            }
        });
    }
}
