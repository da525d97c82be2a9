/*
 * Builds the ANAFI settings list from rows shared with the base screen plus ANAFI-only rows, and
 * rebuilds it on every attach. A GNSS spinner shows whether GPS1_GNSS_MODE is nonzero. Switching
 * it writes 0, or re-sends a cached constellation mask, and hides or shows a constellation button
 * whose dialog writes the same parameter. That cache is the static gnssModeValue, which the
 * spinner, the dialog and the setup code all share. An anchor flow uses two map taps: the first
 * places a temporary marker, the second gives a direction, and the marker's position and the
 * bearing to the second tap are sent as a camera position.
 */
package com.galdetix.android.uastool.mavlink.apm;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import talvator.UASTool.MultiChoiceDialog;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.maps.DefaultMapGroup;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.overlay.DefaultMapGroupOverlay;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.android.user.PlacePointTool;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.UUID;

/**
 * Settings screen view for ANAFI
 * Shows the various settings controls, allows the user to set new values, download values from the autopilot,
 * and upload values to the autopilot.
 */

public class MAVLinkSettingsScreenAnafi extends MAVLinkSettingsScreenAPM {
    /**
     * The GNSS spinner and the constellation dialog both write this parameter. The constellation
     * row repeats the name in its subtitle because the dialog takes the parameter name from there.
     */
    private static final String GNSS_MODE_PARAM = "GPS1_GNSS_MODE";

    private SettingsItem gnssConstellationsItem;

    /**
     * How long the temporary anchor markers stay on the map after the heading has been sent.
     */
    private static final long ANCHOR_PICK_DELAY_MS = 3000;
    /**
     * The heading pick is posted this long after the anchor pick stops, rather than started inside
     * its callback.
     */
    private static final long ANCHOR_POST_DELAY_MS = 50;

    /**
     * Static, so every instance shares it; null until getAndSetGnssMode or the constellation
     * dialog sets it. The spinner re-sends it when switched to Trusted.
     */
    private static Double gnssModeValue;

    public MAVLinkSettingsScreenAnafi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Finds the "UAS" map group, creating it along with its overlay when missing
    private MapGroup getAnchorGroup() {
        // Looks up the "UAS" group under the map root. When it is missing, a new group is created
        // and wrapped in an overlay handed to the map's overlay manager.
        MapGroup uasGroup = MapView.getMapView().getRootGroup().c("UAS");
        if (uasGroup == null) {
            uasGroup = new DefaultMapGroup("UAS");
            DefaultMapGroupOverlay overlay = new DefaultMapGroupOverlay(MapView.getMapView(), uasGroup);
            MapView.getMapView().getMapOverlayManager().f(overlay);
        }
        return uasGroup;
    }

    private Marker createAnchorMarker(GeoPoint pointPicked) {
        // The random UUID prefix makes each marker's UID unique, while the fixed "anchor-point"
        // suffix is what removeAnchorMarkers matches on.
        Marker anchorMarker = new PlacePointTool.MarkerCreator(pointPicked)
                .g(false)
                .d(true)
                .e(false)
                .e(null)
                .b(UUID.randomUUID().toString() + "anchor-point")
                .a("a-f-A-M-H-Q")
                .a(Color.GREEN)
                .a();

        // A null result from the builder is passed back so the pick callback can report the
        // failure and clear leftovers.
        if (anchorMarker != null) {
            anchorMarker.setTitle("anchor-point");
            anchorMarker.setShowLabel(false);
            anchorMarker.setStyle(33);
            getAnchorGroup().d(anchorMarker);
            return anchorMarker;
        }

        return null;
    }

    /**
     * First stage of the anchor flow: a tap places the marker, and the heading pick is then posted
     * as the second stage.
     */
    private void pickAnchorPoint() {
        // Close drop down box, so it doesn't get in the way
        if (UASToolDropDownReceiver.getInstance().isDropDownVisible()) {
            UASToolDropDownReceiver.getInstance().closeDropDown();
        }

        MapPointPicker.startPointPick(new MapPointPicker.PointPickListener() {

            @Override
            public void onPointPicked(GeoPoint pointPicked) {
                // Point was selected - display anchor point

                final Marker anchorMarker = createAnchorMarker(pointPicked);

                // Picking stops before the marker is checked, so a failed marker doesn't leave the
                // map in pick mode.
                MapPointPicker.stopPointPick();

                if (anchorMarker == null) {
                    UASToolDropDownReceiver.showToast("Failed to set Anchor Point");
                    removeAnchorMarkers();
                    return;
                }

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickHeading(anchorMarker);
                    }
                }, ANCHOR_POST_DELAY_MS);
            }
        });

    }

    /**
     * The row's subtitle is the parameter name, and its current integer value is the dialog's
     * starting mask. Names and values pair by index, so Galileo goes with 2. The chosen mask is
     * written when a vehicle is connected and is cached in gnssModeValue in every case.
     */
    private void showConstellationDialog(SettingsItem item) {

        final String paramName = item.subtitle;
        String[] constellationNames = {"GPS", "Galileo", "BeiDou", "GLONASS"};
        int[] constellationBits = {0, 2, 3, 6};

        MultiChoiceDialog dialog = new MultiChoiceDialog(constellationNames, constellationBits, item.getIntValue());
        dialog.createDialog(MapView.getMapView().getContext(), paramName, new MultiChoiceDialog.BitmaskCallback() {
            @Override
            public void onBitmaskSelected(long bitmask) {
                final MavlinkVehicle vehicle = getMavLinkThread();
                if (vehicle != null) {
                    vehicle.setParamNumeric(paramName, (double) bitmask);
                }
                gnssModeValue = (double) bitmask;
            }
        }).show();

    }

    /**
     * Index 0 (Not trusted) writes 0 and hides the constellation row. Index 1 (Trusted) re-sends
     * the cached mask and shows the row, but changes nothing when no mask is cached. Without a
     * vehicle the method returns before any change; otherwise the adapter is refreshed.
     */
    private void applyGnssModeItem(final SettingsItem item) {

        final MavlinkVehicle vehicle = getMavLinkThread();
        if (vehicle == null) {
            return;
        }

        int type = item.getIntValue();
        if(type == 0){
            vehicle.setParamNumeric(GNSS_MODE_PARAM, 0.0);
            gnssConstellationsItem.visible = false;
        }else if(type == 1) {
            if(gnssModeValue != null){
                vehicle.setParamNumeric(GNSS_MODE_PARAM, gnssModeValue);
                gnssConstellationsItem.visible = true;
            }
        }
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Second stage of the anchor flow; the tapped point only supplies a direction from the anchor.
     * Cancelling removes the markers at once, while success leaves them for ANCHOR_PICK_DELAY_MS.
     */
    private void pickHeading(final Marker anchor) {

        MapPointPicker.startPointPickWithPrompt(new MapPointPicker.PointPickListener() {

            @Override
            public void onPointPicked(GeoPoint point) {
                // Set the heading and latitude and send it off
                double bearing = anchor.getPoint().bearingTo(point);

                final MavlinkVehicle vehicle = getMavLinkThread();
                if (vehicle != null) {
                    // Sends the anchor's latitude and longitude, its mean-sea-level height from
                    // the EGM96 geoid model, and the bearing from the anchor to the tap.
                    vehicle.sendCameraPosition(anchor.getPoint().getLatitude(), anchor.getPoint().getLongitude(), EGM96.getMSL(anchor.getPoint()), bearing);
                }
                MapPointPicker.stopPointPick();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeAnchorMarkers();
                    }
                }, ANCHOR_PICK_DELAY_MS);
            }

            @Override
            public void onCancelled(boolean terminated) {
                removeAnchorMarkers();
            }
        }, "Tap a location in the direction the vehicle is facing");
    }

    /**
     * Removes every item in the UAS group whose UID contains "anchor-point", which includes
     * markers left from earlier picks. It also ends any point pick still running.
     */
    private void removeAnchorMarkers() {
        MapGroup anchorOnMap = getAnchorGroup();
        for (MapItem item : anchorOnMap.j()) {
            if (item.getUID().contains("anchor-point")) {
                anchorOnMap.g(item);
            }
        }
        MapPointPicker.stopPointPick();
    }

    /**
     * Caches the vehicle's GPS1_GNSS_MODE and maps it to the spinner index: any positive value
     * gives "1" (Trusted), and zero or less gives "0". Without a vehicle a fixed positive fallback
     * is cached, so the spinner shows Trusted.
     */
    private String getAndSetGnssMode(){
        final MavlinkVehicle mavThread = getMavLinkThread();
        if (mavThread != null) {
            gnssModeValue = mavThread.getParamValue(GNSS_MODE_PARAM);
        }else{
            gnssModeValue = 77.0;
        }
        return String.valueOf(gnssModeValue > 0?1:0);
    }

    @Override
    protected void setupSettings() {
        // The adapter is cleared first so repeated attaches don't duplicate rows.
        settingsAdapter.clear();

        // Setup group: General
        settingItems.add(SettingsItem.createGroupHeaderFromResource(PluginResources.StringIds.general_text));
        settingsAdapter.add(sysIdItem);
        settingsAdapter.add(onboardCallsignItem);
        settingsAdapter.add(rtlAltItem);
        settingsAdapter.add(rtlFinalAltItem);

        avoidEnableItem.label = "Obstacle Avoidance";
        // The shared avoidance row is narrowed to two choices here, with 2 as the enabled value
        // and 0 as the hint.
        avoidEnableItem.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "Disabled"),
                new SettingsItem.ChoiceEntry("2", "Enabled")
        };
        avoidEnableItem.hint = "0";
        settingsAdapter.add(avoidEnableItem);
        SettingsItem handLaunch = new SettingsItem("Hand Launch Mode");
        handLaunch.itemType = SettingsItem.ItemType.SPINNER;
        handLaunch.options = MAVLinkParamEditor.ENABLED_OPTIONS;
        handLaunch.subtitle = "TKOFF_MODE";
        handLaunch.listener = getIntUpdateClickListener();
        settingsAdapter.add(handLaunch);
        settingsAdapter.add(yawRateItem);
        settingsAdapter.add(mountRcRateItem);
        settingsAdapter.add(callRebootAutopilot);

        // Setup group: Calibration

        settingsAdapter.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.calibration));

        settingsAdapter.add(compassCalItem);

        // Setup group: Flight Restrictions

        settingsAdapter.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.flight_restrictions));

        settingsAdapter.add(fenceAltMaxItem);
        settingsAdapter.add(fenceRadiusItem);

        // Setup group: Geolocation

        settingsAdapter.add(SettingsItem.createGroupHeader("Geolocation"));

        SettingsItem gnssMode = new SettingsItem("GNSS Navigation");
        gnssMode.itemType = SettingsItem.ItemType.SPINNER;
        gnssMode.options = SettingsItem.ChoiceEntry.fromIndexedStrings(
                "Not trusted", "Trusted");
        // Must run before the constellation row is built, because that row's visibility reads the
        // gnssModeValue cached here.
        gnssMode.value = getAndSetGnssMode();

        gnssMode.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                applyGnssModeItem(item);
            }
        };

        settingsAdapter.add(gnssMode);

        gnssConstellationsItem = new SettingsItem("GNSS Constellations");
        gnssConstellationsItem.itemType = SettingsItem.ItemType.BUTTON;
        gnssConstellationsItem.title = "Edit";
        gnssConstellationsItem.subtitle = "GPS1_GNSS_MODE";
        gnssConstellationsItem.value = context.getString(PluginResources.StringIds.dashdashdash);
        // Visible only when the cached mode is positive, which matches the spinner showing
        // Trusted.
        gnssConstellationsItem.visible = gnssModeValue > 0;
        gnssConstellationsItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                showConstellationDialog(item);
            }
        };
        settingsAdapter.add(gnssConstellationsItem);

        // *END* Setup group: Geolocation

        // Setup group: Override Location Services

        SettingsItem setAnchorPoint = new SettingsItem();
        // Starts the anchor flow. It has no group header of its own, so it appears directly under
        // the Geolocation rows.
        setAnchorPoint.itemType = SettingsItem.ItemType.BUTTON;
        setAnchorPoint.title = "Set Anchor Point";
        setAnchorPoint.icon = context.getDrawable(
                PluginResources.Drawables.action_pick);
        setAnchorPoint.listener = new SettingsItem.ItemListener() {

            @Override
            public void onItemClick(SettingsItem item) {
                // Pick anchor point
                pickAnchorPoint();
            }
        };
        settingsAdapter.add(setAnchorPoint);

        // *END* Setup group: Override Location Services

        // Setup group: Failsafe Behavior

        settingsAdapter.add(SettingsItem.createGroupHeader("Failsafe Behavior"));

        settingsAdapter.add(homePositionItem);

        // Setup group: LEDs

        settingsAdapter.add(SettingsItem.createGroupHeader("LEDs"));

        // Each of the three LED checkboxes names its parameter in the subtitle and uses the base
        // class's integer update listener.
        SettingsItem navigationLights = new SettingsItem("Navigation Lights");
        navigationLights.itemType = SettingsItem.ItemType.CHECKBOX;
        navigationLights.subtitle = "LED_STD";
        navigationLights.listener = getIntUpdateClickListener();
        settingsAdapter.add(navigationLights);

        SettingsItem led_ir = new SettingsItem("Infrared");
        led_ir.itemType = SettingsItem.ItemType.CHECKBOX;
        led_ir.subtitle = "LED_IR";
        led_ir.listener = getIntUpdateClickListener();
        settingsAdapter.add(led_ir);

        SettingsItem led_tof = new SettingsItem("IR Ground Distance Sensor");
        led_tof.itemType = SettingsItem.ItemType.CHECKBOX;
        led_tof.subtitle = "LED_TOF";
        led_tof.listener = getIntUpdateClickListener();
        settingsAdapter.add(led_tof);


        // Setup group: Media

        settingsAdapter.add(SettingsItem
                .createGroupHeaderFromResource(PluginResources.StringIds.media));

        // File Manager is hidden if FTP (capability bit 0x20) is not supported
        final MavlinkVehicle mavThread = getMavLinkThread();
        if (mavThread != null) {
            final msg_autopilot_version autopilotVer =
                    mavThread.getLatestMessage(msg_autopilot_version.class);
            // 0x20L is 32, so the test passes exactly when that bit is set: capabilities 0x2F
            // passes and 0x0F doesn't. With no vehicle, or no version message yet, the row is left
            // out.
            if (autopilotVer != null
                    && (autopilotVer.capabilities & 0x20L) == 32L) {
                settingsAdapter.add(fileManagerItem);
            }
        }

        SettingsItem formatSdCardItem = new SettingsItem();
        formatSdCardItem.itemType = SettingsItem.ItemType.BUTTON;
        formatSdCardItem.label = "SD Card Status";
        formatSdCardItem.title = "Format SD Card";
        formatSdCardItem.value = context
                .getString(PluginResources.StringIds.dashdashdash);
        formatSdCardItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                // The base class's confirmation is told which storage to format: 1 here for the SD
                // card, 2 below for internal storage.
                showFormatConfirmation(1);
            }
        };
        settingsAdapter.add(formatSdCardItem);

        SettingsItem formatInternalStorage = new SettingsItem();
        formatInternalStorage.itemType = SettingsItem.ItemType.BUTTON;
        formatInternalStorage.label = "Internal Storage Status";
        formatInternalStorage.title = "Format Internal Storage";
        formatInternalStorage.value = context
                .getString(PluginResources.StringIds.dashdashdash);
        formatInternalStorage.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(SettingsItem item) {
                showFormatConfirmation(2);
            }
        };
        settingsAdapter.add(formatInternalStorage);

        settingsAdapter.add(SettingsItem.createGroupHeader("Advanced"));

        settingsAdapter.add(advancedItem);

        loadParameters();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the list is rebuilt on each attach, the GNSS mode and the FTP check reflect the
        // vehicle at that moment.
        setupSettings();
    }

}
