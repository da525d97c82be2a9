/*
 * Provides the abstract base for the screen that creates, imports, edits, validates and removes
 * UAS tasks (routes, missions, surveys and perimeters). The add flow runs showAddTaskMenu, then
 * either showNewTaskDialog or importMissionFile; the dialog's Add button goes to createMissionTask
 * or dispatchTaskType, which opens a child editor screen or builds a route task. Editing opens a
 * matching editor view, each given this screen as a back-reference. Every create, import and
 * validate path ends in TaskManager.saveTask. The mode field, set in attachTo, decides whether the
 * selected UAS item takes part in validation and route conversion.
 */
package com.galdetix.android.uastool.pagers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import talvator.UASTool.PointTask;
import talvator.UASTool.TaskValidator;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.UasUnits;
import talvator.UASTool.GroundClearanceCheck;
import talvator.UASTool.ValidationDialogs;
import talvator.UASTool.ObserverControl;
import talvator.UASTool.TaskValidationError;
import talvator.UASTool.MissionFileReader;
import talvator.UASTool.MissionItem;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.gui.f;
import com.galdetix.android.maps.DoghouseReceiver;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.am;
import com.galdetix.android.routes.RouteMapReceiver;
import com.galdetix.android.toolbar.ToolManagerBroadcastReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.status.StatusFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.AltitudeSettingsScreen;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskEdit;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.android.uastool.tasks.mission.GeofenceEdit;
import com.galdetix.android.uastool.tasks.mission.MissionEdit;
import com.galdetix.android.uastool.tasks.mission.MissionItemSelectorHeader;
import com.galdetix.android.uastool.tasks.mission.MissionItemSelectorView;
import com.galdetix.android.uastool.tasks.mission.MissionSettingsScreen;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.mission.MissionTaskEdit;
import com.galdetix.android.uastool.tasks.mission.RallyEdit;
import com.galdetix.android.uastool.tasks.route.OrbitPointEdit;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.RouteTaskEdit;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASPointEdit;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.UASRouteImport;
import com.galdetix.android.uastool.tasks.route.WayPointEdit;
import com.galdetix.android.uastool.tasks.survey.SurveyScreen;
import com.galdetix.android.uastool.tasks.survey.SurveyTaskEdit;
import com.galdetix.android.uastool.utils.PerimeterScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class MissionManagerScreen
	extends UASToolScreen
{
	private static final String LOG_TAG = "MissionManager";

	/**
	 * Set only in attachTo. OPERATOR is the only mode in which validateTask and addRouteTask pass
	 * the selected item along, and LANDING is the only mode in which the new-task dialog lets the
	 * user pick another platform.
	 */
	protected TasksFragment.Mode mode;

	/**
	 * Lets a view receive the screen that opened it, so it can call back into this screen.
	 */
	public interface MissionManagerBindable
	{
		void setMissionManagerScreen(MissionManagerScreen missionManagerScreen);
	}

	public MissionManagerScreen(final Context context) {
		super(context);
	}

	public MissionManagerScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MissionManagerScreen(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Registered with TaskManager on attach and removed on detach. The same instance must stay in
	 * this field while the screen is attached, because detach removes whatever the field holds at
	 * that moment.
	 */
	public Runnable refreshListener = null;

	/**
	 * Looked up in onAttachedToWindow. It stays null if the layout has no new-task button, and the
	 * enable step then skips it.
	 */
	public ImageButton newTaskButton = null;

	/**
	 * Subclasses supply the action list shown for a task row.
	 */
	public abstract ArrayList<TaskAdapter.TaskAction> buildTaskItems(final Task task);

	public abstract ArrayList<TaskAdapter.TaskAction> buildRouteItems(final Task task);

	/**
	 * Picks the editor by point type. WAYPOINT and ORBITPOINT get inflated editors, and any other
	 * type returns null, which callers report with a toast.
	 */
	protected UASPointEdit createPointEdit(final RouteTask uasRouteTask,
	                                       final UASPoint uasPoint) {
		switch (uasPoint.getPointType()) {
			case WAYPOINT:
				return inflateWayPointEdit(uasRouteTask);
			case ORBITPOINT:
				return inflateOrbitPointEdit(uasRouteTask);
			default:
				return null;
		}
	}

	private OrbitPointEdit inflateOrbitPointEdit(final RouteTask uasRouteTask) {
		OrbitPointEdit orbitPointEdit;

		// Inflates with the screen's own context so the view resolves the plugin's layout
		// resources.
		final Context pluginContext = context;

		orbitPointEdit = (OrbitPointEdit) LayoutInflater.from(pluginContext)
		                                                .inflate(PluginResources.Layout.orbitpoint_edit,
		                                                         null);

		return orbitPointEdit;
	}

	private UASPointEdit inflateWayPointEdit(final RouteTask uasRouteTask) {
		UASPointEdit wayPointEdit;

		final Context pluginContext = context;

		wayPointEdit = (WayPointEdit) LayoutInflater.from(pluginContext)
		                                            .inflate(PluginResources.Layout.waypoint_edit,
		                                                     null);

		return wayPointEdit;
	}

	/**
	 * Prefers "Mission", then "New Route", and otherwise takes the first entry. For ["Survey",
	 * "New Route"] it returns 1; for ["Survey"] or an empty list it returns 0.
	 */
	private int findDefaultTaskIndex(final List<String> taskTypes) {
		int index;

		index = taskTypes.indexOf("Mission");

		if (index < 0) {
			index = taskTypes.indexOf("New Route");
		}

		return (index < 0) ? 0 : index;
	}

	/**
	 * Passes the task to the task's clearance check, when it has one, before TaskManager drops it.
	 */
	public void removeTask(final Task task) {
		final GroundClearanceCheck clearanceCheck = task.getClearanceCheck();

		if (clearanceCheck != null) {
			clearanceCheck.beginTask(task);
		}
		TaskManager.getInstance().removeTask(task);
	}

	/**
	 * Routes each non-mission type named in the dialog to its handler. Mission tasks never come
	 * here, because the Add button sends them to createMissionTask. Any other string only shows a
	 * toast.
	 */
	private void dispatchTaskType(final String taskType,
	                              final String platform,
	                              final UASPoint.AltitudeReference altitudeReference,
	                              final float defaultAltitude) {
		switch (taskType) {
			case "New Route":
				createNewRoute(platform, altitudeReference, defaultAltitude);
				break;

			case "Existing Route":
				importExistingRoute(platform, altitudeReference, defaultAltitude);
				break;

			case "Survey":
				openSurveyScreen(platform, altitudeReference);
				break;

			case "Perimeter":
				openPerimeterScreen(platform, altitudeReference);
				break;

			default:
				UASToolDropDownReceiver.showToast("Unknown task type: " + taskType, Toast.LENGTH_SHORT);
		}
	}

	private void openPerimeterScreen(final String platform, final UASPoint.AltitudeReference altitudeReference) {
		final Context pluginContext = context;

		final PerimeterScreen screen = (PerimeterScreen) LayoutInflater.from(pluginContext)
		                                                               .inflate(PluginResources.Layout.perimeter_layout,
		                                                                        null);

		// The perimeter screen is given this screen as a back-reference; the survey screen below
		// is not.
		screen.setMissionManagerScreen(this);
		screen.setPlatform(platform);
		screen.setAltitudeReference(altitudeReference);

		// Opened as a child of whatever screen the fragment currently shows, so backing out
		// returns there.
		showChildScreen(screen, fragment.getCurrentScreen());
	}

	private void openSurveyScreen(final String platform, final UASPoint.AltitudeReference altitudeReference) {
		final Context pluginContext = context;

		final SurveyScreen screen = (SurveyScreen) LayoutInflater.from(pluginContext)
		                                                         .inflate(PluginResources.Layout.survey_layout,
		                                                                  null);

		screen.setPlatform(platform);
		screen.setAltitudeReference(altitudeReference);

		showChildScreen(screen, fragment.getCurrentScreen());
	}

	/**
	 * The task is saved to TaskManager before its editor opens, so the editor works on a task the
	 * manager already holds. The zOrderHint is the settings screen's colour turned into a string.
	 */
	private void createMissionTask(final String platform,
	                               final String name,
	                               final String zOrderHint,
	                               final UASPoint.AltitudeReference altitudeReference,
	                               final int defaultAltitude,
	                               final double initialSpeed) {
		String senderCallsign = UASToolDropDownReceiver.getInstance().getCallsign();

		MissionTask task = new MissionTask(UUID.randomUUID().toString(),
		                                   senderCallsign,
		                                   name,
		                                   platform,
		                                   Task.TaskOption.NORMAL,
		                                   Task.TaskState.STORED,
		                                   zOrderHint);

		task.setAltitudeReference(altitudeReference);
		task.setDefaultAltitude(defaultAltitude);
		task.setInitialSpeed(initialSpeed);

		TaskManager.getInstance().saveTask(task);
		// Refreshes the task's map drawing with no point selected.
		task.setPointAndRefresh(null, false);

		final Context pluginContext = context;

		// Inflated directly instead of through inflateMissionEdit, because a task made here is
		// always a plain mission.
		final MissionTaskEdit edit = (MissionTaskEdit) LayoutInflater.from(pluginContext)
		                                                             .inflate(PluginResources.Layout.missiontask_edit,
		                                                                      null);
		edit.init(fragment, selectedItem, task);
		edit.setMissionManagerScreen(this);

		showChildScreen(edit, fragment.getCurrentScreen());
	}

	/**
	 * Builds a two-choice menu. Choice 0 opens the new-task dialog and choice 1 imports a plan
	 * file; the menu is dismissed after either choice.
	 */
	public void showAddTaskMenu() {
		String[] items = new String[]{"Create New Task", "Import"};

		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) {
				switch (i) {
					case 0:
						// With no selected UAS item, the platform comes from the stored detect
						// preference. A null or empty result falls back to "None Selected".
						final String platform = (selectedItem != null)
								                       ? selectedItem.getPlatformName()
								                       : UASToolDropDownReceiver.getPreferences()
								                                                .getString("uastool.pref_platform_detect", "None Selected");

						showNewTaskDialog(!TextUtils.isEmpty(platform) ? platform : "None Selected");

						break;
					case 1:
						importMissionFile();
						break;
				}

				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Child editors opened from here use the fragment's home screen as their parent, not the
	 * current screen.
	 */
	public void editPoint(RouteTask routeTask, UASPoint point) {
		UASPointEdit edit = createPointEdit(routeTask, point);

		if (edit == null) {
			UASToolDropDownReceiver.showToast("Unable to edit point - not yet implemented for platform: " + routeTask.getPlatform(), Toast.LENGTH_SHORT);

			return;
		}

		edit.init(fragment, selectedItem, routeTask, point);
		edit.setMissionManagerScreen(this);

		showChildScreen(edit, fragment.homeScreen);
	}

	/**
	 * Finds the task from the tapped map item's metadata. "route_uid" names the task,
	 * "uas_route_id" gives the point index for routes, and "mission_point_title" names the item
	 * for missions. When the map item is not found, nothing happens.
	 */
	public void editRouteByUid(final String uid) {
		am mapItem = MapView.getMapView().getRootGroup().b(uid);

		if (mapItem != null) {
			String routeUid = "";

			if (mapItem.hasMetaValue("route_uid")) {
				routeUid = mapItem.getMetaString("route_uid", "");
			}

			final TaskManager taskManager = TaskManager.getInstance();

			// A missing "route_uid" leaves the uid empty, and the lookup then falls to the
			// "couldn't find route" toast unless a task has that uid.
			Task task = taskManager.getTaskByUid(routeUid);

			if (task instanceof RouteTask) {
				int pointIndex = 0;

				if (mapItem.hasMetaValue("uas_route_id")) {
					pointIndex = mapItem.getMetaInteger("uas_route_id", 0);
				}

				RouteTask routeTask = (RouteTask) task;
				// The metadata index is used directly as a list position, so it must lie within
				// the route's point list. A missing value means point 0.
				UASPoint point = routeTask.getPoints().get(pointIndex);
				UASPointEdit edit = createPointEdit(routeTask, point);

				if (edit == null) {
					UASToolDropDownReceiver.showToast("Unable to edit point - not yet implemented for platform: " + task.getPlatform(), Toast.LENGTH_SHORT);

					return;
				}

				edit.init(fragment, selectedItem, routeTask, point);
				edit.setMissionManagerScreen(this);

				showChildScreen(edit, fragment.homeScreen);

				return;
			} else if (task instanceof MissionTask) {
				String itemTitle = "";

				if (mapItem.hasMetaValue("mission_point_title")) {
					itemTitle = mapItem.getMetaString("mission_point_title", "");
				}
				MissionTask missionTask = (MissionTask) task;
				MissionItem missionItem = missionTask.findItem(itemTitle);
				MissionEdit edit = inflateMissionEdit(missionTask);
				// A mission type with no matching editor returns null here; the method then ends
				// without a toast.
				if (edit != null) {
					edit.initWithSelection(fragment, selectedItem, task, missionItem);
					edit.setMissionManagerScreen(this);

					showChildScreen(edit, fragment.homeScreen);
					return;
				}
			} else {
				UASToolDropDownReceiver.showToast("Unable to edit route - couldn't find route", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Chooses the editor by task class, in order: PointTask opens the survey editor, RouteTask the
	 * route editor, and MissionTask the editor for its mission type. Any other task opens nothing.
	 */
	public void editTask(final Task task) {
		final Context pluginContext;
		TaskEdit taskEdit = null;

		pluginContext = context;

		if (task instanceof PointTask) {
			// The point task is deactivated before its survey editor opens.
			task.deactivate();

			final SurveyTaskEdit edit = (SurveyTaskEdit) LayoutInflater.from(pluginContext)
			                                                           .inflate(PluginResources.Layout.surveytask_edit,
			                                                                    null);
			taskEdit = edit;
		} else if (task instanceof RouteTask) {
			final RouteTaskEdit edit = (RouteTaskEdit) LayoutInflater.from(pluginContext)
			                                                         .inflate(PluginResources.Layout.routetask_edit,
			                                                                  null);
			taskEdit = edit;
		} else if (task instanceof MissionTask) {
			MissionTask selectedTask = (MissionTask) task;
			MissionEdit edit = inflateMissionEdit(selectedTask);
			if (edit != null) {
				taskEdit = edit;
			}
		}

		if (taskEdit != null) {
			taskEdit.init(fragment, selectedItem, task);
			taskEdit.setMissionManagerScreen(this);

			// The parent screen is this screen itself, unlike the point and route-by-uid paths,
			// which use the home screen.
			showChildScreen(taskEdit, this);
		}
	}

	/**
	 * Static so it can be called without a screen, which is why it takes its context from the
	 * drop-down receiver. MISSION, RALLY and FENCE each get their own layout, and any other type
	 * returns null.
	 */
	public static MissionEdit inflateMissionEdit(MissionTask task) {
		Context context = UASToolDropDownReceiver.getInstance().getContext();
		MissionEdit edit = null;
		if (task.getMissionType() == MissionTask.MissionType.MISSION) {
			edit = (MissionTaskEdit) LayoutInflater.from(context)
			                                       .inflate(PluginResources.Layout.missiontask_edit, null);
		} else if (task.getMissionType() == MissionTask.MissionType.RALLY) {
			edit = (RallyEdit) LayoutInflater.from(context)
			                                 .inflate(PluginResources.Layout.rally_edit, null);
		} else if (task.getMissionType() == MissionTask.MissionType.FENCE) {
			edit = (GeofenceEdit) LayoutInflater.from(context)
			                                    .inflate(PluginResources.Layout.geofence_edit, null);
		}
		return edit;
	}

	/**
	 * Opens a file browser at the last browse folder, or the external storage root the first time,
	 * filtered to .plan and .json files.
	 */
	public void importMissionFile() {
		final SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
		final String startPath = prefs.getString("uastool.pref_ui_mission_browse_location", Environment.getExternalStorageDirectory().getPath());

		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.showFileBrowser("Select File to Import", startPath, new String[]{"plan", "json"}, new f.a() {
			@Override
			public void a() {

			}

			@Override
			public void a(File selected) {
				// Remembers the chosen file's folder so the next import starts there.
				prefs.edit().putString("uastool.pref_ui_mission_browse_location", selected.getParent()).apply();

				Task task = MissionFileReader.readMission(selected, (selectedItem != null) ? selectedItem.getPlatformName() : UASToolDropDownReceiver.getDefaultPlatform());
				if (task != null) {
					// The file name minus its extensions becomes the task name. Each existing
					// mission with the same name appends " (1)" once, in list order: importing
					// "area.plan" when "area" exists gives "area (1)".
					String taskName = selected.getName().replace(".plan", "").replace(".json", "");
					List<Task> currentTasks = TaskManager.getInstance().getTasks(null, new Task.TaskType[]{Task.TaskType.MISSION}, null, null);
					for (Task t : currentTasks) {
						if (t.getName().equals(taskName)) {
							taskName += " (1)";
						}
					}
					task.setName(taskName);

					TaskManager.getInstance().saveTask(task);
				} else {
					// A null result from the reader means the file could not be parsed; nothing is
					// saved in that case.
					UASToolDropDownReceiver.showMessage("Could not read plan file");
				}
			}
		}, true);
	}

	/**
	 * Shows the mission items matching the editor's filter in a dialog. Choosing one passes its
	 * uid back to the editor and closes the dialog.
	 */
	public void showMissionItemSelector(final MissionTaskEdit edit) {
		final Context context = UASToolDropDownReceiver.getInstance().getContext();

		MissionItemSelectorView selectorView = (MissionItemSelectorView) LayoutInflater.from(context).inflate(PluginResources.Layout.mission_item_selector, null);
		selectorView.setSource(edit.getFilter());

		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setCustomView(selectorView);
		final AlertDialog dialog = builder.setNeutralButtonId(PluginResources.StringIds.close, null).create();

		// The header is added only when a subclass overrides hasSelectorHeader, which returns
		// false here.
		if (hasSelectorHeader()) {
			MissionItemSelectorHeader header = (MissionItemSelectorHeader) LayoutInflater.from(context).inflate(PluginResources.Layout.mission_item_selector_header, null);
			header.setSelectorView(selectorView);
			dialog.setCustomTitle(header);
		}

		selectorView.addListener(new MissionItemSelectorView.ItemSelectionListener() {
			@Override
			public void onItemSelected(final String uid) {
				edit.onItemSelected(uid);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Subclasses override this to give the item selector dialog a header view.
	 */
	public boolean hasSelectorHeader() {
		return false;
	}

	/** True where the vehicle keeps missions on board, which the screen then reads and edits. */
	public boolean supportsOnboardMissions() {
		return false;
	}

	public TasksFragment.Mode getMode() {
		return mode;
	}

	/**
	 * May return null, so callers such as showTask and onTaskHidden check for it.
	 */
	public abstract TasksFragment getCurrentTasksFragment();

	/**
	 * Stores the errors on the selected item under the task uid, shows result dialogs only when
	 * save is true, and always sets the validation state and saves the task.
	 */
	public void validateAndSave(Task task, List<TaskValidationError> errors, boolean save) {
		if (selectedItem != null) {
			selectedItem.setTaskValidation(task.getUid(), errors);
		}

		if (save) {
			if (errors.isEmpty()) {
				ValidationDialogs.showValid(getCurrentTasksFragment(), task);
			} else {
				// When errors exist, the clearance check is applied before the warnings appear.
				// Continuing from the warnings reopens the task's editor.
				GroundClearanceCheck clearanceCheck = task.getClearanceCheck();
				if (clearanceCheck != null) {
					clearanceCheck.applyClearance(task);
				}
				ValidationDialogs.showWarnings(errors, new ValidationDialogs.Callback() {
					@Override
					public void onContinue() {
						editTask(task);
					}
				});
			}
		}

		// Any unrecoverable error marks the whole task invalid
		Task.ValidationState validationState = Task.ValidationState.VALID;
		// Only errors that are not recoverable change the state, and the loop stops at the first
		// one.
		for (TaskValidationError error : errors) {
			if (!error.isRecoverable()) {
				validationState = Task.ValidationState.INVALID;
				break;
			}
		}

		// For example, errors of [recoverable, unrecoverable] give INVALID, and errors that are
		// all recoverable give VALID even though warnings were shown.
		task.setValidationState(validationState);
		TaskManager.getInstance().saveTask(task);
	}

	/**
	 * Brings the task up in this screen's list; with showType the list switches to the task's
	 * mission type first.
	 */
	public void showTask(final Task task, final boolean showType) {
		final TasksFragment tasks = getCurrentTasksFragment();
		if (tasks == null)
			return;
		// The mission-type filter changes only for mission tasks; any other task just triggers the
		// refresh.
		if (showType && task instanceof MissionTask) {
			tasks.setTaskFilter(((MissionTask) task).getMissionType());
			tasks.setFilter();
		}
		tasks.refresh();
	}

	/** The task was hidden from the map: the list redraws its state. */
	public void onTaskHidden(final Task task) {
		final TasksFragment tasks = getCurrentTasksFragment();
		if (tasks != null)
			tasks.refresh();
	}

	/**
	 * The user flag is passed on as validateAndSave's save flag, so it decides whether dialogs
	 * appear. Only OPERATOR mode validates against the selected item; the other modes pass null.
	 */
	public void validateTask(Task task, boolean user) {
		UASItem item = (mode == TasksFragment.Mode.OPERATOR ? selectedItem : null);
		List<TaskValidationError> errors = TaskValidator.validate(task, item);

		validateAndSave(task, errors, user);
	}

	/**
	 * With no fragment attached, this does nothing.
	 */
	public void close() {
		if (fragment == null) {
			return;
		}

		fragment.closeFragment();
	}

	@Override
	public void attachTo(UASItem uasItem, UASToolFragment parent) {
		super.attachTo(uasItem, parent);

		// LANDING covers having no item or running inside the status fragment. Otherwise an
		// ObserverControl item gives OBSERVER and any other item gives OPERATOR.
		if ((uasItem == null) || (parent instanceof StatusFragment)) {
			mode = TasksFragment.Mode.LANDING;
		} else {
			if (uasItem instanceof ObserverControl) {
				mode = TasksFragment.Mode.OBSERVER;
			} else {
				mode = TasksFragment.Mode.OPERATOR;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Looked up before the setup hooks run, so subclasses can use newTaskButton inside
		// setupAddButton.
		newTaskButton = findViewById(PluginResources.ViewIds.new_task_btn);

		if (refreshListener != null) {
			final TaskManager taskManager = TaskManager.getInstance();

			taskManager.addRefreshListener(refreshListener);
		}

		setupHelpButton();

		setupAddButton();

		// Once the hooks have run, the button is enabled only if the selected item can edit. With
		// no selected item, its state stays as the hooks left it.
		if ((selectedItem != null) && (newTaskButton != null)) {
			newTaskButton.setEnabled(selectedItem.canEdit());
		}
	}

	public abstract void setupHelpButton();

	public abstract void setupAddButton();

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (refreshListener != null) {
			final TaskManager taskManager = TaskManager.getInstance();

			taskManager.removeRefreshListener(refreshListener);
		}
	}

	/**
	 * Builds the add-task dialog. The platform and task-type spinners, a mission settings panel
	 * and an altitude panel are linked so the visible panel follows the chosen type.
	 */
	protected void showNewTaskDialog(final String defaultPlatform) {
		// The platform list comes from UASItem for the new-route, existing-route and mission
		// capabilities.
		final ArrayList<String> platformItems = UASItem.getPlatforms(new String[]{"capability.task.newroute",
		                                                                          "capability.task.existroute",
		                                                                          "capability.task.mission"
		                                                             }, false);

		final Context pluginContext = context;

		View dialogLayout = LayoutInflater.from(pluginContext)
		                                  .inflate(PluginResources.Layout.new_task_layout, null);

		final PluginSpinner platformSpinner = dialogLayout.findViewById(PluginResources.ViewIds.new_task_platform_value);

		final ArrayAdapter<String> platformAdapter = new ArrayAdapter<>(pluginContext, PluginResources.Layout.spinner_text_white_view, platformItems);
		platformAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		platformSpinner.setAdapter(platformAdapter);
		platformSpinner.setSelection(platformAdapter.getPosition(defaultPlatform), false);
		// The platform can be changed only in LANDING mode; in the other modes it stays fixed to
		// the default platform.
		platformSpinner.setEnabled(mode == TasksFragment.Mode.LANDING);

		final PluginSpinner taskTypeSpinner = dialogLayout.findViewById(PluginResources.ViewIds.new_task_type_value);
		final ArrayList<String> taskItems = UASItem.getTaskTypes(selectedItem, defaultPlatform);
		final ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(pluginContext, PluginResources.Layout.spinner_text_white_view, taskItems);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taskTypeSpinner.setAdapter(typeAdapter);
		taskTypeSpinner.setSelection(findDefaultTaskIndex(taskItems));

		final MissionSettingsScreen settingsScreen = dialogLayout.findViewById(PluginResources.ViewIds.new_task_mission_settings);
		// A draft mission feeds the settings panel its defaults. It is never saved;
		// createMissionTask builds a new task from the panel's values.
		MissionTask task = new MissionTask(UUID.randomUUID().toString(), platformSpinner.getSelectedItem().toString());
		task.setName(Task.TaskType.MISSION + "-" + UasUnits.formatUtcTimestamp());
		settingsScreen.setMission(task);
		settingsScreen.setUASItem(this.selectedItem);
		settingsScreen.useSetupLayout();
		settingsScreen.setVisibility("Mission".equals(taskTypeSpinner.getSelectedItem()) ? View.VISIBLE : View.GONE);

		final AltitudeSettingsScreen routeSettingsScreen = dialogLayout.findViewById(PluginResources.ViewIds.task_altitude_settings);
		routeSettingsScreen.setUASItem(this.selectedItem);
		routeSettingsScreen.setPlatform(platformSpinner.getSelectedItem().toString());

		// Mission shows only the mission panel. New and Existing Route show the altitude panel
		// with initial altitude enabled, Perimeter and Survey show it with initial altitude
		// disabled, and anything else hides it. The listener below repeats this rule, so change
		// both together.
		if ("New Route".equals(taskTypeSpinner.getSelectedItem()) || "Existing Route".equals(taskTypeSpinner.getSelectedItem())) {
			routeSettingsScreen.setInitialAltitudeEnabled(true);
			routeSettingsScreen.setVisibility(View.VISIBLE);
		} else if ("Perimeter".equals(taskTypeSpinner.getSelectedItem()) || "Survey".equals(taskTypeSpinner.getSelectedItem())) {
			routeSettingsScreen.setInitialAltitudeEnabled(false);
			routeSettingsScreen.setVisibility(View.VISIBLE);
		} else {
			routeSettingsScreen.setVisibility(View.GONE);
		}

		platformSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				// ArrayAdapter built from a list uses that list as its storage, so clear and
				// addAll change taskItems, and the default index below is taken from the new
				// types.
				typeAdapter.clear();
				typeAdapter.addAll(UASItem.getTaskTypes(selectedItem, platformAdapter.getItem(position)));
				typeAdapter.notifyDataSetChanged();
				taskTypeSpinner.setSelection(findDefaultTaskIndex(taskItems));
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) { /* Do nothing */ }
		});

		taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				if ("Mission".equals(taskTypeSpinner.getSelectedItem())) {
					settingsScreen.setVisibility(View.VISIBLE);
				} else {
					settingsScreen.setVisibility(View.GONE);
				}

				if ("New Route".equals(taskTypeSpinner.getSelectedItem()) || "Existing Route".equals(taskTypeSpinner.getSelectedItem())) {
					routeSettingsScreen.setInitialAltitudeEnabled(true);
					routeSettingsScreen.setVisibility(View.VISIBLE);
				} else if ("Perimeter".equals(taskTypeSpinner.getSelectedItem()) || "Survey".equals(taskTypeSpinner.getSelectedItem())) {
					routeSettingsScreen.setInitialAltitudeEnabled(false);
					routeSettingsScreen.setVisibility(View.VISIBLE);
				} else {
					routeSettingsScreen.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> adapterView) { /* Do Nothing */ }
		});

		AlertDialogBuilder builder = new AlertDialogBuilder(selectedItem);
		builder.setCustomView(dialogLayout);
		builder.setTitle("Add New Task");
		// Reads both spinners at click time. Mission takes its name, colour, altitude and speed
		// from the mission panel; every other type takes its altitude settings from the altitude
		// panel.
		builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) {
				final String taskType = (String) taskTypeSpinner.getSelectedItem();
				final String platform = (String) platformSpinner.getSelectedItem();
				if ("Mission".equals(taskType)) {
					createMissionTask(platform, settingsScreen.getName(), String.valueOf(settingsScreen.getColor()), settingsScreen.getAltitudeReference(), settingsScreen.getInitialAltitude(), settingsScreen.getInitialSpeed());
				} else {
					dispatchTaskType(taskType, platform, routeSettingsScreen.getAltitudeReference(), routeSettingsScreen.getAltitude());
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) { /* Do Nothing */ }
		});
		builder.create().show();
	}

	/**
	 * With nothing to import, it shows a toast and stops. Otherwise it opens the import screen
	 * with the platform and altitude choices from the dialog.
	 */
	protected void importExistingRoute(final String platform, final UASPoint.AltitudeReference altitudeReference, final float defaultAltitude) {
		ArrayList<com.galdetix.android.routes.f> atakRoutes = RouteMapReceiver.a().f();

		if ((atakRoutes == null) || atakRoutes.isEmpty()) {
			UASToolDropDownReceiver.showToast("No ATAK routes to import", Toast.LENGTH_SHORT);

			return;
		}

		final Context pluginContext = context;

		UASRouteImport uasri = (UASRouteImport) LayoutInflater.from(pluginContext)
		                                                      .inflate(PluginResources.Layout.uasroute_import,
		                                                               null);

		uasri.init(this, platform, altitudeReference, defaultAltitude);
		showChildScreen(uasri, fragment.getCurrentScreen());
	}

	/**
	 * An empty platform falls back to the selected item's platform name, or to the receiver's
	 * default name when nothing is selected.
	 */
	public void addRouteTask(final com.galdetix.android.routes.f atakRoute,
	                         final String platform,
	                         final UASPoint.AltitudeReference altitudeReference,
	                         final float defaultHeight) {
		final String actualPlatform;
		UASRoute uasRoute;

		if (TextUtils.isEmpty(platform)) {
			actualPlatform = (selectedItem != null)
					                 ? selectedItem.getPlatformName()
					                 : UASToolDropDownReceiver.getInstance().getDefaultName();
		} else {
			actualPlatform = platform;
		}

		// Only OPERATOR mode passes the selected item into the conversion; OBSERVER, LANDING and
		// any other mode pass null.
		switch (mode) {
			case OPERATOR:
				uasRoute = RouteTask.fromHostRoute(atakRoute, selectedItem, actualPlatform, altitudeReference, defaultHeight);
				break;

			case OBSERVER:
				uasRoute = RouteTask.fromHostRoute(atakRoute, null, actualPlatform, altitudeReference, defaultHeight);
				break;

			case LANDING:
			default:
				uasRoute = RouteTask.fromHostRoute(atakRoute, null, actualPlatform, altitudeReference, defaultHeight);
				break;
		}

		// The new task gets a fresh uid, the local callsign, a name made from the ROUTE type and a
		// UTC timestamp, and the z-order hint "-1".
		RouteTask routeTask = new RouteTask(uasRoute,
		                                    UUID.randomUUID().toString(),
		                                    UASToolDropDownReceiver.getInstance().getCallsign(),
		                                    Task.TaskType.ROUTE + "-" + UasUnits.formatUtcTimestamp(),
		                                    actualPlatform,
		                                    Task.TaskOption.NORMAL,
		                                    Task.TaskState.STORED,
		                                    String.valueOf(-1),
		                                    false);
		// Validation runs with the user flag set, so its result dialogs appear, and it saves the
		// task. It is then saved once more and its map drawing refreshed.
		validateTask(routeTask, true);
		TaskManager.getInstance().saveTask(routeTask);
		routeTask.setPointAndRefresh(null, false);
	}

	protected void createNewRoute(final String platform, final UASPoint.AltitudeReference altitudeReference, final float defaultHeight) {
		MapView mapView = MapView.getMapView();

		// Without a map view no route is started.
		if (mapView == null) {
			return;
		}

		final com.galdetix.android.routes.f route = RouteMapReceiver.a().d(UUID.randomUUID().toString());

		route.setTitle(Task.TaskType.ROUTE + "-" + UasUnits.formatUtcTimestamp());
		// The new route is tagged with entry "user" and made visible before editing starts. The
		// bundle carries its uid to the route edit tool.
		route.setMetaString("entry", "user");

		RouteMapReceiver.a().b().d(route);
		route.setVisible(true);

		Bundle bundle = new Bundle();
		bundle.putString("routeUID", route.getUID());

		// Turns the drawn route into a task once the route editing tool ends
		ToolManagerBroadcastReceiver.a().a(new com.galdetix.android.toolbar.d() {
			public void a(final com.galdetix.android.toolbar.c tool, final Bundle extras) {
			}

			public void a(final com.galdetix.android.toolbar.c tool) {
				// The listener removes itself first, so it acts only once for this editing
				// session.
				ToolManagerBroadcastReceiver.a().b(this);

				// A route left with no points counts as cancelled and becomes no task.
				if (!route.getPointMapItems().isEmpty()) {
					addRouteTask(route, platform, altitudeReference, defaultHeight);
				} else {
					UASToolDropDownReceiver.showToast("New route creation cancelled", Toast.LENGTH_SHORT);
				}

				RouteMapReceiver.a().b().g(route);
				DoghouseReceiver.a().b().e();
			}
		});

		// Starts route editing for the uid in the bundle. The listener registered above finishes
		// the work when editing ends.
		ToolManagerBroadcastReceiver.a().a("com.galdetix.android.maps.route.EDIT_ROUTE", bundle);
	}
}
