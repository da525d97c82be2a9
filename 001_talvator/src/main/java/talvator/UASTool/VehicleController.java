/*
 * Configures a vehicle item for the LM flight stack and reacts to its vendor messages. The
 * constructor forces the stack, registers four message listeners on the host's vehicle, writes
 * display values, capabilities and shared preferences, and installs the static dialect handlers
 * that open the partition setup and version warning dialogs. The listeners raise an update prompt,
 * create the NorthstarTracker and notify the callback, select the radio monitor, adopt the vehicle
 * callsign, and open a component's webpage after setZoomLevel asks for its IP settings. dispose
 * undoes the registrations, and static handlers are cleared only by the controller that last
 * installed them.
 */
package talvator.UASTool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_component_ip_settings;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_ip_radio_information;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_software_version_information;
import com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls.msg_mission_computer_software_process_state;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.apm.lm.MavlinkSecurityManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class VehicleController {
    /**
     * Stored by the update dialog's don't-show-again choice and reset to false by every
     * constructor, so that choice lasts only until a new controller is built.
     */
    public final static String SOFTWARE_UPDATE_DONT_ASK_KEY = "uastool" + "." + "." +
            "SOFTWARE_UPDATE_DONT_ASK";

    static {
        // Runs once when the class loads, before any controller exists, pointing the key store at
        // a security folder under the file system root.
        SecurityKeyStore.setStorageDir(FileSystemUtils.getRoot().getPath() +
                File.separatorChar + "tools" +
                File.separatorChar + "uastool" +
                File.separator + "security");
    }

    private final MAVLinkUASItem host;
    /**
     * Selects the extra route settings for types 200 and 250, the sensor preference for 101, and
     * the widget layout for 250.
     */
    private final int vehicleType;
    /**
     * Notified only at the moment northStarManager is first created, so it must be set before that
     * to receive onReady.
     */
    private MavlinkLmDialect.Callback callback;
    /**
     * Null until a version or process-state message creates it; stopped and cleared by dispose.
     */
    private NorthstarTracker northStarManager;
    /**
     * True once an update dialog has been posted; blocks further prompts until the version
     * listener re-arms it.
     */
    private boolean updatePrompted = false;
    /**
     * Component id whose IP settings reply should open a webpage; -1 means no request is pending.
     */
    private int zoomLevel = -1;
    /**
     * Created in the constructor, then disposed and set to null by dispose, after which
     * getTelemetryLink returns null.
     */
    private LinkHealth telemetryLink;
    /**
     * Controller whose handlers are currently installed on MavlinkLmDialect.
     */
    private static VehicleController dialectHandlerOwner;

    public VehicleController(final MAVLinkUASItem host, final int vehicleType) {
        this.host = host;
        this.vehicleType = vehicleType;
        telemetryLink = new LinkHealth(host);

        // The host must already have a vehicle here: it is used below without a null check.
        final MavlinkVehicle controller = host.getVehicle();

        // Force the LM flight stack
        controller.forceFlightStack("LM", vehicleType);
        controller.addMessageListenerWithInit(versionListener, true);
        controller.addMessageListenerWithInit(radioListener, true);
        controller.addMessageListenerWithInit(callsignListener, true);
        controller.addMessageListenerWithInit(ipSettingsListener, true);
        // Any failure of the camera settings request is swallowed so construction still finishes.
        try {
            controller.requestCameraSettingsFor(240);
        } catch (Exception ignored) {
        }

        host.setValue("capability.zoom.continuous", GimbalBarWidget.ZoomMode.CONTINUOUS.name());
        host.setValue("value.gimbalbar.mode", GimbalBarWidget.GimbalMode2.STEER.name());
        host.setValue("value.batteryindicator.lowthreshold", "40");
        host.setValue("value.batteryindicator.criticalthreshold", "30");
        host.setCapability("capability.signal.strength", true);
        host.setCapability("capability.rectangle.tracking", false);
        host.setCapability("capability.quick.follow", false);
        host.setCapability("capability.joystick.arm.require.zero.throttle", true);

        // Types 200 and 250 get route limits and task capabilities on top of the common settings
        // above.
        if (vehicleType == 200 ||
                vehicleType == 250) {

            host.setValue("value.route.orbitradius.default", "200.0");
            host.setValue("value.route.orbitradius.max", "1000.0");
            host.setValue("value.route.agl.max", "1000.0");
            host.setCapability("capability.quick.change.speed", true);
            host.setCapability("capability.task.mission", true);
            host.setCapability("capability.aircraft.snap", false);
            host.setCapability("capability.quick.follow", false);
            host.setCapability("capability.quick.takeoff", false);
        }

        // All preference changes go through one editor and are applied together at the end; apply
        // updates memory at once and writes to disk in the background.
        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
        editor.putString("uastool.mavlink.pref_vehicle_default_data_stream_rate", "5");
        editor.putBoolean(SOFTWARE_UPDATE_DONT_ASK_KEY, false); // Clear 'Don't Ask' setting
        editor.putBoolean("uastool.mavlink.pref_joystick_enabled", true); // Enable the joystick
        editor.putString("uastool.mavlink.pref_control_message", MavlinkPreferenceFragment2.StickNeutralMode.CENTER.name());
        editor.putString("uastool.mavlink.pref_joystick_mode", ManualControlProducer.Mode.manual_control.name());

        if (vehicleType == 101) {
            editor.putString("uastool.mavlink.pref_sensor", "MAVLink LM");
        }
        editor.apply();

        // The dialect's handlers are static, so each new controller overwrites those installed by
        // the previous one.
        MavlinkLmDialect.setMessageSink(new Callbacks.Action() {
            @Override
            public void invoke() {
                runPartitionSetup();
            }
        });

        MavlinkLmDialect.setVersionListener(new MavlinkLmDialect.VersionListener() {
            @Override
            public void onVersion(final String versionInfo) {
                checkUasToolVersion(versionInfo);
            }
        });
        // Recorded so that dispose of an older controller does not clear handlers a newer one
        // installed.
        dialectHandlerOwner = this;
    }

    /**
     * Only type 250 has a widget layout; every other type gets 0.
     */
    public int getWidgetLayoutId() {
        if (vehicleType == 250) {
            return PluginResources.Layout.video_ui_vulture_widget;
        }
        return 0;
    }

    /**
     * Returns null before a tracker has been created and after dispose.
     */
    public NorthstarTracker getNorthStarManager() {
        return northStarManager;
    }

    public LinkHealth getTelemetryLink() {
        return telemetryLink;
    }

    /**
     * Applies one enabled flag to each listed capability; an empty list changes nothing.
     */
    public void applyCapabilities(List<String> capabilities, boolean enabled) {
        for (String capability : capabilities) {
            host.setCapability(capability, enabled);
        }
    }

    // Requests the component's IP settings; the webpage opens when the reply arrives
    public void setZoomLevel(int component) {
        // Recorded before the request so ipSettingsListener can match the reply's compid; with no
        // vehicle the request is skipped but the id stays pending.
        zoomLevel = component;
        final ControllerContext context = host.getVehicle();
        if (context == null)
            return;
        context.requestMessageFromComponent(component, 156025.0F);
    }

    final ControllerContext.MessageListener versionListener = new ControllerContext.MessageListener(
            msg_software_version_information.class,
            msg_mission_computer_software_process_state.class) {

        // Result of isUpdateAvailable from the previous requires-update message; starts false.
        private boolean updateAvailable = false;

        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            final MavlinkVehicle controller = host.getVehicle();
            if (message instanceof msg_software_version_information) {
                final msg_software_version_information msg = (msg_software_version_information) message;
                // The name field is decoded as UTF-8 and cut at the first NUL, so padding after
                // the text is dropped: the bytes of abc followed by zeros give abc.
                final String versionName = new String(msg.name, StandardCharsets.UTF_8).split("\0")[0];
                controller.sendStatusText("Version message: " + versionName, 7);
                // Re-arming: if the previous message left updateAvailable true and prompts are not
                // blocked, the dialog may show again. First message: updateAvailable is false, so
                // the dialog shows and updatePrompted becomes true. Second message: if the first
                // check returned true the flag is cleared and the dialog shows again; otherwise it
                // is skipped.
                if (msg.requires_update == 1) {
                    if (!host.isUpdatePromptBlocked() && updateAvailable) {
                        updatePrompted = false;
                    }
                    updateAvailable = controller.isUpdateAvailable();
                    if (updatePrompted || host.isUpdatePromptBlocked()) {
                        return;
                    }
                    ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogBuilder builder = new AlertDialogBuilder(host);
                            builder.setTitle("Vehicle Component Update Recommended");
                            builder.setMessage("Update now via Vehicle Webpage?\n" +
                                    "\n" +
                                    "To update later, access Vehicle Webpage:\n" +
                                    "Settings->Mission Computer Webpage->Open Webpage");
                            builder.setPositiveButton("Open Webpage", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens nothing directly: this asks component 191 for its IP
                                    // settings, and ipSettingsListener opens the page when that
                                    // reply arrives.
                                    setZoomLevel(191);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("Not Now", null);
                            builder.setDontWarn(SOFTWARE_UPDATE_DONT_ASK_KEY,
                                    "Don't show again until next reboot");
                            builder.show();
                        }
                    });
                    // Set as soon as the dialog is posted, before it appears, so a message
                    // arriving in between does not post a second one.
                    updatePrompted = true;
                }
                // Case-insensitive match on the version name; the tracker is created at most once,
                // here or on a process-state message, whichever comes first, and only that
                // creation calls onReady.
                if (versionName.toLowerCase().contains("northstar")) {
                    controller.sendStatusText("Name contains northstar", 7);
                    if (northStarManager == null) {
                        controller.sendStatusText("Creating NM in versionlistener", 7);
                        northStarManager = new NorthstarTracker(controller);
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                }
            } else if (message instanceof msg_mission_computer_software_process_state) {
                final msg_mission_computer_software_process_state msg = (msg_mission_computer_software_process_state) message;
                // Process value 5 takes the same creation path as the northstar name check above.
                if (msg.software_process == 5) {
                    if (northStarManager == null) {
                        controller.sendStatusText("Creating NM in processlistener", 7);
                        northStarManager = new NorthstarTracker(controller);
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                }
            }
        }
    };

    final ControllerContext.MessageListener radioListener = new ControllerContext.MessageListener(msg_ip_radio_information.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_ip_radio_information) {
                msg_ip_radio_information msg = (msg_ip_radio_information) message;
                // Only radios reporting role 1 update discovery; other roles are ignored.
                if (msg.role == 1) {
                    RadioDiscovery.getInstance().setAddresses(MavlinkLmDialect.intToIpString((int) msg.ipv4_address), UASToolSensorMgr.formatMacAddress(msg.mac_address));
                    // Automatically select the monitor.
                    switch (msg.radio_type) {
                        case 1:
                            RadioDiscovery.getInstance().selectMonitor("WaveRelay");
                            break;
                        case 2:
                            RadioDiscovery.getInstance().selectMonitor("Silvus");
                            break;
                        case 3:
                            RadioDiscovery.getInstance().selectMonitor("TrellisWare");
                            break;
                    }
                }
            }
        }
    };

    final ControllerContext.MessageListener callsignListener = new ControllerContext.MessageListener(msg_param_ext_value.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_param_ext_value) {
                msg_param_ext_value msg = (msg_param_ext_value) message;
                // Only the CUSTOM_NAME parameter carries the callsign; every other extended
                // parameter is ignored.
                if (msg.getParam_Id().equals("CUSTOM_NAME")) {
                    // The last callsign is one shared preference, not kept per vehicle, and is
                    // null on first run, so the first callsign received is always applied.
                    final String callsign = msg.getParam_Value();
                    // Get the last callsign received
                    String lastUsedCallsign = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_callsign", null);
                    // Only change the callsign when the vehicle callsign has changed, not for every PARAM_EXT_VALUE message received
                    if (!callsign.equals(lastUsedCallsign)) {
                        host.setCallsign(callsign); // Change this vehicle's callsign
                        // Set the last received callsign in the default preferences
                        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
                        editor.putString("uastool.pref_callsign", callsign);
                        editor.apply();
                    }
                }
            }
        }
    };

    final ControllerContext.MessageListener ipSettingsListener = new ControllerContext.MessageListener(msg_component_ip_settings.class) {
        // Overwritten by each IP settings message, whichever component sent it.
        private String ipAddress;

        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_component_ip_settings) {
                final msg_component_ip_settings msg = (msg_component_ip_settings) message;
                ipAddress = MavlinkLmDialect.intToIpString((int) msg.current_ipv4_address);

                if (zoomLevel == msg.compid) {
                    openWebpage(ipAddress);
                    zoomLevel = -1;
                }
            }
        }
    };

    /**
     * Called through the dialect message sink installed in the constructor; the positive button
     * inflates the Security Manager screen and makes it the current screen of the pager's current
     * fragment.
     */
    private void runPartitionSetup() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogBuilder builder = new AlertDialogBuilder(host);
                builder.setTitle("Mission Computer Partition Initial Setup");
                builder.setMessage("Open the Security Manager to manually mount existing partition " +
                        "or create a new partition." +
                        " Mission Computer will be unusable without a valid partition.\n\n" +
                        "WARNING: Logs will not be saved " +
                        "and will be lost without a valid partition mounted.");
                builder.setPositiveButton("Open Manager", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = UASToolDropDownReceiver.getInstance().getAppContext();
                        UASToolFragment uasToolFragment = UASToolDropDownReceiver.getInstance().getPager()
                                .getCurrentFragment();
                        uasToolFragment.setCurrentScreen((MavlinkSecurityManagerScreen) LayoutInflater.from(context)
                                        .inflate(PluginResources.Layout.mavlink_security_manager_screen, null)
                                , host, uasToolFragment);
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
        });
    }

    /**
     * The activity is started from the application context rather than from an activity, so
     * Android requires FLAG_ACTIVITY_NEW_TASK.
     */
    private void openWebpage(String ipAddress) {
        Uri uri = Uri.parse("http://" + ipAddress);
        Intent dialogIntent = new Intent(Intent.ACTION_VIEW, uri);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        UASToolDropDownReceiver.getInstance().getAppContext().startActivity(dialogIntent);
    }

    /**
     * Called by the dialect version listener with the reported version text. The built-in string
     * is split on spaces: the first token is the tool version, and the second, parenthesised token
     * is what must appear in the reported text. No record of a past warning is kept, so each
     * mismatching report shows the dialog again.
     */
    private void checkUasToolVersion(final String mcVersion) {
        final String version = "13.0.4 (81d47ce0) - [5.8.0]";
        final String[] splits = version.split(" ");
        final String uastoolVersion = splits[0];
        final String apVersion = splits[1];

        if (!mcVersion.contains(apVersion)) {
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogBuilder builder = new AlertDialogBuilder(host);
                    builder.setTitle("Unverified UASTool Version");
                    builder.setMessage("You are using a version of UASTool that has not been " +
                            "thoroughly tested by Example Aerospace. This vehicle's firmware " +
                            "was tested with UASTool " + uastoolVersion + " " + apVersion + "." +
                            " Reach out to Example Aerospace for the verified version. " +
                            "\n\nProceed at your own risk.");
                    builder.setPositiveButton("Understood", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Each resource is nulled after release, so a second call skips it; listener removal runs only
     * while the host still has a vehicle.
     */
    public void dispose() {
        final ControllerContext context = host.getVehicle();
        if (context != null) {
            context.removeMessageListener(versionListener);
            context.removeMessageListener(radioListener);
            context.removeMessageListener(callsignListener);
            context.removeMessageListener(ipSettingsListener);
        }

        if (northStarManager != null) {
            northStarManager.stop();
            northStarManager = null;
        }

        if (telemetryLink != null) {
            telemetryLink.dispose();
            telemetryLink = null;
        }

        // Handlers are cleared only if this controller installed the current ones.
        if (dialectHandlerOwner == this) {
            MavlinkLmDialect.setMessageSink(null);
            MavlinkLmDialect.setVersionListener(null);
            dialectHandlerOwner = null;
        }
    }

    /**
     * Takes effect only for a tracker created after this call; a tracker that already exists does
     * not trigger onReady again.
     */
    public void setCallback(MavlinkLmDialect.Callback callback) {
        this.callback = callback;
    }
}
