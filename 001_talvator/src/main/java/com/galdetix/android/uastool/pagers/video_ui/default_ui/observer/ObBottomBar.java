/*
 * Drives the video UI's bottom bar with record, mapshot, gimbal and video-function buttons for the
 * current vehicle. On attach it binds the buttons, registers as a status observer and runs a first
 * status pass, and on detach it unregisters. Each status change runs refresh on the UI thread and
 * then recomputes the recording state, which posts a second refresh and updates the record icon.
 * refresh leads to updateButtons, which sets the record button's visibility, the gimbal button's
 * state and the video button. updateVideoButton only rebuilds the video button when the
 * reflector's stream state differs from the reflectorState cache.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.observer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLongClickListener;

import talvator.UASTool.ObserverControl;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.BottomBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

/**
 * Bottom bar for the Video UI - most useful buttons
 */
public class ObBottomBar extends BottomBarWidget implements UASToolDropDownReceiver.StatusObserver {

    public static final String TAG = "ObBottomBar";

    /**
     * These button fields are assigned in onAttachedToWindow outside edit mode, so they are null
     * before that point.
     */
    protected VideoUIButton recordButton;
    protected VideoUIButton mapshotButton;
    protected VideoUIButton gimbalButton;
    /**
     * Holds the last video-active value pushed to the video button. It starts false, so a vehicle
     * whose video is inactive never triggers an update.
     */
    private boolean lastSelected;

    public ObBottomBar(Context context) {
        super(context);
    }

    public ObBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void callPagerAction() {
        if (vehicle != null)
            vehicle.toggleRecording();
    }

    /**
     * A vehicle with no reflector counts as not recording.
     */
    @Override
    public void setVehicle(UASItem vehicle) {
        super.setVehicle(vehicle);
        Reflector r = (vehicle == null) ? null : vehicle.getReflector();
        onRecordingChanged((r != null) && r.isRecording());
        updateButtons();
    }

    @Override
    public void updateButtons() {
        super.updateButtons();

        if (vehicle == null)
            return;

        // The record button is shown only for vehicles that implement ObserverControl, and its
        // visibility is set only when it changes.
        int vis = (vehicle instanceof ObserverControl) ? View.VISIBLE : View.GONE;

        if (this.recordButton.getVisibility() != vis) {
            this.recordButton.setVisibility(vis);
        }

        // Gimbal state priority runs as follows: unsupported means disabled, active means on, a
        // pending request means pending, and otherwise the button is off. The badge count is reset
        // whenever gimbal control is supported.
        if (!vehicle.supportsGimbalControl()) {
            gimbalButton.setEnabled(false);
        } else {
            gimbalButton.setEnabled(true);
            if (vehicle != null) {
                gimbalButton.setBadgeCount(0);
                if (vehicle.isGimbalControlActive()) {
                        gimbalButton.setOn(true);
                } else {
                    if (vehicle.pendingGimbalRequest != null) {
                        gimbalButton.setPending(true);
                    } else {
                        gimbalButton.setOn(false);
                    }
                }
            } else {
                gimbalButton.setEnabled(false);
            }
        }

        updateVideoButton();
    }

    @Override
    public void onConnectionStateChanged(Reflector.ConnectionState connectionState) {
    }

    @Override
    public void refresh() {
        super.refresh();
        updateButtons();
    }

    public void setRecordingState(boolean recording) {
        recordButton.setOn(recording);
        updateButtons();
    }

    /**
     * The vehicle must implement ObserverControl, or the cast below throws.
     */
    protected void toggleGimbal() {
        if (this.vehicle == null)
            return;

        boolean on = vehicle.isGimbalControlActive();
        boolean pending = vehicle.isGimbalControlPending();

        // An active or pending control is released, and otherwise control is requested. The
        // pending flag is set right away, and updateButtons later replaces it with the vehicle's
        // actual state.
        if (on || pending) {
            ((ObserverControl)vehicle).releaseGimbalControl();
            gimbalButton.setPending(false);

        } else {
            ((ObserverControl)vehicle).requestGimbalControl();
            gimbalButton.setPending(true);
        }
    }

    protected void updateVideoButton() {
        if (this.vehicle == null)
            return;

        boolean sel = this.vehicle.isVideoActive();

        // The runnable reads isVideoActive again when it runs instead of using sel, so it shows
        // the value at that moment.
        if (lastSelected != sel) {
            lastSelected = sel;

            post(new Runnable() {
                @Override
                public void run() {
                    videoFunctionButton.setSelected(vehicle.isVideoActive());
                }
            });
        }

        Reflector r = this.vehicle.getReflector();
        if (r == null) {
            return;
        }

        final Reflector.StreamState state = r.getStreamState();

        // An unchanged stream state leaves the button alone. The cache is updated below before the
        // posted runnable runs, so repeated calls in quick succession post only once per change.
        if (state == this.reflectorState) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    default:
                        Log.d(TAG, "Reflector is in an unknown state: " + state);
                        // unknown states are shown like a stopped stream
                    case STOPPED:
                    case FAILED:
                        Log.d(TAG, "Reflector failed, enabling video function button");
                        videoFunctionButton.setImageResource(PluginResources.Drawables.video_ui_camera_play);
                        videoFunctionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Reflector r = vehicle.getReflector();
                                if (r != null) {
                                    r.setStreaming(true);
                                }
                            }
                        });
                        videoFunctionButton.setVisibility(View.VISIBLE);
                        break;
                    // The loading drawable is cast to AnimationDrawable so its animation can
                    // start, and a tap while connecting turns streaming off.
                    case CONNECTING:
                        Log.d(TAG, "Reflector is connecting, disabling video function button");
                        videoFunctionButton.setImageResource(PluginResources.Drawables.video_ui_camera_loading);
                        ((AnimationDrawable)videoFunctionButton.getDrawable()).start();
                        videoFunctionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Reflector r = vehicle.getReflector();
                                if (r != null) {
                                    r.setStreaming(false);
                                }
                            }
                        });
                        videoFunctionButton.setVisibility(View.VISIBLE);
                        break;
                    // While video plays the button is hidden, and its listener would turn
                    // streaming off.
                    case VIDEO:
                        Log.d(TAG, "Reflector is in video mode, enabling video function button");
                        videoFunctionButton.setImageResource(PluginResources.Drawables.video_ui_camera_stop);
                        videoFunctionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Reflector r = vehicle.getReflector();
                                if (r != null) {
                                    r.setStreaming(false);
                                }
                            }
                        });
                        videoFunctionButton.setVisibility(View.GONE);
                        break;
                }
            }
        });

        this.reflectorState = state;
    }

    @Override
    public void onStatusChanged() {
        // May be called off the UI thread, so the work hops onto the map activity's UI thread.
        // This needs the map view's context to be an Activity.
        MapView mapView = MapView.getMapView();

        Context context = mapView.getContext();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
                Reflector r = (vehicle == null) ? null : vehicle.getReflector();
                onRecordingChanged((r != null) && r.isRecording());
            }
        });
    }

    @Override
    public void onRecordingChanged(final boolean isRecording) {
        // Posted through this view's own handler. The icon comes from the plugin context and picks
        // the recording or record drawable based on isRecording.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
                final UASToolDropDownReceiver instance = UASToolDropDownReceiver.getInstance();
                recordButton.setImageDrawable(instance.getPluginContext().getDrawable(isRecording ? PluginResources.Drawables.video_ui_camera_recording : PluginResources.Drawables.video_ui_camera_record));
                recordButton.setOn(isRecording);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            mapshotButton = (VideoUIButton) findViewById(PluginResources.ViewIds.bottom_mapshot_button);
            mapshotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeMapshot();
                }
            });

            recordButton = (VideoUIButton) findViewById(PluginResources.ViewIds.bottom_record_button);
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPagerAction();
                }
            });

            gimbalButton = (VideoUIButton) findViewById(PluginResources.ViewIds.bottom_gimbal_button);

            gimbalButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showGimbalControls();
                    return true;
                }
            });

            gimbalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGimbal();
                }
            });

            // The shared bar layout also holds camera and health buttons, which are hidden here
            // while mapshot is shown.
            findViewById(PluginResources.ViewIds.bottom_mapshot_button).setVisibility(View.VISIBLE);
            findViewById(PluginResources.ViewIds.bottom_camera_button).setVisibility(View.GONE);
            findViewById(PluginResources.ViewIds.bottom_health_button).setVisibility(View.GONE);

            if (!isInEditMode()) {
                UASToolDropDownReceiver.getInstance().addStatusObserver(this);
            }

            // Runs one status pass right after registering, so the bar shows the current state
            // without waiting for the first event.
            onStatusChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the receiver stops calling a bar that is no longer on screen.
        UASToolDropDownReceiver.getInstance().removeStatusObserver(this);
    }

}
