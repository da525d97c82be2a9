/*
 * Builds the button bar for vendor-D MAVLink vehicles shown over the video view, with buttons for
 * camera low-light and color mode, navigation lights, GPS enable/disable, Northstar, triggering
 * failsafes, and left and right triggers. onAttachedToWindow binds each button and its click
 * handler, setItem fetches the vehicle's flight stack, camera, tether and health objects and
 * registers a ready callback, and refreshButtons shows, hides and tints the buttons from that
 * shared state on the UI thread. Most actions open a dialog and send the chosen command through
 * the dialect, Northstar tracker or camera component, logging any exception rather than passing it
 * on.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.GremsyCameraComponent;
import talvator.UASTool.LMHealthManager;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkLmCameraComponent;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NorthstarTracker;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_nav_lights_status;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Button visibility depends on the attached payload, developer mode and Northstar presence, so it
 * is recomputed on every refresh rather than fixed at layout time.
 */
public class MavlinkLMButtonBarWidget extends VideoWidget {

    public static final String TAG = "MavlinkLMButtonBarWidget";

    private VideoUIButton lowLightButton;
    private VideoUIButton colorModeButton;
    private VideoUIButton navLightsButton;
    private VideoUIButton gpsDisableButton;
    private VideoUIButton northStarButton;
    private VideoUIButton failsafeButton;
    private VideoUIButton leftTriggerButton;
    private VideoUIButton rightTriggerButton;
    /**
     * Set from the item's gimbal camera in setItem; its runtime type picks both which camera
     * buttons are shown and what they do when tapped.
     */
    private GimbalCameraDevice cameraControl;
    private MAVLinkUASItem vehicle;
    /**
     * Created only in setItem for vendor-D vehicles, so the trigger buttons' handlers need setItem
     * to have run first.
     */
    private MavlinkLMTriggersBarWidget triggersBarWidget;

    private final int greenColor = Color.argb(255, 0, 208, 81);
    private final int redColor = Color.argb(255, 236, 28, 36);
    private final int whiteColor = Color.argb(255, 255, 255, 255);
    private MavlinkLmDialect lmControl;
    /**
     * May stay null after setItem when no tether controller or Northstar manager exists yet;
     * refreshButtons looks it up again on each pass.
     */
    private NorthstarTracker northStar;

    /**
     * Maps each failsafe label to its single bit; the values are combined into one mask, e.g.
     * "Radio" is 1 and "EKF" is 16.
     */
    private final static Map<String, Integer> failsafeFlags = new HashMap<>();
    /**
     * Holds the labels in the map's HashMap iteration order, which is the order the dialog lists
     * them; the click index maps back through this same array, so label and bit stay matched.
     */
    private final static String[] failsafeNames;

    /**
     * Kept as a field so the navigation lights listener can dismiss the dialog it was shown in and
     * then clear the reference.
     */
    protected AlertDialog dialog;

    static {
        failsafeFlags.put("Radio", (1 << 0));
        failsafeFlags.put("Low Battery", (1 << 1));
        failsafeFlags.put("Critical Battery", (1 << 2));
        failsafeFlags.put("GCS", (1 << 3));
        failsafeFlags.put("EKF", (1 << 4));
        failsafeFlags.put("Vibration", (1 << 5));
        failsafeFlags.put("Terrain", (1 << 6));
        failsafeFlags.put("Watchdog (Restarts  Autopilot!)", (1 << 7));
        // Bits 8 to 12 are skipped; this entry uses bit 13, value 8192.
        failsafeFlags.put("Motor Fault", (1 << 13));

        failsafeNames = failsafeFlags.keySet().toArray(new String[0]);
    }

    public MavlinkLMButtonBarWidget(final Context context) {
        super(context);
    }

    public MavlinkLMButtonBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MavlinkLMButtonBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each choice calls setGpsDisabledForVehicle with the opposite sense of its label: "Enable"
     * passes false and "Disable" passes true. Cancel sends nothing.
     */
    private void showGpsStateDialog() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle("Set GPS State");
        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                lmControl.setGpsDisabledForVehicle(false);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Disable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                lmControl.setGpsDisabledForVehicle(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * A null check lets callers tint buttons that have not been bound yet without failing.
     */
    private void tintButton(VideoUIButton button, int color) {
        if (button != null) {
            button.setColorFilter(color);
        }
    }

    /**
     * Reads navLightsButton, so it relies on onAttachedToWindow having bound the buttons already.
     * An item that is not a MAVLinkUASItem leaves the earlier vehicle in place.
     */
    @Override
    public void setItem(final UASItem item) {
        super.setItem(item);
        if(item instanceof MAVLinkUASItem) vehicle = (MAVLinkUASItem) item;
        if(vehicle != null) {
            MavlinkVehicle aircraft = vehicle.getVehicle();
            cameraControl = ((UASItem) vehicle).getGimbalCamera();
            if (aircraft.isVendorD()) {
                lmControl = (MavlinkLmDialect) aircraft.getFlightStack();
                triggersBarWidget = new MavlinkLMTriggersBarWidget(vehicle);

                // The navigation lights button is hidden only here; refreshButtons never shows it
                // again.
                if(!lmControl.isIndago()) navLightsButton.setVisibility(GONE);
                // One callback is shared by the tether controller, Northstar manager and health
                // manager, so a ready signal from any of them redraws the bar.
                final MavlinkLmDialect.Callback readyCallback = new MavlinkLmDialect.Callback() {
                    @Override
                    public void onReady() {
                        refreshButtons();
                    }
                };

                if(vehicle.getTetherController()!= null) {
                    northStar = vehicle.getTetherController().getNorthStarManager();
                    vehicle.getTetherController().setCallback(readyCallback);
                }
                // no Northstar yet: request mission computer info
                if(northStar == null) lmControl.requestMissionComputerInfo();

                else northStar.setListener(readyCallback);

                LMHealthManager health = lmControl.getHealth();
                if(health != null) health.setStatusListener(readyCallback);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshButtons();
    }

    /**
     * Views may only be touched on the main thread, and this can be called from the ready
     * callbacks, so the body is posted through the map view's Activity. It returns early unless a
     * vendor-D vehicle is set.
     */
    @Override
    public void refreshButtons() {
        super.refreshButtons();
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vehicle == null) return;

                MavlinkVehicle aircraft = vehicle.getVehicle();
                if(aircraft == null) return;
                if (!aircraft.isVendorD()) return;

                MavlinkLmDialect vendor = (MavlinkLmDialect) aircraft.getFlightStack();

                // Catches a Northstar manager that appeared after setItem, so the button can show
                // up without setItem being called again.
                if (northStar == null && vehicle.getTetherController() != null) {
                    northStar = vehicle.getTetherController().getNorthStarManager();
                }
                if (cameraControl instanceof MavlinkLmCameraComponent) {
                    switch (((MavlinkLmCameraComponent) cameraControl).getAttachedPayloadName()) {
                        // Noctis and Duo+ show only color mode, both ION models show both buttons,
                        // and any other payload name hides both.
                        case "Noctis":
                            lowLightButton.setVisibility(GONE);
                            colorModeButton.setVisibility(VISIBLE);
                            break;
                        case "Duo+":
                            lowLightButton.setVisibility(GONE);
                            colorModeButton.setVisibility(VISIBLE);
                            break;
                        case "ION30X":
                        case "ION33X":
                            lowLightButton.setVisibility(VISIBLE);
                            colorModeButton.setVisibility(VISIBLE);
                            break;
                        default:
                            lowLightButton.setVisibility(GONE);
                            colorModeButton.setVisibility(GONE);
                            break;
                    }
                } else if (cameraControl instanceof GremsyCameraComponent) {
                    lowLightButton.setVisibility(VISIBLE);
                    // The color mode button is shown only while the Gremsy camera is on its
                    // alternate source.
                    colorModeButton.setVisibility(((GremsyCameraComponent) cameraControl).isSourceAlternate() ? VISIBLE : GONE);
                } else {
                    lowLightButton.setVisibility(GONE);
                    colorModeButton.setVisibility(GONE);
                }

                // The visibility check means the status text is sent only when the button actually
                // appears or disappears, not on every refresh.
                if (northStar != null) {
                    if (northStarButton.getVisibility() == GONE) {
                        aircraft.sendStatusText("Adding Northstar button", 7);
                        northStarButton.setVisibility(VISIBLE);
                    }
                    // Green means Northstar is running and white means it is idle.
                    tintButton(northStarButton, (northStar.isNorthstarRunning() ? greenColor : whiteColor));
                } else if (northStarButton.getVisibility() == VISIBLE) {
                    aircraft.sendStatusText("Removing Northstar button", 7);
                    northStarButton.setVisibility(GONE);
                }

                if (vendor.isDeveloperMode()) {
                    failsafeButton.setVisibility(VISIBLE);
                    gpsDisableButton.setVisibility(VISIBLE);
                    // The GPS button turns red when updateGpsFixState returns true and white
                    // otherwise.
                    tintButton(gpsDisableButton, (vendor.updateGpsFixState() ? redColor : whiteColor));
                } else {
                    failsafeButton.setVisibility(GONE);
                    gpsDisableButton.setVisibility(GONE);
                }

                // Runs after the developer-mode block, so an initialized vehicle shows the GPS
                // button even when developer mode has just hidden it. The failsafe button stays
                // developer-mode only.
                if (vendor.isInitialized()) {
                    gpsDisableButton.setVisibility(VISIBLE);
                    tintButton(gpsDisableButton, (vendor.updateGpsFixState() ? redColor : whiteColor));
                }
            }
        });
    }

    protected void showNavLightsDialog() {
        MavlinkVehicle aircraft = vehicle.getVehicle();
        if(aircraft.isVendorD()) {
            final MavlinkLmDialect vendor = (MavlinkLmDialect) vehicle.getVehicle().getFlightStack();
            // The request goes out before the widget is built, so the widget can show the current
            // lights state once the reply arrives. A failed request is only logged and the dialog
            // still opens.
            try {
                // request the current navigation lights status
                aircraft.requestMessageById(msg_nav_lights_status.MAVLINK_MSG_ID_NAV_LIGHTS_STATUS);
            } catch (Exception error) {
                Log.d(TAG, "Error requesting navigation lights status: " + error);
            }

            final MavlinkLMSidebarLightsControl widget = (MavlinkLMSidebarLightsControl) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(
                    PluginResources.Layout.mavlink_lm_sidebar_lights_control, null);

            widget.setup(vendor, new NavLightsListener() {
                public void onLightsChanged(int state, int color, boolean changed) {
                    // A change sends the color and state as a custom command. Either way the
                    // dialog is then closed and the field cleared.
                    if (changed) {
                        try {
                            vendor.sendCustomCommand(color, state);
                        } catch (Exception error) {
                            Log.d(TAG, "Error sending navigation lights message: " + error);
                        }
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });

            // The dialog is stored before it is shown, so the listener above can find and close
            // it.
            this.dialog = new AlertDialogBuilder(context)
                    .setCustomView(widget)
                    .create();

            this.dialog.show();
        }
    }

    /**
     * The button is tinted from the state read at tap time. Idle Northstar opens a camera choice,
     * with 1 for daylight (EO) and 2 for infrared (IR), while a running one is stopped at once
     * with mode 0. Nothing happens without a Northstar manager.
     */
    protected void toggleNorthStar() {
        if(!vehicle.getVehicle().isVendorD()) return;
        if (northStar != null) {
            boolean isRunning = northStar.isNorthstarRunning();
            tintButton(northStarButton, (isRunning ? greenColor : whiteColor));
            if (!isRunning) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle("Choose camera type to start NorthStar");
                builder.setPositiveButton("Daylight", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            northStar.sendNorthstarEnable(true, 1);
                        } catch (Exception error) {
                            Log.d(TAG, "Error sending northstar start EO camera command: " + error);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton("Infrared", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            northStar.sendNorthstarEnable(true, 2);
                        } catch (Exception error) {
                            Log.d(TAG, "Error sending northstar start IR camera command: " + error);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                try {
                    northStar.sendNorthstarEnable(false, 0);
                } catch (Exception error) {
                    Log.d(TAG, "Error sending northstar stop command: " + error);
                }
            }
        }
    }

    /**
     * Binds every button by id and attaches its handler. Each handler reads cameraControl, vehicle
     * or triggersBarWidget when it fires, so the current setItem state is used and not the state
     * at bind time.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        lowLightButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_indago_low_light_mode);
        lowLightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On the vendor camera this sends the low-light command, and on a Gremsy camera it
                // switches the video source. Any other camera only shows a toast.
                if (cameraControl instanceof MavlinkLmCameraComponent) {
                    ((MavlinkLmCameraComponent) cameraControl).sendLowLightCommand();
                } else if (cameraControl instanceof GremsyCameraComponent) {
                    ((GremsyCameraComponent) cameraControl).toggleSource();
                } else UASToolDropDownReceiver.showToast("Low light unsupported");
            }
        });

        colorModeButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_indago_toggle_color_mode);
        colorModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On the vendor camera this sends a payload reset, and on a Gremsy camera it
                // cycles the palette.
                if (cameraControl instanceof MavlinkLmCameraComponent) {
                    ((MavlinkLmCameraComponent) cameraControl).sendPayloadReset();
                } else if (cameraControl instanceof GremsyCameraComponent) {
                    ((GremsyCameraComponent) cameraControl).togglePalette();
                } else UASToolDropDownReceiver.showToast("Color mode unsupported");
            }
        });

        navLightsButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_indago_navigation_lights);
        navLightsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNavLightsDialog();
            }
        });

        gpsDisableButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_indago_disable_gps);
        gpsDisableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGpsStateDialog();
            }
        });

        northStarButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_indago_toggle_northstar);
        northStarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleNorthStar();
            }
        });

        failsafeButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_indago_trigger_failsafes);
        failsafeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFailsafeDialog();
            }
        });

        leftTriggerButton = (VideoUIButton) findViewById(PluginResources.ViewIds.dji_triggers_left_button);
        leftTriggerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                triggersBarWidget.confirmLeftTrigger();
            }
        });
        // Returning true consumes the long press, so the confirm handler does not also fire. Both
        // trigger buttons open the same settings dialog.
        leftTriggerButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                triggersBarWidget.showSettingsDialog();
                return true;
            }
        });

        rightTriggerButton = (VideoUIButton) findViewById(PluginResources.ViewIds.dji_triggers_right_button);
        rightTriggerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                triggersBarWidget.confirmRightTrigger();
            }
        });
        rightTriggerButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                triggersBarWidget.showSettingsDialog();
                return true;
            }
        });
    }

    /**
     * Collects a bitmask of the checked failsafes and sends it in one sendSetting call. Checking
     * Radio and EKF gives 1 | 16 = 17. Confirming with nothing checked sends 0.
     */
    protected void showFailsafeDialog() {
        if(!vehicle.getVehicle().isVendorD()) return;

        final MavlinkLmDialect vendor = (MavlinkLmDialect) vehicle.getVehicle().getFlightStack();

        // A one-element array is used because the anonymous listeners can only capture effectively
        // final locals but must update the mask.
        final int[] selected = new int[]{0}; // bitmask of the selected failsafes
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(MapView.getMapView().getContext());
        builder.setTitle("Select Failsafes to Trigger");
        // Passing null as the checked items starts every box unchecked, which matches the initial
        // mask of 0.
        builder.setMultiChoiceItems(failsafeNames, null,
                new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        if (isChecked) {
                            selected[0] |= failsafeFlags.get(failsafeNames[which]);
                        } else {
                            // Unchecking clears only that bit: with mask 17, unchecking Radio
                            // gives 17 & ~1 = 16.
                            selected[0] &= ~failsafeFlags.get(failsafeNames[which]);
                        }
                    }
                });

        // Set up the buttons
        builder.setPositiveButton("Trigger Selected", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    vendor.sendSetting(selected[0]);
                } catch (Exception error) {
                    Log.d(TAG, "Error sending trigger failsafe message: " + error);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Called by the lights control with the selected state and color. changed is false when
     * nothing should be sent and the dialog should just close.
     */
    public interface NavLightsListener {
        void onLightsChanged(int state, int color, boolean changed);
    }
}
