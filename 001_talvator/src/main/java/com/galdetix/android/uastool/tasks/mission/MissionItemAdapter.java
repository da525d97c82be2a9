/*
 * Builds one list row per mission item, showing its number, type, note and first validation error,
 * plus a collapsible list of settings whose listeners write edits straight back into the item and
 * then commit or refresh through the MissionEdit screen. getView is the hub: it rebuilds the
 * settings on every bind and recolors the row for highlight, expansion and the landing sequence.
 * As rows are bound it also records shared derived state, the running defaultSpeed and
 * landingStartIndex. refresh clears landingStartIndex and posts notifyDataSetChanged to the UI
 * thread, so the landing index is found again while the rows are rebound. In drag mode a row's
 * handle starts a platform drag that carries the source index; each row's DropListener shows
 * dividers, auto-scrolls the list and reorders the backing list on drop.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import talvator.UASTool.ChangeSpeed;
import talvator.UASTool.CommandItem;
import talvator.UASTool.CustomCommandItem;
import talvator.UASTool.DelayItem;
import talvator.UASTool.LandItem;
import talvator.UASTool.LocationItem;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MapOverlayBase;
import talvator.UASTool.MissionItem;
import talvator.UASTool.MountControlItem;
import talvator.UASTool.OrbitPoint2;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.SurveyItem;
import talvator.UASTool.TakeoffItem;
import talvator.UASTool.TaskValidationError;
import talvator.UASTool.ViewUtils;
import talvator.UASTool.WaypointItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.be;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list handed to the constructor is both the ArrayAdapter's data and the items field, so
 * reordering items in handleDrop changes what the adapter shows without any separate copy.
 */
public class MissionItemAdapter extends ArrayAdapter<MissionItem> {

    private final static String TAG = "MissionItemsAdapter";
    /**
     * Compared against the incoming action by editSurveyReceiver.
     */
    private final static String EDIT_SURVEY_ACTION =
            "com.galdetix.android.uastool.tasks.mission.EDIT_SURVEY";
    /**
     * Set as the tag of every bound row; handleDrop only acts on a drop target that carries it.
     */
    private final static String DROPPABLE_TAG =
            "com.galdetix.android.uastool.tasks.mission.DROPPABLE";
    /**
     * Static, so it is shared by every adapter instance and keyed only by the item type string.
     * The first expansion of a type measures and stores the settings list height. Later expansions
     * of any item of that type reuse the stored height without measuring again.
     */
    private final static Map<String, Integer> expandedHeights = new HashMap<>();

    /**
     * Same list object the ArrayAdapter shows; handleDrop mutates it in place and
     * getPreviousHeading reads neighbours from it.
     */
    private final List<MissionItem> items;
    /**
     * Host screen that receives commits, scroll requests, auto-scroll control and the open item
     * index.
     */
    private final MissionEdit missionEdit;
    /**
     * Starts false. When false, rows get no drag or drop listeners and most settings rows are
     * built with visible set to false.
     */
    private boolean editable;
    /**
     * -1 means no row is highlighted; the row at this position draws its number, type and note in
     * green.
     */
    private int highlightedIndex = -1;

    /**
     * While true, rows show the drag handle instead of the expand arrow, keep their settings
     * collapsed and ignore row clicks.
     */
    private boolean dragMode = false;

    //The default speed for speed settings to use (e.g. when setting a speed before a waypoint)
    //Changes when a speed changing item is added or a waypoint with custom speed is edited.
    private double defaultSpeed = MissionTask.defaultSpeed;

    //The index of the first item in the landing sequence.
    private int landingStartIndex = Integer.MAX_VALUE;

    /**
     * -1 means every row is collapsed; only one row can be expanded at a time because a single
     * index is kept.
     */
    private int expandedIndex = -1;
    /**
     * Set by the click that expands a row and cleared when that row is next bound expanded, so the
     * list scrolls to it only once.
     */
    private boolean scrollPending = false;
    /**
     * May be null; speed limits then stay 0 and the landing sequence toggle is always offered.
     */
    private final UASItem uasToolHost;
    /**
     * Looked up per item on every bind; a missing or empty note hides the info text.
     */
    private Map<MissionItem, String> itemNotes = new HashMap<>();
    /**
     * Can be replaced with null through setValidationErrors; both lookup methods return null in
     * that case.
     */
    private List<TaskValidationError> validationErrors = new ArrayList<>();

    /**
     * Ignores intents with a null action; a matching action only writes a debug log line.
     */
    private final BroadcastReceiver editSurveyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null && action.equals(EDIT_SURVEY_ACTION)) {
                        Log.d(TAG, "editing survey response!");
                    }
                }
            };

    /**
     * editable is not a parameter and starts false until setEditable is called.
     */
    public MissionItemAdapter(@NonNull Context context,
            @NonNull List<MissionItem> items, MissionEdit missionEdit,
            double defaultSpeed, UASItem uasToolHost) {

        super(context, PluginResources.Layout.mavlink_mission_item, items);
        this.items = items;
        this.missionEdit = missionEdit;
        // A NaN speed means none was given, so the task default is used instead, e.g. NaN becomes
        // MissionTask.defaultSpeed while 7.5 is kept as 7.5.
        this.defaultSpeed = Double.isNaN(defaultSpeed) ? MissionTask.defaultSpeed : defaultSpeed;
        this.uasToolHost = uasToolHost;
    }

    /**
     * Adds the location and altitude rows that sit above the type-specific settings. Only
     * LocationItem instances get them, and Land or VTOL Land items get the location row alone. The
     * altitude row casts the item to CommandItem, so every other LocationItem reaching it must
     * also be a CommandItem.
     */
    private void addPositionFields(List<SettingsItem> settings,
            MissionItem missionItem) {
        if (missionItem instanceof LocationItem) {
            // Empty label; the LOCATION item type shows the value string built below.
            SettingsItem loc = new SettingsItem("");
            loc.itemType = SettingsItem.ItemType.LOCATION;
            loc.summary = "";
            loc.visible = editable;
            loc.value = ((LocationItem) missionItem).getLocation().toString();
            loc.listener = new SettingsItem.ItemListener() {
                @Override
                public void onValueChanged(SettingsItem item) {
                    // The location row does not read item.value; it hands the whole mission item
                    // to the task's editItem.
                    missionEdit.task.editItem(missionItem);
                }
            };

            settings.add(loc);

            // Land types keep only the location row because their altitude is not edited here.
            if (!missionItem.isType("Land") && !missionItem.isType("VTOL Land")) {
                // The reference name goes into the label, so the user sees which datum the number
                // is measured from.
                String altReferenceType = missionEdit.task.getAltitudeReference().name();
                SettingsItem alt = new SettingsItem(
                        String.format("Altitude (%s)", altReferenceType));
                alt.itemType = SettingsItem.ItemType.ALT;
                alt.visible = editable;
                // Altitude is read from command parameter 7 and written back to the same parameter
                // below.
                alt.value = String.valueOf(
                        CommandItem.getParam((CommandItem) missionItem, 7));
                alt.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        // Writes the parsed number into parameter 7 before committing, so the
                        // committed mission already holds the new altitude.
                        CommandItem.setParam((CommandItem) missionItem, 7, item.getDoubleValue());
                        missionEdit.commitMission();

                    }
                };

                settings.add(alt);
            }
        }
    }

    /**
     * Rebuilds a row from scratch on every call, because recycled views keep the listeners, colors
     * and visibility of whatever item they showed before. Each branch below therefore sets both
     * states of every flag it touches. Settings rows are re-read from the mission item each time,
     * so the item stays the only place values are kept. Binding also updates defaultSpeed and
     * landingStartIndex, so results depend on rows being bound in list order after a refresh.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View view,
            @NonNull ViewGroup parent) {

        // Only inflates when there is no recycled view; otherwise the old view is rebound.
        if (view == null) {

            LayoutInflater layoutInflater =
                    LayoutInflater.from(getContext());
            view = layoutInflater.inflate(
                    PluginResources.Layout.mavlink_mission_item,
                    parent,
                    false);

        }

        // getItem reads the shared items list; a null entry is treated as a broken list rather
        // than skipped.
        final MissionItem missionItem = getItem(position);
        if (missionItem == null)
            throw new RuntimeException("Missing item in list");

        TextView itemNum = view.findViewById(
                PluginResources.ViewIds.item_number);
        TextView itemType = view.findViewById(PluginResources.ViewIds.item_type);
        final ImageView itemExpand = view.findViewById(
                PluginResources.ViewIds.item_expand);
        ImageView itemDrag = view.findViewById(
                PluginResources.ViewIds.item_drag);
        TextView itemInfo = view.findViewById(PluginResources.ViewIds.item_info);

        final ListView settingsListView = view.findViewById(
                PluginResources.ViewIds.settings_list_view);
        ImageView landingTip = view.findViewById(PluginResources.ViewIds.item_tip);
        ImageButton settingsButton = view.findViewById(PluginResources.ViewIds.item_settings);

        LinearLayout errorLayout = view.findViewById(PluginResources.ViewIds.item_error_layout);
        TextView errorInfo = view.findViewById(PluginResources.ViewIds.item_error_info);
        ImageView errorImage = view.findViewById(PluginResources.ViewIds.item_error);


        // A fresh settings list and adapter per bind, so rows added on a previous bind never leak
        // into this one.
        final ArrayList<SettingsItem> settings = new ArrayList<>();
        SettingsAdapter settingsAdapter = new SettingsAdapter(view.getContext(),
                settings);
        settingsListView.setAdapter(settingsAdapter);
        // Positions are zero based but shown one based, e.g. position 0 is labelled 1.
        itemNum.setText(String.valueOf(position + 1));
        itemType.setText(missionItem.getType());
        // A missing note gives null, which shows as empty text.
        itemInfo.setText(itemNotes.get(missionItem));

        // Final alias of the row view for the anonymous listeners, needed because the parameter
        // view may be reassigned above.
        final View viewCopy = view;

        // Both branches set colors because a recycled view may still be green from a highlighted
        // row.
        if (position == highlightedIndex) {
            itemNum.setTextColor(Color.GREEN);
            itemType.setTextColor(Color.GREEN);
            itemInfo.setTextColor(Color.GREEN);
        } else {
            itemNum.setTextColor(Color.WHITE);
            itemType.setTextColor(Color.WHITE);
            itemInfo.setTextColor(Color.WHITE);
        }

        // Shows only the first matching error with its prefix stripped; the icon click below shows
        // every error for this position.
        String errorMessage = getValidationErrorMessage(position);

        if (errorMessage != null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorInfo.setText(getValidationErrorMessage(position));
        } else {
            errorLayout.setVisibility(View.GONE);
        }

        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the full list of messages and details for this position only at click
                // time, so it reflects the latest setValidationErrors.
                UASToolDropDownReceiver.getInstance().showHelpDialog("Mission Validation Error", buildValidationMessages(position));
            }
        });


        // Row click toggles expansion. Expanding goes through refresh so the previously expanded
        // row is rebound collapsed. Collapsing edits this view directly.
        viewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!dragMode) {

                    // Clicking a different row makes it the expanded one; the old expanded row is
                    // collapsed by the rebind that refresh triggers.
                    if (expandedIndex != position) {
                        //Expand the current item. Unexpands any previously expanded item.
                        expandedIndex = position;
                        // Consumed when this row is next bound, which asks missionEdit to scroll
                        // it into view.
                        scrollPending = true;

                        viewCopy.setBackgroundColor(
                                ContextCompat.getColor(getContext(),
                                PluginResources.Color2.darker_gray));

                        // Pan to the item.
                        if (missionItem.getHomePosition() != null) {
                            // Passes the current map scale so the map centers on the item without
                            // changing zoom.
                            MapView.getMapView().getMapController().panZoomTo(
                                    missionItem.getHomePosition(), MapView.getMapView().getMapScale(), true);
                        }

                        // Rebinds all rows so this one measures or restores its settings height
                        // and the old one collapses.
                        refresh();
                    } else {
                        // Collapses in place without a refresh, restoring the same background rule
                        // used for collapsed rows at the end of getView.
                        settingsListView.setVisibility(View.GONE);
                        itemExpand.setImageResource(PluginResources.Drawables.item_closed);

                        // -1 is passed on to missionEdit below, telling it no item is open.
                        expandedIndex = -1;
                        if (position >= landingStartIndex) {
                            viewCopy.setBackgroundColor(
                                    ContextCompat.getColor(getContext(),
                                            PluginResources.Color2.highlightBlue));
                        } else {
                            viewCopy.setBackgroundColor(
                                    ContextCompat.getColor(getContext(),
                                            PluginResources.Color2.black));
                        }

                    }
                    missionEdit.setOpenItemIndex(expandedIndex);
                }
            }
        });

        // Passing null when not editable clears a listener left on a recycled view.
        itemDrag.setOnTouchListener(editable ? new DragStartListener(position) : null);
        viewCopy.setOnDragListener(editable ? new DropListener(position) : null);
        viewCopy.setTag(DROPPABLE_TAG);

        // Shown only from the tip icon, which the click listener below further limits to
        // landing-start waypoints.
        String message = "This waypoint marks the start of the landing sequence. All following items are " +
                    "considered part of the landing and are highlighted blue.";

        landingTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Create a dialog with more details.
                if (missionItem.isType("Waypoint") && ((WaypointItem)missionItem).isLandingStart()) {
                    UASToolDropDownReceiver.getInstance().showHelpDialog("Landing Sequence", message);
                }
            }
        });

        // Uses landingStartIndex as recorded so far in this binding pass; the Waypoint branch
        // below may set it for this row.
        landingTip.setVisibility(position == landingStartIndex ? View.VISIBLE : View.GONE);


        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Survey items have a detailed screen; other types just log a warning there.
                openSurveySettings(missionItem, position);
            }
        });

        settingsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                UASToolDropDownReceiver.getInstance().showHelpDialog("Item Settings",
                        "Open detailed settings for this mission item.");

                return true;
            }
        });

        // Hidden by default on every bind; only the Survey case turns it back on.
        settingsButton.setVisibility(View.GONE);

        // Drag mode forces settings closed and swaps the expand arrow for the drag handle whatever
        // the expansion state.
        if (dragMode) {
            itemExpand.setVisibility(View.GONE);
            itemDrag.setVisibility(View.VISIBLE);
            settingsListView.setVisibility(View.GONE);
        } else {
            itemDrag.setVisibility(View.GONE);
            itemExpand.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(itemNotes.get(missionItem))) {
            itemInfo.setVisibility(View.VISIBLE);
        } else {
            itemInfo.setVisibility(View.GONE);
        }


        // Both bounds stay 0 when there is no host, or when the capability lookup falls back to
        // its default of 0.
        int minSpeed = 0, maxSpeed = 0;

        if (uasToolHost != null) {
            minSpeed = (int) UASItem.getCapabilityValue(uasToolHost,
                    uasToolHost.getProfileName(),
                    "value.route.speed.min", 0);
            maxSpeed = (int) UASItem.getCapabilityValue(uasToolHost,
                    uasToolHost.getProfileName(),
                    "value.route.speed.max", 0);
        }

        // Position fields go first so they appear above the type-specific settings.
        addPositionFields(settings, missionItem);

        // Every case assigns it; its type string is the key for the cached expanded height below.
        final MissionItem selectedItem;

        // Types with no case of their own fall to default, which hides the expand arrow but keeps
        // its space.
        switch (missionItem.getType()) {
            case "Waypoint":

                final WaypointItem waypointItem = (WaypointItem) missionItem;

                //Hold settings
                SettingsItem.ItemType hold = SettingsItem.ItemType.EDIT;
                // Hold time is parameter 1 of the waypoint command, limited to 0 to 1000000
                // seconds.
                settings.add(
                        createField(hold, "Hold", "s", waypointItem, 1, 0,
                                1000000,
                                "Hold for some number of seconds after reaching this waypoint"));

                // Accept radius settings
                SettingsItem acceptRadius = createRangeField(SettingsItem.ItemType.RANGE, "Accept Radius", waypointItem, 2,
                        "Once the aircraft enters the accept radius, the waypoint is considered reached, and it will begin completing the next mission item. Setting this parameter can help the aircraft make smoother turns.");
                settings.add(acceptRadius);

                // A NaN yaw means unset. The row then starts from the last set heading at or
                // before this row, and its toggle (visible) starts off.
                SettingsItem yaw = new SettingsItem();
                yaw.itemType = SettingsItem.ItemType.SEEKBAR;
                yaw.label = "Yaw";
                yaw.summary = "deg";
                yaw.description = "Set yaw angle to next waypoint. If yaw is not set, the" +
                        "aircraft will look at the next waypoint.";
                yaw.minValue = 0;
                yaw.maxValue = 360;
                yaw.value = String.valueOf(Double.isNaN(waypointItem.getYaw())
                        ? getPreviousHeading(position) : waypointItem.getYaw());
                yaw.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        // The toggle state is read from visible: when it is off, NaN is stored,
                        // which marks the yaw as unset again.
                        waypointItem.setYaw(item.visible
                                ? item.getDoubleValue()
                                : Double.NaN);
                    }
                };

                yaw.visible = editable && !Double.isNaN(waypointItem.getYaw());
                yaw.checked = true;
                settings.add(yaw);

                //Set speed from default if not set for this waypoint
                if (!waypointItem.hasSpeed()) {
                    waypointItem.getSpeedCommand().setSpeed(defaultSpeed);
                } else {
                    defaultSpeed = waypointItem.getSpeedCommand().getSpeed();
                }

                SettingsItem speed = new SettingsItem("Speed");
                speed.itemType = SettingsItem.ItemType.SPEED;
                speed.description = "Set flight speed leaving this waypoint.";
                speed.minValue = minSpeed;
                speed.maxValue = maxSpeed;
                // The toggle shows whether this waypoint carries its own speed, independent of the
                // value filled in above.
                speed.visible = editable && waypointItem.hasSpeed();
                speed.value = String.valueOf(waypointItem.getSpeedCommand().getSpeed());
                speed.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        // Stores the toggle first, then the value, then rebinds so this row and
                        // the rows after it pick up the new defaultSpeed.
                        waypointItem.setSpeedEnabled(item.visible);
                        waypointItem.getSpeedCommand().setSpeed(item.getDoubleValue());
                        refresh();    //Update the speed in the display.
                    }
                };

                speed.checked = true;
                settings.add(speed);

                SettingsItem gimbalPitch = new SettingsItem("Gimbal Pitch");
                // Reuses the EDIT type held in hold; the pitch is limited to -90 to 90 degrees.
                gimbalPitch.itemType = hold;
                gimbalPitch.description="Set gimbal pitch angle at this waypoint.";
                gimbalPitch.summary = "deg";
                gimbalPitch.minValue = -90;
                gimbalPitch.maxValue = 90;
                gimbalPitch.value = String.valueOf(waypointItem.getGimbalCommand().getPitch());
                gimbalPitch.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        // Pitch and yaw share one gimbal enabled flag, so toggling either row
                        // turns the gimbal command on or off for both.
                        waypointItem.setGimbalEnabled(item.visible);
                        waypointItem.getGimbalCommand().setPitch(item.getDoubleValue());
                        refresh();
                    }
                };

                gimbalPitch.visible = editable && waypointItem.hasGimbal();
                gimbalPitch.checked = true;
                settings.add(gimbalPitch);

                SettingsItem gimbalYaw = new SettingsItem("Gimbal Yaw");
                gimbalYaw.itemType = hold;
                gimbalYaw.description="Set gimbal yaw angle at this waypoint.";
                gimbalYaw.summary = "deg";
                gimbalYaw.minValue = 0;
                // Yaw range is 0 to 359, so 360 is not offered as an alias of 0.
                gimbalYaw.maxValue = 359;
                gimbalYaw.value = String.valueOf(waypointItem.getGimbalCommand().getYaw());
                gimbalYaw.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem gimbalYaw) {
                        waypointItem.setGimbalEnabled(gimbalYaw.visible);
                        waypointItem.getGimbalCommand().setYaw(gimbalYaw.getDoubleValue());
                        refresh();
                    }
                };
                gimbalYaw.visible = editable && waypointItem.hasGimbal();
                gimbalYaw.checked = true;
                settings.add(gimbalYaw);


                //Check if landing sequence capability is set
                if (uasToolHost == null || uasToolHost.hasCapability("capability.route.point.landing.sequence")) {
                    //Landing sequence toggle.
                    SettingsItem landingStart = new SettingsItem();
                    landingStart.itemType = SettingsItem.ItemType.CHECKBOX;
                    landingStart.label = "Start of Landing Sequence";
                    landingStart.description = "Mark this waypoint as the start of the landing sequence. " +
                            "All following items are considered part of the landing and will be highlighted blue. " +
                            "Only one waypoint in a mission can be marked as the start of the landing sequence.";
                    landingStart.value = waypointItem.isLandingStart() ? "true" : "false";

                    //Show visible if no waypoint is marked as the start of the landing or
                    //this is the item that is marked as the landing. Only one item can be marked
                    //as the start of the landing.
                    if (landingStartIndex == Integer.MAX_VALUE || landingStartIndex == position) {
                        landingStart.visible = editable;
                        if (waypointItem.isLandingStart())
                            landingStartIndex = position;
                    } else {
                        landingStart.visible = false;
                    }
                    landingStart.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onValueChanged(SettingsItem item) {
                            // The checkbox writes its state as the string "true" or "false" into
                            // item.value.
                            boolean isLanding =
                                    Boolean.parseBoolean(item.value);
                            landingStart.value = isLanding ? "true" : "false";
                            waypointItem.setLandingStart(isLanding);
                            landingStartIndex =
                                    isLanding
                                            ? position : Integer.MAX_VALUE;
                            // refresh clears landingStartIndex and rebinds, so the index and every
                            // toggle's visibility are derived again from the waypoint flags.
                            refresh();
                        }
                    };
                    settings.add(landingStart);
                }


                selectedItem = missionItem;
                break;

            case "Land":

                final LandItem landItem = (LandItem) missionItem;
                SettingsItem landYaw = new SettingsItem();
                landYaw.itemType = SettingsItem.ItemType.SEEKBAR;
                landYaw.label = "Yaw";
                landYaw.summary = "deg";
                landYaw.minValue = 0;
                landYaw.maxValue = 360;
                // Same NaN-means-unset rule as the waypoint yaw, falling back to the last set
                // heading before this row.
                landYaw.value = String.valueOf(Double.isNaN(landItem.getLandYaw())
                        ? getPreviousHeading(position) : landItem.getLandYaw());
                landYaw.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        landItem.setLandYaw(item.visible
                                ? item.getDoubleValue()
                                : Double.NaN);
                        // Land yaw changes go through refreshTask rather than commitMission.
                        missionEdit.refreshTask();
                    }
                };
                landYaw.visible = editable && !Double.isNaN(landItem.getLandYaw());
                landYaw.checked = true;
                settings.add(landYaw);

                selectedItem = missionItem;
                break;

            case "Takeoff":
                final TakeoffItem takeoffItem = (TakeoffItem) missionItem;
                SettingsItem takeoffYaw = new SettingsItem();
                takeoffYaw.itemType = SettingsItem.ItemType.SEEKBAR;
                takeoffYaw.label = "Yaw";
                takeoffYaw.summary = "deg";
                takeoffYaw.minValue = 0;
                takeoffYaw.maxValue = 360;
                // Toggle starts on only when a takeoff yaw is already set.
                takeoffYaw.visible =
                        editable && !Double.isNaN(takeoffItem.getTakeoffYaw());
                takeoffYaw.value = String.valueOf(
                        Double.isNaN(takeoffItem.getTakeoffYaw())
                        ? getPreviousHeading(position)
                        : takeoffItem.getTakeoffYaw());
                takeoffYaw.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        takeoffItem.setTakeoffYaw(item.visible
                                ? item.getDoubleValue()
                                : Double.NaN);
                        // Like the land yaw, a change triggers refreshTask; turning the toggle off
                        // stores NaN.
                        missionEdit.refreshTask();
                    }
                };
                takeoffYaw.checked = true;
                settings.add(takeoffYaw);

                selectedItem = missionItem;
                break;

            case "Start Image Capture": {
                final CommandItem commandItem = (CommandItem) missionItem;

                SettingsItem.ItemType edit = SettingsItem.ItemType.EDIT;
                // Interval is parameter 2, from 0 up to Integer.MAX_VALUE seconds.
                settings.add(
                        createField(edit, "Interval", "s", commandItem, 2, 0, Integer.MAX_VALUE,
                                "Desired elapsed time between two consecutive pictures. Minimum values depend on hardware " +
                                        "(typically greater than 2 seconds)."));
                // The image count is parameter 3; createRangeField gives it an EDIT row with both
                // bounds at 0.
                settings.add(
                        createRangeField(edit, "Total images", commandItem, 3, "Total number of images to capture. " +
                                "0 to capture forever/until Stop Image Capture."));

                selectedItem = missionItem;
                break;
            }
            case "Set Camera Trigger Distance": {
                final CommandItem commandItem = (CommandItem) missionItem;
                // Distance is parameter 1, shutter time parameter 2 in milliseconds from -1, and
                // the trigger-once flag parameter 3.
                settings.add(createRangeField(SettingsItem.ItemType.RANGE,
                        "Distance", commandItem, 1, "Camera trigger distance. 0 to stop triggering."));
                settings.add(
                        createField(SettingsItem.ItemType.TIME, "Shutter integration time",
                                "ms", commandItem, 2, -1, Integer.MAX_VALUE,
                                "Camera shutter integration time. -1 or 0 to ignore."));
                // As a CHECKBOX, createField shows any non-zero parameter 3 as "true" and 0 as
                // "false".
                settings.add(
                        createRangeField(SettingsItem.ItemType.CHECKBOX, "Trigger once immediately",
                                commandItem, 3, "Trigger camera once, immediately"));

                selectedItem = missionItem;
                break;
            }
            case "Change Speed": {

                final ChangeSpeed changeSpeed = (ChangeSpeed) missionItem;
                // Speed is parameter 2 of the change speed command, bounded by the host's speed
                // capabilities, which are 0 without a host.
                settings.add(createField(SettingsItem.ItemType.SPEED, "Speed", "", changeSpeed,
                        2, minSpeed, maxSpeed, "Change flight speed."));
                // Waypoint rows bound after this one take this speed as their default.
                defaultSpeed = changeSpeed.getSpeed();

                selectedItem = missionItem;
                break;
            }

            case "Control Mount": {
                final MountControlItem controlItem = (MountControlItem) missionItem;

                SettingsItem.ItemType edit = SettingsItem.ItemType.EDIT;
                // Pitch, roll and yaw are parameters 1, 2 and 3; yaw here is limited to 0 to 180
                // degrees.
                settings.add(
                        createField(edit, "Pitch", "deg", controlItem, 1, -90, 90, "Set gimbal pitch angle."));
                settings.add(
                        createField(edit, "Roll", "deg", controlItem, 2, -90, 90, "Set gimbal roll angle."));
                settings.add(
                        createField(edit, "Yaw", "deg", controlItem, 3, 0, 180, "Set gimbal yaw angle."));

                selectedItem = missionItem;
                break;
            }
            case "Delay": {
                final DelayItem delayItem = (DelayItem) missionItem;

                SettingsItem.ItemType edit = SettingsItem.ItemType.EDIT;
                // Parameter 1 is a plain delay of up to 86400 seconds; -1 disables it.
                settings.add(
                        createField(edit, "Hold", "s", delayItem, 1, -1, 86400,
                                "Delay the next navigation command a number of seconds. Set to -1 to ignore."));
                // Parameters 2 to 4 hold a UTC time of day; each accepts -1 so the time form can
                // be turned off.
                settings.add(
                        createField(edit, "Hours (UTC)", "h", delayItem, 2, -1, 23,
                                "Delay the next navigation command until a specified time. Set all UTC fields to -1 to ignore."));
                settings.add(
                        createField(edit, "Minutes (UTC)", "min", delayItem, 3, -1, 59,
                                "Delay the next navigation command until a specified time. Set all UTC fields to -1 to ignore."));
                settings.add(
                        createField(edit, "Seconds (UTC)", "s", delayItem, 4, -1, 59,
                                "Delay the next navigation command until a specified time. Set all UTC fields to -1 to ignore."));

                selectedItem = missionItem;
                break;
            }

            // Raw command entry. Command and frame must parse as integers. A bad entry shows a
            // toast and leaves the stored value as it was. These listeners do not call
            // commitMission.
            case "Custom Command": {
                final CustomCommandItem customCommand =
                        (CustomCommandItem) missionItem;
                SettingsItem commandEdit =
                        new SettingsItem("Command", SettingsItem.ItemType.EDIT);
                commandEdit.visible = editable;
                commandEdit.value = String.valueOf(customCommand.getCommand());
                commandEdit.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem commandEdit) {
                        try {
                            customCommand.setCommand(Integer.parseInt(commandEdit.value));
                        } catch (NumberFormatException ex) {
                            UASToolDropDownReceiver.toast("Invalid value for: " +
                                    commandEdit.label);
                        }
                    }
                };
                settings.add(commandEdit);

                SettingsItem frameEdit =
                        new SettingsItem("Frame", SettingsItem.ItemType.EDIT);
                frameEdit.visible = editable;
                frameEdit.value = String.valueOf(customCommand.getFrame());
                frameEdit.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem frameEdit) {
                        try {
                            customCommand.setFrame(Integer.parseInt(frameEdit.value));
                        } catch (NumberFormatException ex) {
                            UASToolDropDownReceiver.toast("Invalid value for: " +
                                    frameEdit.label);
                        }
                    }
                };
                settings.add(frameEdit);

                // Create params 1 - 7
                for (int i = 0; i < 7; i++) {
                    // Final copy of the loop index so each listener writes its own parameter, i +
                    // 1.
                    final int finalI = i;
                    SettingsItem param =
                            new SettingsItem("Param " + (i + 1),
                                    SettingsItem.ItemType.EDIT);
                    if (i == 4)
                        param.label = "Lat/X";
                    else if (i == 5)
                        param.label = "Lon/Y";
                    else if (i == 6)
                        param.label = "Alt/Z";
                    param.visible = editable;
                    param.value = String.valueOf(CommandItem
                            .getParam(customCommand, i + 1));
                    param.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onValueChanged(SettingsItem paramItem) {
                            try {
                                // Parameters accept any double; a parse failure is reported by
                                // label and the parameter keeps its old value.
                                CommandItem.setParam(customCommand,
                                        finalI + 1,
                                        Double.parseDouble(paramItem.value));
                            } catch (NumberFormatException ex) {
                                UASToolDropDownReceiver.toast(
                                        "Invalid value for: " +
                                        paramItem.label);
                            }
                        }
                    };
                    settings.add(param);
                }

                selectedItem = missionItem;
                break;
            }

            // Case order does not affect matching in a switch. INVISIBLE rather than GONE keeps
            // the arrow's space, so row text stays aligned.
            default:
                itemExpand.setVisibility(View.INVISIBLE);
                selectedItem = missionItem;
                break;

            // Survey settings live on a separate screen, so the arrow is removed and the settings
            // button is shown except in drag mode.
            case "Survey":
                itemExpand.setVisibility(View.GONE);

                settingsButton.setVisibility(dragMode ? View.GONE : View.VISIBLE);

                selectedItem = missionItem;
                break;

            // These types add nothing beyond the position fields, but they can still be expanded.
            case "Set Region of Interest":
            case "Rally Point":
            case "VTOL Takeoff":
                selectedItem = missionItem;
                break;

            case "Orbit Point":

                final OrbitPoint2 orbitPoint = (OrbitPoint2) missionItem;

                // Radius comes from parameter 3; a negative value orbits counter-clockwise.
                SettingsItem radius = createRangeField(SettingsItem.ItemType.RANGE, "Radius",orbitPoint, 3, "Orbit radius around waypoint. Positive for clockwise, negative for counter-clockwise.");
                radius.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem radius) {
                        try {
                            double val = Double.parseDouble(radius.value);
                            // The truncated value is stored through both setMaxSpeed and
                            // setRadius; the orbit type listener reads getMaxSpeed back as the
                            // radius when leaving TIME mode on a fixed-wing controller.
                            orbitPoint.setMaxSpeed((int) val);
                            orbitPoint.setRadius((int) val);

                            missionEdit.commitMission();
                        } catch (Exception ex) {
                            UASToolDropDownReceiver.toast("Invalid value for " +
                                    radius.label);
                        }
                    }
                };

                // Follows the orbit's enabled flag rather than editable, so it is turned off while
                // a fixed-wing TIME orbit forces the default radius.
                radius.visible = orbitPoint.enabled;
                settings.add(radius);

                SettingsItem orbitType = new SettingsItem();
                orbitType.itemType = SettingsItem.ItemType.SPINNER;
                // Option values are enum ordinals as strings. The listener indexes
                // OrbitMode.values() with the parsed value, so each entry's value must be the
                // ordinal of the mode it names.
                orbitType.options = new SettingsItem.ChoiceEntry[]{
                        new SettingsItem.ChoiceEntry(
                                String.valueOf(OrbitPoint2.OrbitMode.UNLIMITED.ordinal()),
                                OrbitPoint2.OrbitMode.UNLIMITED.name()),
                        new SettingsItem.ChoiceEntry(
                                String.valueOf(OrbitPoint2.OrbitMode.TURNS.ordinal()),
                                OrbitPoint2.OrbitMode.TURNS.name()),
                        new SettingsItem.ChoiceEntry(
                                String.valueOf(OrbitPoint2.OrbitMode.TIME.ordinal()),
                                OrbitPoint2.OrbitMode.TIME.name())
                };
                orbitType.label = "Orbit Type";
                orbitType.description = "Criteria to determine how long to continue orbiting.\n\n" + OrbitPoint2.OrbitMode.UNLIMITED.name() + " - Orbits until another command is given.\n" + 
                    OrbitPoint2.OrbitMode.TURNS.name() + " - Orbits for a set number of turns\n" + 
                    OrbitPoint2.OrbitMode.TIME.name() + " - Orbits for a set period of time" ;
                
                orbitType.value = String.valueOf(orbitPoint.getMode().ordinal());
                orbitType.visible = editable;
                orbitType.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem item) {
                        int modeIndex = Integer.parseInt(orbitType.value);
                        OrbitPoint2.OrbitMode mode =
                                OrbitPoint2.OrbitMode.values()[modeIndex];
                        orbitPoint.setMode(mode);

                        // On fixed-wing MAVLink controllers a TIME orbit gets the profile's
                        // default radius (50.0 if the capability is missing) and its radius row is
                        // disabled. Any other mode restores the radius from the value kept through
                        // setMaxSpeed.
                        if (uasToolHost instanceof MAVLinkUASItem && ((MAVLinkUASItem)uasToolHost).isFixedWingController()) {
                            if (orbitPoint.getMode() == OrbitPoint2.OrbitMode.TIME) {
                                UASToolDropDownReceiver.showToast("Vehicle only supports default radius for Time Orbits", Toast.LENGTH_LONG);
                                orbitPoint.setRadius(UASItem.getCapabilityValue(uasToolHost, uasToolHost.getProfileName(), "value.route.orbitradius.default", 50.0));
                                orbitPoint.enabled = false;
                            } else {
                                orbitPoint.setRadius(orbitPoint.getMaxSpeed());
                                orbitPoint.enabled = true;
                            }
                        }

                        missionEdit.commitMission();
                    }
                };
                settings.add(orbitType);

                // Index -1 is passed to createField, and the value is then replaced with the
                // orbit's count.
                SettingsItem turns = createRangeField(SettingsItem.ItemType.NUMBER, "Turns",orbitPoint, -1, "Number of turns to orbit the specified location");
                turns.value = String.valueOf(orbitPoint.getCount());
                turns.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem orbitTypeTurns) {
                        try {
                            double val =
                                    Double.parseDouble(
                                            orbitTypeTurns.value);
                            orbitPoint.setTurnLimit((int) val);
                            missionEdit.commitMission();
                        } catch (Exception ex) {
                            UASToolDropDownReceiver.toast("Invalid value for " +
                                    orbitTypeTurns.label);
                        }
                    }
                };
                // Only the row that matches the current mode is added, so changing the mode shows
                // the other row once it is rebound.
                turns.enabled = orbitPoint.getMode() ==
                        OrbitPoint2.OrbitMode.TURNS;
                if (turns.enabled)
                    settings.add(turns);

                // Starts from parameter 1, then is overwritten with the same count used by the
                // turns row; limits are 1 to 1000000 seconds.
                SettingsItem time = createField(SettingsItem.ItemType.TIME,"Time","s",orbitPoint, 1, 1, 1000000,"Period of time to orbit the specified location");
                time.value =
                        String.valueOf(orbitPoint.getCount());
                time.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem orbitTypeTime) {
                        try {
                            double val =
                                    Double.parseDouble(
                                            orbitTypeTime.value);
                            orbitPoint.setTimeLimit((int) val);
                            missionEdit.commitMission();
                        } catch (Exception ex) {
                            UASToolDropDownReceiver.toast("Invalid value for " +
                                    orbitTypeTime.label);
                        }
                    }
                };
                time.enabled = orbitPoint.getMode() ==
                        OrbitPoint2.OrbitMode.TIME;
                if (time.enabled)
                    settings.add(time);

                selectedItem = missionItem;
                break;

            case "Circle Fence":
            // Fences store the Inclusion flag in the overlay's visible field.
            case "Polygon Fence": {
                final MapOverlayBase overlay =
                        (MapOverlayBase) missionItem;

                SettingsItem visible = new SettingsItem();
                visible.itemType = SettingsItem.ItemType.CHECKBOX;
                visible.label = "Inclusion";
                visible.value = overlay.visible + "";
                visible.listener = new SettingsItem.ItemListener() {
                    @Override
                    public void onValueChanged(SettingsItem visible) {
                        boolean isInclusion = Boolean.parseBoolean(
                                visible.value);
                        if (overlay != null) {
                            overlay.visible = isInclusion;
                            // Update fill color to indicate inclusion/exclusion
                            am item = overlay.getMapItem();
                            if (item != null && item instanceof be) {
                                ((be) item)
                                        .setFillColor(
                                                overlay.getFadeColor());
                                missionEdit.task.resetOrigin();
                                missionEdit.task.notifyListener();
                            }
                        }
                    }
                };
                settings.add(visible);

                selectedItem = missionItem;
                break;
            }
        }

        // Expanded rows get a height for the nested settings list: measured the first time a type
        // is shown, then reused from the static cache.
        if (expandedIndex == position) {
            Map<String, Integer> expandedHeightMap = expandedHeights;
            Integer expandedListHeight =
                    expandedHeightMap.get(selectedItem.getType());
            // For example, the first expanded Waypoint fits the list to its rows and stores that
            // height under "Waypoint"; every later Waypoint uses it.
            if (expandedListHeight == null) {
                // First time showing this item type - fit content
                ViewUtils.fitListViewHeight(settingsListView);
                expandedHeightMap.put(selectedItem.getType(),
                        settingsListView.getLayoutParams().height);
            } else {
                // Restore height that was previously set for this item
                ViewGroup.LayoutParams params = settingsListView.getLayoutParams();
                params.height = expandedListHeight;
                settingsListView.setLayoutParams(params);
                settingsListView.requestLayout();
            }
            settingsListView.setVisibility(View.VISIBLE);
            viewCopy.setBackgroundColor(
                    ContextCompat.getColor(getContext(),
                    PluginResources.Color2.darker_gray));
            itemExpand.setImageResource(PluginResources.Drawables.item_open);

            if (scrollPending) {
                // Scroll to this item with a short delay
                missionEdit.scrollToItem(position, 100);
                scrollPending = false;
            }

        } else {
            settingsListView.setVisibility(View.GONE);
            itemExpand.setImageResource(PluginResources.Drawables.item_closed);

            // Collapsed rows at or after the landing start are blue. With landingStartIndex at
            // MAX_VALUE no position qualifies, so all are black.
            if (position >= landingStartIndex) {
                viewCopy.setBackgroundColor(
                        ContextCompat.getColor(getContext(),
                                PluginResources.Color2.highlightBlue));
            } else {
                viewCopy.setBackgroundColor(
                        ContextCompat.getColor(getContext(),
                                PluginResources.Color2.black));
            }
        }
        return viewCopy;
    }

    /**
     * Shorthand for createField with an empty summary and both bounds at 0.
     */
    private SettingsItem createRangeField(SettingsItem.ItemType itemType,
                                          String label, CommandItem command,
                                          int index,
                                          String description) {
        return createField(itemType, label, "", command, index, 0, 0, description);
    }


    /**
     * Builds a settings row bound to one command parameter. A null parameter leaves the row's
     * value unset. CHECKBOX rows show any non-zero value as "true". The listener writes the row's
     * double value back to the same index and commits the mission.
     */
    private SettingsItem createField(SettingsItem.ItemType itemType,
                                     String label, String summary,
                                     final CommandItem command, final int index,
                                     int minValue, int maxValue,
                                     String description) {
        SettingsItem settingsItem = new SettingsItem();
        settingsItem.itemType = itemType;
        settingsItem.label = label;
        settingsItem.description = description;
        settingsItem.summary = summary;
        settingsItem.visible = editable;
        settingsItem.minValue = minValue;
        settingsItem.maxValue = maxValue;

        Double value = CommandItem.getParam(command, index);
        if (value != null) {
            if (itemType == SettingsItem.ItemType.CHECKBOX)
                settingsItem
                        .value = String.valueOf(value != 0);
            else
                settingsItem
                        .setDoubleValue(value);
        }
        settingsItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onValueChanged(SettingsItem item) {
                CommandItem.setParam(command, index,
                        item.getDoubleValue());
                missionEdit.commitMission();
            }
        };
        return settingsItem;
    }

    /**
     * Joins every error whose index matches, each as "- message" followed by its details on the
     * next line. No match gives an empty string, and a null error list gives null.
     */
    private String buildValidationMessages(int index) {
        if (validationErrors == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (TaskValidationError v : validationErrors) {
            if (index == v.getIndex()) {
                builder.append("- ").append(v.getMessage()).append("\n").append(v.getDetails()).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Returns only the first error for the index, without the text before the first colon. For
     * example, "Item 3: Altitude too low" gives "Altitude too low" and "a:b:c" gives "b:c". A
     * message with no colon, or only a trailing one such as "Error:", is returned whole, because
     * split drops trailing empty parts.
     */
    private String getValidationErrorMessage(int index) {
        if (validationErrors == null) {
            return null;
        }
        for (TaskValidationError v : validationErrors) {
            if (index == v.getIndex()) {
                String msg = v.getMessage();
                // Drop the part before the first ":"
                String[] parts = msg.split(":");
                if (parts.length == 1) {
                    return msg;
                } else {
                    return String.join(":",
                            Arrays.copyOfRange(parts, 1, parts.length)).trim();
                }
            }
        }

        return null;
    }

    /**
     * Walks backwards from startIdx inclusive and returns the first set yaw of a Waypoint, Takeoff
     * or Land item, or 0 if none is found. For example, with yaws NaN, 90, NaN at rows 0 to 2, a
     * call for row 2 returns 90.
     */
    private double getPreviousHeading(int startIdx) {
        for (int i = startIdx; i >= 0; i--) {
            double heading = Double.NaN;
            MissionItem item = items.get(i);
            if (item.isType("Waypoint")) {
                heading = ((WaypointItem) item).getYaw();
            } else if (item.isType("Takeoff")) {
                heading = ((TakeoffItem) item).getTakeoffYaw();
            } else if (item.isType("Land")) {
                heading = ((LandItem) item).getLandYaw();
            }
            if (!Double.isNaN(heading))
                return heading;
        }
        return 0;
    }


    /*
    Open the detailed settings screen for an item.
    Only surveys have one.
     */
    private void openSurveySettings(final MissionItem missionItem,
                                    final int idx) {
        switch (missionItem.getType()) {
            case "Survey":

                // Inflated with the plugin context and no parent; the layout's root must be a
                // SurveySettingsScreen for the cast.
                SurveySettingsScreen survey = (SurveySettingsScreen)
                        LayoutInflater.from(missionEdit.getPluginContext())
                                .inflate(
                                        PluginResources.Layout.mission_survey_edit,
                                        null);
                survey.loadSurvey(missionEdit,
                        (SurveyItem) missionItem, idx);
                // missionEdit is both the screen that opens the child and the parent passed to it.
                UASToolScreen screen = missionEdit;
                screen.showChildScreen(survey, screen);
                break;


            default:
                Log.w(TAG,
                        "No settings screen available for type: " +
                                missionItem.getType());
                break;
        }
    }

    /**
     * Unlike startDragMode, this rebinds the rows straight away so the expand arrows and settings
     * return.
     */
    public void stopDragMode() {
        dragMode = false;
        refresh();
    }

    /**
     * Binds a fresh detached view for the index and clicks it. This runs the same expand or
     * collapse logic as a tap and updates expandedIndex and the open item index.
     */
    public void clickItem(int index) {
        View item = getView(index, null, missionEdit.listView);
        item.performClick();
    }

    /**
     * Clearing landingStartIndex first lets the Waypoint rows claim it again during the rebind.
     * The map view's context must be an Activity, since notifyDataSetChanged is posted to its UI
     * thread.
     */
    public void refresh() {
        landingStartIndex = Integer.MAX_VALUE;
        Activity mMainActivity =
                (Activity) UASToolDropDownReceiver.getInstance()
                        .getMapView().getContext();

        mMainActivity.runOnUiThread(this::notifyDataSetChanged);
    }

    public void setHighlightedIndex(int index) {
        highlightedIndex = index;
        refresh();
    }

    /**
     * Rebinding is needed because editable decides row visibility and drag listeners at bind time.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    /**
     * Does not rebind; the new expansion shows on the next refresh or bind.
     */
    public void setExpandedIndex(int expandedIndex) {
        this.expandedIndex = expandedIndex;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show on the next rebind.
     */
    public void setItemNotes(Map<MissionItem, String> notes) {
        itemNotes = notes;
        refresh();
    }

    public void setValidationErrors(List<TaskValidationError> validationErrors) {
        this.validationErrors = validationErrors;
        refresh();
    }

    /**
     * Collapses any open row and tells missionEdit, but does not rebind; the drag handles appear
     * on the next refresh.
     */
    public void startDragMode() {
        dragMode = true;
        expandedIndex = -1;
        missionEdit.setOpenItemIndex(-1);
    }

    /**
     * Starts a platform drag when the handle is touched in drag mode. The index captured at bind
     * time travels as plain clip text.
     */
    private class DragStartListener implements View.OnTouchListener {
        final int itemIndex;

        public DragStartListener(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (dragMode) {
                        // The handle's parent is taken as the view to drag and to draw as the
                        // shadow.
                        View clickedView = (View) v.getParent();
                        View.DragShadowBuilder dsb =
                                new View.DragShadowBuilder(clickedView);

                        // handleDrop parses this text back into the source index.
                        ClipData data = ClipData.newPlainText("",
                                String.valueOf(itemIndex));

                        clickedView.startDrag(data, dsb, clickedView, 0);
                        // Returns false in every case, so the touch is not consumed here.
                        return false;
                    } else {
                        return false;
                    }
            }
            return false;
        }
    }

    /**
     * Per-row drop target. Returning true for every event, including ACTION_DRAG_STARTED, keeps
     * the row receiving the rest of the drag.
     */
    private class DropListener implements View.OnDragListener {

        private final int itemIndex;

        public DropListener(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                // Entering a row and moving over it both update the divider side and the
                // auto-scroll speed.
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Show drop divider
                    updateDividers(v, event);
                    autoScroll(v, event);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    hideDividers(v);
                    break;
                case DragEvent.ACTION_DROP:
                    handleDrop(v, event);
                    break;
                // Every row gets DRAG_ENDED, so all dividers are cleared and scrolling stops
                // whether or not a drop happened.
                case DragEvent.ACTION_DRAG_ENDED:
                    missionEdit.stopAutoScroll();

                    hideDividers(v);

                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    updateDividers(v, event);
                    autoScroll(v, event);
                    break;
            }
            return true;
        }

        private void hideDividers(View v) {
            View topDivider = v.findViewById(PluginResources.ViewIds.divider_top);
            topDivider.setVisibility(View.INVISIBLE);

            View bottomDivider = v.findViewById(PluginResources.ViewIds.divider_bottom);
            bottomDivider.setVisibility(View.INVISIBLE);
        }

        /**
         * Pointer in the lower half shows the bottom divider, otherwise the top one, matching the
         * insertion rule in handleDrop.
         */
        private void updateDividers(View v, DragEvent event) {
            // Show divider on top or bottom depending on event location
            if (event.getY() > v.getHeight() / 2f) {
                View topDivider = v.findViewById(PluginResources.ViewIds.divider_top);
                topDivider.setVisibility(View.INVISIBLE);

                View bottomDivider = v.findViewById(PluginResources.ViewIds.divider_bottom);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                View topDivider = v.findViewById(PluginResources.ViewIds.divider_top);
                topDivider.setVisibility(View.VISIBLE);

                View bottomDivider = v.findViewById(PluginResources.ViewIds.divider_bottom);
                bottomDivider.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Moves the dragged item above or below the target row. The upper half sets j one before
         * the target. The remove shifts later indices, so an upward move inserts at j + 1. For
         * example, moving 2 onto the lower half of row 5 places it after the old row 5, and the
         * upper half places it just before it.
         */
        private void handleDrop(View v, DragEvent event) {
            if (v.getTag().equals(DROPPABLE_TAG)) {
                // Get the item that was dropped
                ClipData data = event.getClipData();
                String sourceText = (String) data.getItemAt(0).getText();
                int i = Integer.parseInt(sourceText);

                // Get new index of the item (above or below target)
                int j = itemIndex;
                if (event.getY() <= v.getHeight() / 2f) {
                    j = j - 1;
                }

                // Transfer the item to the new position
                MissionItem item = items.get(i);
                if (j != i) {
                    items.remove(i);
                    if (j < i) {
                        // The list receives item.copy() rather than the removed object.
                        items.add(j + 1, item.copy());
                    } else {
                        items.add(j, item.copy());
                    }

                    // Reset mode, commit the new mission, and refresh
                    missionEdit.setMode(MissionEdit.Mode.STANDARD);
                    missionEdit.commitMission();
                    refresh();
                }

            }
        }

        /**
         * Picks an auto-scroll speed from where the pointer sits in the list. For example, with
         * the list top at 100 and height 600, y below 300 scrolls up at -5 and below 200 at -10.
         * Above 550 it scrolls down at 5 and above 600 at 10. Anywhere else it stops.
         */
        private void autoScroll(View eventView, DragEvent event) {

            // Get event y coordinate on screen
            Rect eventViewRect = new Rect();
            // Converts the row-relative event position to screen coordinates so it can be compared
            // with the list's screen position.
            eventView.getGlobalVisibleRect(eventViewRect);
            Point eventPoint = new Point(
                    Math.round(eventViewRect.left + event.getX()),
                    Math.round(eventViewRect.top + event.getY())
            );

            int listViewTop = missionEdit.getListViewLocationOnScreen();
            int listViewHeight = missionEdit.getListViewHeight();
            int listViewBottom = listViewTop + listViewHeight;

            // If in top 1/3rd, scroll up
            if (eventPoint.y - listViewTop < listViewHeight / 3) {
                // If in top 1/6th, scroll faster
                if (eventPoint.y - listViewTop < listViewHeight / 6) {
                    missionEdit.startAutoScroll(-10);
                } else {
                    missionEdit.startAutoScroll(-5);
                }
            }
            // If in bottom 1/4th, scroll down
            else if (listViewBottom - eventPoint.y < listViewHeight / 4) {
                // If in bottom 1/6th, scroll faster
                if (listViewBottom - eventPoint.y < listViewHeight / 6) {
                    missionEdit.startAutoScroll(10);
                } else {
                    missionEdit.startAutoScroll(5);
                }
            }
            // Otherwise, stop scrolling
            else {
                missionEdit.stopAutoScroll();
            }
        }
    }
}
