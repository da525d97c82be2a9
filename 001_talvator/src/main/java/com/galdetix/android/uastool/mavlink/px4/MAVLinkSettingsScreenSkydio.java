/*
 * Shows a settings panel for a MAVLink vehicle. onAttachedToWindow fills a SettingsAdapter with
 * group headers, one row per parameter id and three button rows, enables each parameter row by
 * whether the vehicle has that parameter, and applies metadata parsed from a bundled PX4-format
 * XML asset when isVendorF is true. The shared paramListener is added in attachTo and removed in
 * hide and onDetachedFromWindow. It writes parameter values, the home position and two command
 * results into those rows and posts list refreshes. Edited rows go back to the vehicle through
 * paramWriter. Map taps drive a move-home flow and a two-tap anchor-point flow, with
 * taskInProgress keeping anchor-point flows from overlapping.
 */
package com.galdetix.android.uastool.mavlink.px4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MavlinkUtils;
import talvator.UASTool.MetadataItem;
import talvator.UASTool.MetadataParser;
import talvator.UASTool.NumberParser;
import talvator.UASTool.ParamValueMessage;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.UasUnits;

import com.galdetix.android.maps.DefaultMapGroup;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.c;
import com.galdetix.android.overlay.DefaultMapGroupOverlay;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.android.user.PlacePointTool;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MAVLinkSettingsScreenSkydio extends SettingsScreen {

    /**
     * One listener handles three message types. It is fed both live messages and, from
     * onAttachedToWindow, the values the vehicle has already cached, so both sources share one
     * code path. Each list refresh is handed to post instead of being run inside onMessage.
     */
    final MavlinkVehicle.MessageListener paramListener = new MavlinkVehicle.MessageListener(ParamValueMessage.class, msg_home_position.class, msg_command_ack.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if(msg instanceof ParamValueMessage) {
                ParamValueMessage paramMsg = (ParamValueMessage) msg;
                // Rows are looked up by parameter id, which addParamWithType stores in subtitle. A
                // message for an id with no row on this screen is ignored.
                final SettingsItem item = adapter.getItemByParamId(paramMsg.getParam_Id());
                if(item != null) {
                    Log.d(TAG, "PARAM Updated: " + paramMsg.getParam_Id() + " " + paramMsg.paramValue);
                    paramMsg.getParam_Id();
                    MavlinkUtils.applyParamValue(item, paramMsg);
                    // Receiving a value enables the row even if hasParameter reported it
                    // missing when the list was built.
                    item.enabled = true;
                    // One refresh is posted per matching message, so a burst of parameter values
                    // queues one notify per value.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            else if(msg instanceof msg_home_position) {
                msg_home_position home = (msg_home_position) msg;
                GeoPoint point = MavlinkUtils.getHomePoint(home);
                // An invalid home point is shown as the text Unknown instead of a coordinate.
                String coord = point.isValid() ? UasUnits.formatShortCoordinate(point) : "Unknown";
                // The row is changed and redrawn only when the formatted text differs, so repeated
                // identical home messages post no refresh.
                if(!NumberParser.stringsEqual(homeItem.value, coord)) {
                    homeItem.value = coord;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            else if(msg instanceof msg_command_ack) {
                msg_command_ack cmd = (msg_command_ack) msg;
                // Only reboot and storage-format results are reported, as a toast such as "Reboot
                // " followed by the result name. Acknowledgements for any other command are
                // dropped.
                if(cmd.command == MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN) {
                    UASToolDropDownReceiver.toast("Reboot " + MavlinkUtils.getMavResultName(cmd.result));
                }
                else if(cmd.command == MAV_CMD.MAV_CMD_STORAGE_FORMAT) {
                    UASToolDropDownReceiver.toast("Format " + MavlinkUtils.getMavResultName(cmd.result));
                }
            }
        }
    };

    /**
     * TAG is set after super so that this screen's log lines carry its own tag.
     */
    public MAVLinkSettingsScreenSkydio(Context context, AttributeSet attr) {
        super(context, attr);
        TAG = "MAVLinkSettingsScreenSkydio";
    }

    /**
     * Created fresh in onAttachedToWindow. Until then it is null, so the add helpers and
     * requestPlatformSettings depend on that method having run.
     */
    SettingsAdapter adapter;


    /**
     * Every parameter row shares this listener. A click hands the row to applyScaledValue together
     * with the current vehicle, which is null when the selected item is not a MAVLink item.
     */
    SettingsItem.ItemListener paramWriter = new SettingsItem.ItemListener() {
        @Override
        public void onItemClick(SettingsItem item) {
            MavlinkUtils.applyScaledValue(getMavLinkThread(), item);
        }
    };


    /**
     * The subtitle is the MAVLink parameter id. It is the key for requestParam, hasParameter,
     * the metadata lookup and getItemByParamId.
     */
    private SettingsItem addParam(String name) {
        return addParamWithType(name, null);
    }

    /**
     * Rows appear in the order they are added, so the call order in onAttachedToWindow is the
     * on-screen order. addParam passes a null type and leaves itemType unset.
     */
    private SettingsItem addParamWithType(String name, SettingsItem.ItemType type) {
        SettingsItem item = new SettingsItem();
        item.subtitle = name;
        item.listener = paramWriter;
        item.itemType = type;
        adapter.add(item);
        return item;
    }


    /**
     * Map items are matched by the substring anchor-point in their UID. This catches both the
     * marker and its arrow, whose UID is the marker UID plus -arrow, and passes each of them to g.
     * Returns true only when a task was running, in which case the task is ended and picking
     * stopped; goBack uses this to consume the back press.
     */
    private boolean clearAnchorPointMarkers()
    {
        Log.d(TAG, "clearAnchorPointMarkers");
        MapGroup uasGroup = MapView.getMapView().getRootGroup().c("UAS");
        if(uasGroup != null) {
            Collection<MapItem> items = uasGroup.j();
            for(MapItem item : items) {
                if(item.getUID().contains("anchor-point")) {
                    uasGroup.g(item);
                }
            }
        }

        if(taskInProgress)
        {
            taskInProgress = false;
            MapPointPicker.stopPicking();
            return true;
        }

        return false;
    }

    /**
     * Finds the UAS group under the map root. If there is none, it builds one and hands an overlay
     * wrapping it to the overlay manager. Both anchor-point items are put in this group, which
     * clearAnchorPointMarkers later searches by the same name.
     */
    private MapGroup getUasGroup() {
        MapGroup uasGroup = MapView.getMapView().getRootGroup().c("UAS");
        if (uasGroup == null) {
            uasGroup = new DefaultMapGroup("UAS");
            MapView.getMapView().getMapOverlayManager()
                    .f(new DefaultMapGroupOverlay(MapView.getMapView(), uasGroup));
        }

        return uasGroup;
    }

    /**
     * Set when anchor-point selection starts and cleared on success, on failure and on either
     * cancel. A start while it is set is refused with a toast.
     */
    boolean taskInProgress;

    private void addHeader(String title)
    {
        adapter.add(SettingsItem.createGroupHeader(title));
    }

    private void showAdvancedSettings()
    {
        // The layout is inflated without a parent and cast to UASToolScreen, so its root view must
        // be a UASToolScreen or the cast throws ClassCastException.
        View advancedScreen = LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_settings_advanced, null);
        showChildScreen((UASToolScreen) advancedScreen, this);
    }

    private void startAnchorPointSelection()
    {
        if(UASToolDropDownReceiver.getInstance().isDropDownVisible()) {
            UASToolDropDownReceiver.getInstance().hideDropDown();
        }

        // Only one anchor-point flow can run at a time. A second tap on the row while the first is
        // unfinished does nothing except show the toast.
        if(taskInProgress) {
            UASToolDropDownReceiver.toast("Another task is in progress");
            return;
        }

        taskInProgress = true;

        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint point) {

                // Place the anchor-point marker at the tapped location

                PlacePointTool.MarkerCreator markerBuilder = new PlacePointTool.MarkerCreator(point);
                markerBuilder.g(false);
                markerBuilder.d(true);
                markerBuilder.e(false);
                markerBuilder.e(null);
                // A random UUID followed by the anchor-point suffix keeps each marker UID unique
                // while still matching the substring test in clearAnchorPointMarkers.
                markerBuilder.b(UUID.randomUUID().toString() + "anchor-point");
                markerBuilder.a("a-f-A-M-H-Q");
                markerBuilder.a(Color.GREEN);
                Marker marker = markerBuilder.a();
                if(marker != null) {
                    marker.setTitle("anchor-point");
                    marker.setShowLabel(false);
                    marker.setStyle(33);
                    getUasGroup().d(marker);

                    // The first pick is stopped before the second, heading pick is scheduled.
                    MapPointPicker.stopPicking();

                    // The heading pick starts from a runnable posted 50 ms later, not directly
                    // inside this callback.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MapPointPicker.pickPointWithPrompt(new MapPointPicker.PointPickListener() {
                                @Override
                                public void onPointPicked(GeoPoint point) {
                                    // Draw an arrow from the anchor point toward the tapped location
                                    c coneMarker =
                                            new c(marker.getUID() + "-arrow");
                                    coneMarker.a(marker.getGeoPointMetaData());
                                    coneMarker.b(GeoPointMetaData.wrap(point));
                                    coneMarker.setColor(Color.GREEN);
                                    coneMarker.setFillColor(Color.GREEN);
                                    coneMarker.setStrokeColor(Color.GREEN);
                                    coneMarker.setClickable(false);
                                    getUasGroup().d(coneMarker);

                                    // One bearing, from the anchor to the second tap, is used both
                                    // for the marker's track and for the heading sent to the
                                    // vehicle.
                                    double bearing = marker.getPoint().bearingTo(point);

                                    // Point the marker toward the tapped location
                                    marker.setTrack(bearing, 0.0);

                                    MavlinkVehicle vehicle = getMavLinkThread();
                                    if(vehicle != null) {
                                        // Latitude and longitude come from the anchor marker, not
                                        // the second tap. The altitude is the EGM96 mean-sea-level
                                        // value for that point, and the heading is the computed
                                        // bearing.
                                        vehicle.sendCameraPosition(marker.getPoint().getLatitude(), marker.getPoint().getLongitude(), EGM96.getMSL(marker.getPoint()), bearing);
                                    }

                                    // auto cleanup markers after 3 seconds
                                    taskInProgress = false;
                                    MapPointPicker.stopPicking();
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearAnchorPointMarkers();
                                        }
                                    }, 3000);
                                }

                                @Override
                                public void onCancelled(boolean cancelledByUser) {
                                    // don't hold onto active markers if cancel
                                    if(taskInProgress) {
                                        clearAnchorPointMarkers();
                                    }
                                }
                            }, "Tap a location in the direction the vehicle is facing");
                        }
                    }, 50);
                }
                else {
                    UASToolDropDownReceiver
                            .toast("Failed to set Anchor Point");
                    // The flag is cleared before the call, so clearAnchorPointMarkers only removes
                    // map items here and returns false.
                    taskInProgress = false;
                    clearAnchorPointMarkers();
                }
            }

            @Override
            public void onCancelled(boolean cancelledByUser) {
                // Cancelling the first tap only clears the flag, because no marker has been placed
                // yet.
                taskInProgress = false;
            }
        });
    }

    /**
     * Unlike the anchor-point flow, this pick has no taskInProgress guard and no cancel handler.
     */
    private void moveHomePosition() {
        Log.d(TAG, "onMoveHomeButton");
        if(UASToolDropDownReceiver.getInstance().isDropDownVisible()) {
            UASToolDropDownReceiver.getInstance().hideDropDown();
        }

        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint point) {

                Log.d(TAG, "MoveHomePositon: " + point.toString());

                // With no selected item the picked point is dropped, but picking is still stopped.
                if(selectedItem != null) {
                    point.set(Double.NaN);
                    selectedItem.setHomePosition(point);
                }
                MapPointPicker.stopPicking();
            }
        });
    }

    private void showRebootConfirm()
    {
        // The dialog is built on the map view's context. Reboot calls rebootAutopilot and then
        // dismisses the dialog, while Cancel only cancels it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MapView.getMapView().getContext());

        // set title
        alertDialogBuilder.setTitle("Reboot now?");
        alertDialogBuilder.setMessage("Are you sure you want to reboot the Autopilot now? This will cause the vehicle to crash if airborne.");
        alertDialogBuilder.setPositiveButton("Reboot", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rebootAutopilot();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * The "Rebooting" toast shows only when sendDebugReset succeeds. A missing vehicle or a failed
     * send gives the power-cycle message.
     */
    private void rebootAutopilot() {
        MavlinkVehicle mavLinkThread = getMavLinkThread();

        if(mavLinkThread != null) {
            try {
                mavLinkThread.sendDebugReset();
            } catch (Exception e) {
                Log.e(TAG, "Reboot command failed", e);
                UASToolDropDownReceiver.toastWithDuration("Reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
                return;
            }

            UASToolDropDownReceiver.toast("Rebooting autopilot, please wait...");

        } else {
            UASToolDropDownReceiver.toastWithDuration("Reboot failed, please manually power cycle the vehicle", Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns null in the layout editor and whenever the selected item is not a MAVLinkUASItem.
     * Callers that use the result directly check for null first.
     */
    private MavlinkVehicle getMavLinkThread() {
        if(!isInEditMode() && selectedItem instanceof MAVLinkUASItem) {
            return ((MAVLinkUASItem)selectedItem).getVehicle();
        }
        return null;
    }

    /**
     * Asks the vehicle for every row that has a non-empty subtitle. The button rows built in this
     * class set no subtitle, so they are skipped. Replies come back through paramListener. Storage
     * info and the home position are requested after the loop. Any exception stops the remaining
     * requests and shows a single toast.
     */
    private void requestPlatformSettings() {
        MavlinkVehicle mavLinkThread = getMavLinkThread();
        if(mavLinkThread == null) return;

        try {
            for (int i = 0; i < adapter.getCount(); ++i) {
                SettingsItem item = adapter.getItem(i);
                if (item != null && !TextUtils.isEmpty(item.subtitle)) {
                    mavLinkThread.requestParam(item.subtitle);
                }
            }
            mavLinkThread.requestStorageInfo();
            mavLinkThread.requestMessageById(msg_home_position.MAVLINK_MSG_ID_HOME_POSITION);
        } catch(Exception ex){
            UASToolDropDownReceiver.toastWithDuration("Unable to request Settings", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Its value holds the formatted home coordinate or Unknown, written by paramListener's home
     * branch.
     */
    SettingsItem homeItem;
    SettingsItem advancedItem;
    SettingsItem anchorPointItem;

    /**
     * Removing the listener here stops row updates while the screen is hidden. attachTo adds it
     * back.
     */
    @Override
    public void hide() {
        super.hide();
        if(!isInEditMode()) {
            MavlinkVehicle mavLinkThread = getMavLinkThread();
            if (mavLinkThread != null) {
                mavLinkThread.removeMessageListener(paramListener);
            }
        }
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment fragment) {
        // The listener is registered only when the attached item resolves to a MAVLink vehicle.
        // Other UAS items get no parameter updates.
        super.attachTo(uasItem, fragment);

        if(!isInEditMode()) {
            MavlinkVehicle mavLinkThread = getMavLinkThread();
            if(mavLinkThread != null) {
                mavLinkThread.addMessageListener(paramListener);
            }
        }
    }

    /**
     * While an anchor-point task is running, back cancels the task and its markers and stays on
     * this screen. Otherwise the base behaviour applies.
     */
    @Override
    public boolean goBack() {
        if(clearAnchorPointMarkers()) {
            return true;
        }

        return super.goBack();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(!isInEditMode()) {
            // The vehicle is looked up once here. The later vehicle variable comes from the same
            // call, so both are null or non-null together.
            final MavlinkVehicle mavLinkThread = getMavLinkThread();

            ImageButton rebootButton = findViewById(PluginResources.ViewIds.mavlinksettings_reboot_button);
            rebootButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRebootConfirm();
                }
            });

            rebootButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showHelp("Reboot Autopilot", "Reboots the autopilot");
                    return true;
                }
            });

            ImageButton refreshButton = findViewById(PluginResources.ViewIds.mavlinksettings_refresh_button);
            refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPlatformSettings();
                }
            });
            refreshButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showHelp("Refresh All", "Retrieves all current settings stored on the UAS.");
                    return true;
                }
            });

            ListView settingsList = findViewById(PluginResources.ViewIds.mavlink_px4_settings_list_view);

            ArrayList<SettingsItem> settings = new ArrayList<>();
            // A new adapter on each attach replaces the rows from any earlier attach, so adding
            // the rows again does not duplicate them.
            adapter = new SettingsAdapter(context, settings);
            settingsList.setAdapter(adapter);


            // md stays empty when isVendorF is false or parsing fails, so md.get then gives null
            // for every id.
            Map<String, MetadataItem> md = new HashMap<>();
            MavlinkVehicle vehicle = getMavLinkThread();
            if (vehicle != null && vehicle.isVendorF()) {

                AssetManager assetManager = context.getAssets();
                if (assetManager == null) return;


                String paramFileName = "mavlink/px4/skydio_parameters_latest_43.xml";
                try (InputStream is = assetManager.open(paramFileName)) {
                    md = MetadataParser.parseFile(is, MetadataParser.ParamFileFormat.PX4);
                } catch (IOException e) {
                    // A parse failure is only logged. The list is still built, with no metadata.
                    Log.e(TAG, String.format("Cannot parse %s: An unexpected exception occurred.", paramFileName), e);
                }
            }

            addHeader("Battery");
            addParam("LOW_BAT_ACT");

            addHeader("Geofence");
            addParam("GF_ACTION");

            addParamWithType("GF_MAX_HOR_DIST", SettingsItem.ItemType.RANGE);
            addParamWithType("GF_MAX_VER_DIST", SettingsItem.ItemType.ALT);

            addHeader("Lighting/LED");
            addParam("LED_ILLUM_MODE");


            addHeader("System");
            addParam("MAV_SYS_ID");

            addHeader("Return Settings");
            addParam("RTX_LAND_DELAY");
            addParamWithType("RTX_RETURN_ALT", SettingsItem.ItemType.ALT);

            addHeader("Datalink Loss Settings");
            addParam("GCS_LOSS_ACT");

            addHeader("Miscellaneous");

            addParam("COM_DISARM_LAND");
            addParam("COM_OBS_AVOID");
            addParam("OBJ_DET_SRC_FEED");
            addParam("GPS");
            addParam("LOW_LAUNCH");
            addParamWithType("MAX_HAGL", SettingsItem.ItemType.ALT);

            homeItem = new SettingsItem();
            homeItem.itemType = SettingsItem.ItemType.BUTTON;
            homeItem.title = "Set Home Position";
            homeItem.label = context.getString(PluginResources.StringIds.home_position);
            homeItem.icon = context.getDrawable(PluginResources.Drawables.action_pick);
            homeItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemClick(SettingsItem item) {
                    moveHomePosition();
                }
            };
            adapter.add(homeItem);

            anchorPointItem = new SettingsItem();
            anchorPointItem.itemType = SettingsItem.ItemType.BUTTON;
            anchorPointItem.title = "Set AnchorPoint";
            anchorPointItem.label = "AnchorPoint";
            anchorPointItem.icon = context.getDrawable(PluginResources.Drawables.action_pick);
            anchorPointItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemClick(SettingsItem item) {
                    startAnchorPointSelection();
                }
            };
            adapter.add(anchorPointItem);

            advancedItem = new SettingsItem();
            advancedItem.itemType = SettingsItem.ItemType.BUTTON;
            advancedItem.title = context.getString(PluginResources.StringIds.advanced);
            advancedItem.icon = context.getDrawable(PluginResources.Drawables.action_edit);
            advancedItem.listener = new SettingsItem.ItemListener() {
                @Override
                public void onItemClick(SettingsItem item) {
                    showAdvancedSettings();
                }
            };
            adapter.add(advancedItem);

            // With no vehicle, every row keeps its default enabled state and gets no metadata or
            // cached values; only the final refresh runs.
            if (mavLinkThread != null) {
                mavLinkThread.requestStorageInfo();

                for (SettingsItem item : adapter.items) {
                    if (item!= null && !TextUtils.isEmpty(item.subtitle)){
                        // Parameter rows are enabled only if the vehicle reports the parameter.
                        // Rows without a subtitle, such as the buttons, are always enabled.
                        item.enabled = mavLinkThread.hasParameter(item.subtitle);
                        MavlinkUtils.populateParamItem(vehicle, md.get(item.subtitle), item);
                    }
                    else if (item != null){
                        item.enabled = true;
                    }
                }

                // Metadata is applied to the whole list after each parameter row has been
                // populated.
                MavlinkUtils.applyParamMetadata(adapter.items, (HashMap<String, MetadataItem>) md);

                // Values the vehicle already holds are replayed through paramListener. This fills
                // and enables those rows at once instead of waiting for a refresh.
                for(Map.Entry<String, ParamValueMessage> entry : mavLinkThread.getParamMap().entrySet()) {
                    paramListener.onMessage(entry.getValue());
                }
            }


            adapter.notifyDataSetChanged();
        }
    }

    /**
     * In the layout editor getMavLinkThread returns null, so this method returns early and needs
     * no isInEditMode check of its own.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        MavlinkVehicle mavLinkThread = getMavLinkThread();
        if(mavLinkThread == null)
            return;

        mavLinkThread.removeMessageListener(paramListener);
    }


}
