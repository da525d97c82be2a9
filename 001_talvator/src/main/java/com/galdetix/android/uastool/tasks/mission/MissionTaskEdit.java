/*
 * Editor view for building a vehicle mission, with the items shown in a list. Button taps go
 * through onItemSelected. Items that need no map input are appended at once. Location and survey
 * items switch to ACTIVE mode, which starts point selection or polygon drawing, and the broadcast
 * receiver built in init returns the chosen point through handlePointSelected. setMode resets
 * every button, applies the new mode, then scans the items from the end to choose between the
 * takeoff, RTL, set-ROI and cancel-ROI buttons. Validation errors are recomputed after changes,
 * new ones are toasted, and saving warns while any remain. init must run before the view is
 * attached, because onAttachedToWindow reads task and binds the views that setMode uses.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ListUtils;
import talvator.UASTool.LocationItem;
import talvator.UASTool.MissionItem;
import talvator.UASTool.MissionRepository;
import talvator.UASTool.MissionValidator;
import talvator.UASTool.NumberUtils2;
import talvator.UASTool.SurveyItem;
import talvator.UASTool.TakeoffItem;
import talvator.UASTool.TaskValidationError;
import talvator.UASTool.ChangeSpeed;

import com.galdetix.android.drawing.mapItems.c;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.toolbar.ToolManagerBroadcastReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MissionTaskEdit
        extends MissionEdit
        implements MissionTask.MissionChangeListener {

    /**
     * Tag used for this class's debug log output.
     */
    private static final String TAG = "MissionTaskEdit";
    /**
     * Prefix stripped from broadcast action names so that the rest, with underscores read as
     * spaces, gives the item type.
     */
    private static final String PACKAGE_PREFIX
            = "com.galdetix.android.uastool.tasks.mission.";
    /**
     * Preference key that stores whether the quick-add button bar was last left open.
     */
    private static final String PREF_BUTTONBAR_OPEN
            = "pref_taskedit_buttonbar_open";

    private TextView nameView;
    private LinearLayout itemButtonBar;
    private Button cancelButton;
    private Button saveButton;
    private ImageButton settingsButton;
    private ImageButton takeoffButton;
    private ImageButton waypointButton;
    private ImageButton roiButton;
    private ImageButton cancelRoiButton;
    private ImageButton orbitButton;
    private ImageButton surveyButton;
    private ImageButton rtlButton;
    private ImageButton toggleButton;
    private ImageButton addButton;
    private ImageButton editButton;

    /**
     * The mode last applied by this class's setMode; the edit button and the drag-mode check read
     * it.
     */
    private MissionEdit.Mode currentMode = MissionEdit.Mode.STANDARD;
    /**
     * Item type being placed on the map while in ACTIVE mode, null otherwise; a second tap on the
     * same type cancels placement.
     */
    private String activeItemType;
    /**
     * Created on the first showSettingsScreen call and reused after that.
     */
    private MissionSettingsScreen settingsScreen;
    /**
     * Cached by getFilter on first use; later calls return the same instance.
     */
    private MissionRepository filter;

    /**
     * Holds only errors that point at an item (index zero or more); the list adapter and the save
     * button both read it.
     */
    private final List<TaskValidationError> validationErrors
            = new ArrayList<>();

    public MissionTaskEdit(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps an item type to its quick-add button so ACTIVE mode can mark it selected; other types
     * give null, and no button is selected.
     */
    private ImageButton getButtonForItem(final String item) {
        switch (item) {
            case "Takeoff":
                return takeoffButton;
            case "Waypoint":
                return waypointButton;
            case "Orbit Point":
                return orbitButton;
            case "Set Region of Interest":
                return roiButton;
            case "Survey":
                return surveyButton;
            default:
                return null;
        }
    }

    /**
     * Add a takeoff location at Home if the mission has no location item yet
     * and return true if a takeoff was added
     *
     * @return True if a takeoff was added
     */
    private boolean addTakeoffAtHome() {
        // No UAS item
        if (uasItem == null) {
            // No vehicle, so there is no home point to use.
            return false;
        }
        // Skip if the mission already has a location item
        for (MissionItem item : task.getItems()) {
            if (item instanceof LocationItem) {
                // Any existing location item, not only a takeoff, stops the automatic takeoff.
                return false;
            }
        }
        // Get home
        GeoPoint home = uasItem.getHomePoint();
        if (NumberUtils2.isInvalid(home)) {
            return false;
        }
        LocationItem takeoff = new TakeoffItem();
        // Keeps home's latitude and longitude but uses the mission's last altitude. For example,
        // home at (lat, lon, 0) with a last altitude of 50 gives a takeoff at (lat, lon, 50).
        home = new GeoPoint(home.getLatitude(), home.getLongitude(),
                task.getLastAltitude());
        takeoff.setPoint(home);
        task.addItem(takeoff);
        // Redraws the list and reruns validation for the new item.
        refresh();
        return true;
    }

    private void hideButton(final ImageButton button) {
        button.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    private void showSettingsScreen() {
        // Inflated and bound to the current task and vehicle only once; later calls show the same
        // screen without binding it again.
        if (settingsScreen == null) {
            settingsScreen = (MissionSettingsScreen) LayoutInflater.from(context)
                    .inflate(PluginResources.Layout.missionsettings_layout, null);
            settingsScreen.setMission(task);
            settingsScreen.setUASItem(uasItem);
        }
        showChildScreen(settingsScreen, this);
    }

    /**
     * Synchronized so that two calls on this view cannot interleave the clear and refill of
     * validationErrors.
     */
    private synchronized void refreshValidationErrors() {
        final List<TaskValidationError> errors =
                MissionValidator.validate(task, uasItem);
        final List<TaskValidationError> oldErrors =
                ListUtils.toUnmodifiableList(validationErrors);
        validationErrors.clear();
        String newError = null;
        for (TaskValidationError error : errors) {
            // Errors with a negative index belong to no item and are not kept here.
            if (error.getIndex() < 0) {
                continue;
            }
            // Only errors missing from the previous run count as new. One new error toasts its own
            // message, two or more toast a general message. For example, going from [A] to [A, B]
            // toasts B's message, and going from [A] to [B, C] toasts the general one.
            if (!oldErrors.contains(error)) {
                if (newError == null) {
                    newError = error.getMessage();
                } else {
                    newError = "Mission has multiple validation errors";
                }
            }
            validationErrors.add(error);
        }
        if (newError != null) {
            UASToolDropDownReceiver.toast(newError);
        }
        listAdapter.setValidationErrors(validationErrors);
    }

    /**
     * Returns 1 when shown and 0 when hidden, so that callers can add up how many buttons the
     * filter allows. A null filter hides the button.
     */
    private int setButtonVisibleFor(final ImageButton button,
                                    final String item) {
        final MissionRepository filter = getFilter();
        int res;
        if (filter != null && filter.isAllowed(item)) {
            res = 1;
            button.setVisibility(View.VISIBLE);
        } else {
            res = 0;
            button.setVisibility(View.GONE);
        }
        return res;
    }

    /**
     * Applies the filter to the five quick-add buttons, then decides whether the bar or the
     * mission name fills the header.
     */
    private void updateButtonBarVisibility() {
        int total = 0;
        total += setButtonVisibleFor(takeoffButton, "Takeoff");
        total += setButtonVisibleFor(waypointButton, "Waypoint");
        total += setButtonVisibleFor(orbitButton, "Orbit Point");
        total += setButtonVisibleFor(roiButton,
                "Set Region of Interest");
        total += setButtonVisibleFor(surveyButton, "Survey");
        // Hide the toggle button if fewer than three buttons are available
        if (total < 3) {
            toggleButton.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.VISIBLE);
            itemButtonBar.setVisibility(View.GONE);
            return;
        }
        toggleButton.setVisibility(View.VISIBLE);
        // Check the saved user preference for the button bar visibility
        boolean buttonBarVisible = UASToolDropDownReceiver.getPrefs().getBoolean(
                MissionTaskEdit.PREF_BUTTONBAR_OPEN, false);
        // The preference is false by default, so the bar starts closed. The two toggle icons show
        // whether it is open.
        if (buttonBarVisible) {
            nameView.setVisibility(View.INVISIBLE);
            toggleButton.setImageDrawable(context.getDrawable(
                    PluginResources.Drawables.buttons));
            itemButtonBar.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            toggleButton.setImageDrawable(context.getDrawable(
                    PluginResources.Drawables.buttons_white));
            itemButtonBar.setVisibility(View.GONE);
        }
    }

    private void showValidationWarningDialog() {
        // The save button's label (its default text, or "Reupload" for a running mission) is used
        // in both the message and the confirm button.
        final String save = saveButton.getText().toString();
        final StringBuilder message = new StringBuilder("Are you sure want to "
                + save.toLowerCase() + " while the following errors are "
                + "present? This may cause issues uploading or executing "
                + "the mission.");
        message.append("\n\n");
        message.append("Errors:\n");
        for (TaskValidationError error : validationErrors) {
            message.append("- ");
            message.append(error.getMessage());
            message.append("\n");
        }
        new AlertDialogBuilder(uasItem)
                .setTitle("Warning: Validation Errors")
                .setMessage(message)
                .setPositiveButton(save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming uploads even though errors remain; the cancel button only
                        // closes the dialog.
                        MissionTaskEdit.this.upload();
                    }
                })
                .setNegativeButtonId(PluginResources.StringIds.cancel, null)
                .show();
    }

    @Override
    protected void setMode(Mode mode) {
        // Reset button visibility
        deleteButton.setEnabled(openItemIndex >= 0);
        deleteButton.setVisibility(View.VISIBLE);
        takeoffButton.setSelected(false);
        waypointButton.setSelected(false);
        orbitButton.setSelected(false);
        roiButton.setSelected(false);
        surveyButton.setSelected(false);
        settingsButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        editButton.setSelected(false);
        editButton.setVisibility(View.VISIBLE);
        listAdapter.setEditable(true);
        saveButton.setVisibility(View.VISIBLE);
        // Re-applies the filter, so the takeoff and ROI buttons start visible again before the
        // scan below hides one of them.
        updateButtonBarVisibility();

        // Stop drag mode when changing from edit mode
        if (currentMode == Mode.EDIT && mode != Mode.EDIT) {
            listAdapter.stopDragMode();
        }

        // Enable/disable upload button based on if there are any items
        saveButton.setEnabled(!task.getItems().isEmpty());

        switch (mode) {
            case STANDARD:
                activeItemType = null;
                updateButtonBarVisibility();
                break;
            case EDIT:
                activeItemType = null;
                editButton.setSelected(true);
                deleteButton.setEnabled(false);
                listAdapter.startDragMode();
                break;
            case ACTIVE:
                // ACTIVE expects activeItemType to be set by onItemSelected first.
                final ImageButton button = getButtonForItem(activeItemType);
                if (button != null) {
                    button.setSelected(true);
                }
                // A survey needs a drawn boundary, which comes back through onPolygonDrawn; every
                // other type is a single point, which comes back through handlePointSelected.
                if (activeItemType.equals("Survey")) {
                    startPolygonDraw();
                } else {
                    startPointSelection(activeItemType);
                }
                updateButtonBarVisibility();
                break;
        }

        // Walks the items from last to first. The newest Return to Launch, Land or spatial item
        // sets hasReturnItem, and the newest Set or Cancel ROI item sets hasCancelROI. The walk
        // stops once both are found, and an empty mission skips it.
        boolean hasReturnItem = false;
        boolean hasCancelROI = false;
        int index = task.getItems().size() - 1;
        while (index >= 0) {
            if (!hasReturnItem) {
                // A mission that already ends in Return to Launch or Land keeps the defaults from
                // the reset above.
                if (task.getItem(index).isType("Return to Launch")
                        || task.getItem(index).isType("Land")) {
                    hasReturnItem = true;
                } else if (task.getItem(index).isSpatial()) {
                    // A spatial item comes last: hide takeoff, offer RTL
                    hideButton(takeoffButton);
                    setButtonVisibleFor(rtlButton, "Return to Launch");
                    hasReturnItem = true;
                }
            }
            if (!hasCancelROI) {
                // Whichever ROI item comes latest decides the buttons. After a cancel, only Set
                // ROI is offered; after a set, only Cancel ROI is offered.
                if (task.getItem(index).isType("Cancel Region of Interest")) {
                    hasCancelROI = true;
                    setButtonVisibleFor(roiButton, "Set Region of Interest");
                    hideButton(cancelRoiButton);
                } else if (task.getItem(index).isType("Set Region of Interest")) {
                    hasCancelROI = true;
                    hideButton(roiButton);
                    setButtonVisibleFor(cancelRoiButton,
                            "Cancel Region of Interest");
                }
            }
            index--;
            if (hasReturnItem && hasCancelROI) {
                break;
            }
        }
        if (activeItemType == null) {
            ToolManagerBroadcastReceiver.getInstance().b();
        }
        // Assigned last so the drag-mode check above compares against the previous mode; the
        // base class's mode is the one its Back (onBackPressed) reads.
        currentMode = mode;
        this.mode = mode;
    }

    @Override
    protected void onPolygonDrawn(c polygon) {
        SurveyItem grid = new SurveyItem();

        ArrayList points = new ArrayList<>();
        Collections.addAll(points, polygon.getPoints());
        grid.setBoundary(points);

        // Copy mission parameters from the mission and the UAS item
        grid.setAltitudeReference(task.getAltitudeReference());
        // The new survey uses the mission's altitude reference and last altitude, fixed overlaps
        // of 50 percent side and 60 percent front, a camera pitch of -75, and the mission's
        // initial speed, or the default speed when that speed is NaN.
        grid.setAltitude(task.getLastAltitude());
        grid.setSideOverlap(50);
        grid.setCameraPitch(-75);
        grid.setFrontOverlap(60);
        grid.setSpeed(Double.isNaN(task.getInitialSpeed()) ? MissionTask.defaultSpeed : task.getInitialSpeed());
        // The camera's field of view is copied only when a vehicle is known; otherwise the survey
        // keeps its own camera settings.
        if (uasItem != null) {
            grid.getCameraSettings().setHfov(uasItem.getHorizontalFov());
            grid.getCameraSettings().setVfov(uasItem.getVerticalFov());
        }

        grid = grid.generate();
        // A null result adds nothing and shows no message; a result with no waypoints is treated
        // as a boundary too small to cover.
        if (grid != null) {
            if (!grid.getWaypoints().isEmpty()) {
                task.addItem(grid);
            } else {
                UASToolDropDownReceiver.toast(
                        "Error creating survey: shape is too small");
            }
        }
        polygon.removeFromGroup();
        setMode(MissionEdit.Mode.STANDARD);

        task.resetOrigin();
        listAdapter.refresh();
    }

    @Override
    protected void handlePointSelected(final Intent intent, String item) {
        if (activeItemType == null) {
            AtakBroadcast.getInstance().a(receiver);
        }
        super.handlePointSelected(intent, item);
        refreshValidationErrors();
    }

    @Override
    protected void cancelShapeCreation() {
        super.cancelShapeCreation();
        setMode(Mode.STANDARD);
    }

    @Override
    public void refreshTask() {
        task.resetOrigin();
    }

    @Override
    public void insertItem(final SurveyItem grid,
                           final int index) {
        // Swaps the survey into the given position instead of appending it.
        task.replaceItem(grid, index);
    }

    @Override
    public void scrollToItem(int index, int y) {
        listView.smoothScrollToPositionFromTop(index, 0, y);
    }

    @Override
    public void onMissionChanged(MissionTask missionTask) {
        this.task = missionTask;
        missionTask.resetOrigin();
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        refreshValidationErrors();
    }

    public void onItemSelected(String item) {
        // Choosing the type that is already being placed cancels placement.
        if (item.equals(activeItemType)) {
            setMode(Mode.STANDARD);
            return;
        }
        MissionItem missionItem = MissionItem.forType(item);
        if (missionItem == null) {
            Log.d(TAG, "Got null mission item");
            return;
        }
        // Surveys and location items need map input; every other type is appended at the end at
        // once.
        if (missionItem.isType("Survey") || missionItem instanceof LocationItem) {
            // A new takeoff is placed at home when possible
            if (missionItem.isType("Takeoff") && addTakeoffAtHome()) {
                return;
            }
            // the map shows beside the editor first: its new attach puts the editor in STANDARD
            UASToolDropDownReceiver.getInstance().showMap();
            activeItemType = item;
            setMode(Mode.ACTIVE);
        } else {
            if (missionItem.isType("Change Speed")) {
                ((ChangeSpeed) missionItem).setSpeed(
                        Double.isNaN(task.getInitialSpeed()) ? MissionTask.defaultSpeed : task.getInitialSpeed());
            }
            task.addItem(missionItem);
            task.resetOrigin();
            setMode(Mode.STANDARD);
        }
    }

    /**
     * Get the mission item filter for the currently selected UAS
     *
     * @return Mission item filter
     */
    public MissionRepository getFilter() {
        if (filter == null) {
            // Built from the vehicle and the task's hardware name on first use. It controls which
            // quick-add buttons appear.
            final String hwName = ((Task) task).getHardwareName();
            filter = MissionRepository.create(uasItem,
                    hwName);
        }
        return filter;
    }

    @Override
    protected List<TaskValidationError> getValidationErrors() {
        return validationErrors;
    }

    /**
     * Shows a hint with the given title and body on a long press. Returning true marks the long
     * press as handled, so no click follows it.
     */
    public View.OnLongClickListener createLongClickHandler(final String title,
                                                           final String body) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                UASToolDropDownReceiver.getInstance().showHint(title, body);
                return true;
            }
        };
    }

    @Override
    public void refresh() {
        // Base refresh first, so validation runs on the refreshed mission.
        super.refresh();
        refreshValidationErrors();
    }

    @Override
    protected void onAttachedToWindow() {
        // Binds every view and listener, then applies STANDARD mode. Views must be found before
        // updateButtonBarVisibility and setMode run, since both use them.
        super.onAttachedToWindow();

        itemButtonBar = findViewById(PluginResources.ViewIds.item_buttons);
        // Toggle the item button bar
        toggleButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_toggle_btns);
        // Stores the opposite of the bar's current state, then redraws from that stored value: a
        // closed (GONE) bar saves true and opens.
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save preference for future use
                UASToolDropDownReceiver.getPrefs()
                        .edit()
                        .putBoolean(PREF_BUTTONBAR_OPEN,
                                itemButtonBar.getVisibility()
                                        == View.GONE)
                        .apply();
                MissionTaskEdit.this.updateButtonBarVisibility();
            }
        });
        toggleButton.setOnLongClickListener(createLongClickHandler(
                "Toggle Button",
                "Show or hide button bar for quickly adding common mission items"));
        final String name = ((Task) task).getName();
        nameView = findViewById(
                PluginResources.ViewIds.missiontaskedit_name);
        nameView.setText(name);

        // Delete selected mission item
        deleteButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteItem();
            }
        });
        deleteButton.setOnLongClickListener(createLongClickHandler(
                "Delete Button",
                "Delete selected item"));

        // Settings
        settingsButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_settings);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsScreen();
            }
        });
        settingsButton.setOnLongClickListener(createLongClickHandler(
                "Settings Button",
                "Open settings screen"));

        // Takeoff
        takeoffButton = findViewById(
                PluginResources.ViewIds.takeoff_button);
        takeoffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Takeoff");
            }
        });
        takeoffButton.setOnLongClickListener(createLongClickHandler(
                "Takeoff",
                "Add new takeoff item"));

        // Waypoint
        waypointButton = findViewById(
                PluginResources.ViewIds.waypoint_button);
        waypointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Waypoint");
            }
        });
        waypointButton.setOnLongClickListener(createLongClickHandler(
                "Waypoint",
                "Add new waypoint item"));

        // Orbit
        orbitButton = findViewById(
                PluginResources.ViewIds.orbit_button);
        orbitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Orbit Point");
            }
        });
        orbitButton.setOnLongClickListener(createLongClickHandler(
                "OrbitPoint",
                "Add new OrbitPoint item"));

        // Region of Interest
        roiButton = findViewById(
                PluginResources.ViewIds.roi_button);
        roiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Set Region of Interest");
            }
        });
        roiButton.setOnLongClickListener(createLongClickHandler(
                "Region of Interest",
                "Add new ROI item"));

        // Cancel Region of Interest
        cancelRoiButton = findViewById(
                PluginResources.ViewIds.cancel_roi_button);
        cancelRoiButton.setVisibility(View.GONE);
        cancelRoiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Cancel Region of Interest");
            }
        });
        cancelRoiButton.setOnLongClickListener(createLongClickHandler(
                "Reset ROI",
                "Add new Reset ROI item"));

        // Survey
        surveyButton = findViewById(
                PluginResources.ViewIds.survey_button);
        surveyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Survey");
            }
        });
        surveyButton.setOnLongClickListener(createLongClickHandler(
                "Survey",
                "Add new survey item"));

        // Return to Launch
        rtlButton = findViewById(
                PluginResources.ViewIds.rtl_button);
        rtlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected("Return to Launch");
            }
        });
        rtlButton.setOnLongClickListener(createLongClickHandler(
                "Return to Launch",
                "Add new RTL item"));

        // Show available tool buttons
        updateButtonBarVisibility();

        // Add item menu
        addButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_plus);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                missionManagerScreen.showMissionItemSelector(MissionTaskEdit.this);
            }
        });
        addButton.setOnLongClickListener(createLongClickHandler(
                "Add New Mission Item",
                "Select new mission item to add it to the "
                        + "end of the mission"));

        // Edit items
        editButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_edit);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit button switches between drag-to-reorder mode and STANDARD.
                if (currentMode == Mode.EDIT) {
                    setMode(Mode.STANDARD);
                } else {
                    setMode(Mode.EDIT);
                }
            }
        });
        editButton.setOnLongClickListener(createLongClickHandler(
                "Edit Button",
                "Drag items from the double lines to reorder them or "
                        + "click again to cancel"));

        listView = findViewById(
                PluginResources.ViewIds.missiontaskedit_item_list);
        // The adapter gets the task's item list, its initial speed and the vehicle; labels and
        // highlight are set before it is attached.
        listAdapter = new MissionItemAdapter(getPluginContext(),
                task.getItems(), this,
                task.getInitialSpeed(), uasItem);
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        listView.setAdapter(listAdapter);

        cancelButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmQuit();
            }
        });
        // Upload/reupload
        saveButton = findViewById(
                PluginResources.ViewIds.missiontaskedit_save);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads at once when there are no item errors; otherwise asks for confirmation
                // first.
                if (getValidationErrors().isEmpty()) {
                    upload();
                } else {
                    showValidationWarningDialog();
                }
            }
        });
        // A running mission's save label reads "Reupload", and the validation dialog uses that
        // label too.
        if (isRunning) {
            saveButton.setText("Reupload");
        }
        // Start placing a preselected item
        if (selectedItem != null) {
            selectItem();
            // Make sure the item only gets selected once
            selectedItem = null;
        }
        // Applied after any preselected item so the buttons and save state match the mission.
        setMode(MissionEdit.Mode.STANDARD);
        refreshValidationErrors();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void init(final UASToolFragment pager,
                     final UASItem recipient,
                     final Task task) {
        super.init(pager, recipient, task);
        // Receiver for mission item broadcasts
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String item;
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                item = action.replace(MissionTaskEdit.PACKAGE_PREFIX,
                        "").replace("_", " ");
                handlePointSelected(intent, item);
            }
        };
    }

    @Override
    protected void upload() {
        // The base upload runs first; the mission is then sent only when the task is not running
        // and a vehicle is known.
        super.upload();
        // a mission that is not running is sent as the vehicle's mission (a running one is
        // restarted by the base upload)
        if (!isRunning && uasItem != null)
            uasItem.uploadMission(task);
        // Reset after every upload, whichever branch ran.
        task.resetOrigin();
    }
}
