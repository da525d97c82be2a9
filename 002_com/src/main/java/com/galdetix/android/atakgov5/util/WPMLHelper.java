/*
 * Turns a UASRoute into a waypoint mission KMZ file and drives the aircraft's waypoint mission
 * manager through stopping, uploading and starting a mission. doMission registers the state and
 * executing-info listeners on the current manager and stops any mission in progress;
 * initRouteMission then writes the KMZ and queues a KmzUploadTask, whose callback calls
 * launchMission after the upload. The upload and the start each run on their own thread, which
 * waits until the shared lastMissionState is READY and is woken by missionStateListener's
 * notifyAll on that listener's monitor. The shared static fields currentMissionId,
 * lastMissionState, missionCallback and waitingForReady link these steps. missionCallback fires on
 * a FINISHED-then-READY update when no thread is waiting for READY, and is then cleared.
 */
package com.galdetix.android.atakgov5.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.uastool.tasks.route.GeoPoint;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.WayPoint;

import dji.sdk.wpmz.jni.JNIWPMZManager;
import dji.sdk.wpmz.value.mission.ActionAircraftHoverParam;
import dji.sdk.wpmz.value.mission.ActionAircraftRotateYawParam;
import dji.sdk.wpmz.value.mission.ActionFocusParam;
import dji.sdk.wpmz.value.mission.ActionGimbalRotateParam;
import dji.sdk.wpmz.value.mission.ActionSetFocusTypeParam;
import dji.sdk.wpmz.value.mission.ActionTakePhotoParam;
import dji.sdk.wpmz.value.mission.GimbalHeadingYawBase;
import dji.sdk.wpmz.value.mission.SurfaceFollowParam;
import dji.sdk.wpmz.value.mission.Wayline;
import dji.sdk.wpmz.value.mission.WaylineActionCameraFocusType;
import dji.sdk.wpmz.value.mission.WaylineActionGroup;
import dji.sdk.wpmz.value.mission.WaylineActionInfo;
import dji.sdk.wpmz.value.mission.WaylineActionNodeList;
import dji.sdk.wpmz.value.mission.WaylineActionTreeNode;
import dji.sdk.wpmz.value.mission.WaylineActionTrigger;
import dji.sdk.wpmz.value.mission.WaylineActionTriggerType;
import dji.sdk.wpmz.value.mission.WaylineActionType;
import dji.sdk.wpmz.value.mission.WaylineActionsRelationType;
import dji.sdk.wpmz.value.mission.WaylineAltitudeMode;
import dji.sdk.wpmz.value.mission.WaylineCoordinateMode;
import dji.sdk.wpmz.value.mission.WaylineCoordinateParam;
import dji.sdk.wpmz.value.mission.WaylineDroneInfo;
import dji.sdk.wpmz.value.mission.WaylineDroneType;
import dji.sdk.wpmz.value.mission.WaylineExecuteAltitudeMode;
import dji.sdk.wpmz.value.mission.WaylineExecuteMissionConfig;
import dji.sdk.wpmz.value.mission.WaylineExecuteWaypoint;
import dji.sdk.wpmz.value.mission.WaylineExitOnRCLostAction;
import dji.sdk.wpmz.value.mission.WaylineExitOnRCLostBehavior;
import dji.sdk.wpmz.value.mission.WaylineFinishedAction;
import dji.sdk.wpmz.value.mission.WaylineFlyToWaylineMode;
import dji.sdk.wpmz.value.mission.WaylineGimbalActuatorRotateMode;
import dji.sdk.wpmz.value.mission.WaylineLocationCoordinate2D;
import dji.sdk.wpmz.value.mission.WaylineLocationCoordinate3D;
import dji.sdk.wpmz.value.mission.WaylineMission;
import dji.sdk.wpmz.value.mission.WaylineMissionConfig;
import dji.sdk.wpmz.value.mission.WaylinePayloadInfo;
import dji.sdk.wpmz.value.mission.WaylinePositioningType;
import dji.sdk.wpmz.value.mission.WaylineTemplate;
import dji.sdk.wpmz.value.mission.WaylineTemplateType;
import dji.sdk.wpmz.value.mission.WaylineTemplateWaypointInfo;
import dji.sdk.wpmz.value.mission.WaylineWaypoint;
import dji.sdk.wpmz.value.mission.WaylineWaypointGimbalHeadingMode;
import dji.sdk.wpmz.value.mission.WaylineWaypointGimbalHeadingParam;
import dji.sdk.wpmz.value.mission.WaylineWaypointPitchMode;
import dji.sdk.wpmz.value.mission.WaylineWaypointTurnMode;
import dji.sdk.wpmz.value.mission.WaylineWaypointTurnParam;
import dji.sdk.wpmz.value.mission.WaylineWaypointYawMode;
import dji.sdk.wpmz.value.mission.WaylineWaypointYawParam;
import dji.sdk.wpmz.value.mission.WaylineWaypointYawPathMode;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.aircraft.waypoint3.WaylineExecutingInfoListener;
import dji.v5.manager.aircraft.waypoint3.WaypointMissionExecuteStateListener;
import dji.v5.manager.aircraft.waypoint3.WaypointMissionManager;
import dji.v5.manager.aircraft.waypoint3.model.WaylineExecutingInfo;
import dji.v5.manager.aircraft.waypoint3.model.WaypointMissionExecuteState;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so every caller in the process shares one mission manager, one pending
 * callback, one mission id and one last state.
 */
@SuppressWarnings({"UnnecessaryLocalVariable", "unused"})
public class WPMLHelper {
	public static final String TAG = "WPMLHelper";

	public static final boolean ENABLE_DEBUG = false;

	// Fixed air route speed written into the execute config; the mission config and the template
	// take the first route point's speed instead.
	public static final double DEFAULT_SPEED = 8.0;
	// Written next to the take-off or route speed in both mission configs, whatever the route's
	// own fastest point speed from getMaxSpeed is.
	public static final double MAX_SPEED = 20.0;

	// Assigned only in doMission, when the SDK singleton differs from the one held. stopMission,
	// pauseMission, resumeMission and KmzUploadTask dereference it, so doMission has to run first.
	public static WaypointMissionManager missionManager;
	// True from doMission until its runWhenReady thread stops waiting. It stops a READY update from firing
	// missionCallback, which by then already belongs to the next mission.
	public static boolean waitingForReady;
	// Stored by doMission. missionStateListener fires it and then clears it when a FINISHED state
	// is followed by READY while no thread waits for READY.
	@Nullable
	public static CommonCallbacks.CompletionCallback missionCallback;
	// Name of the mission that startMission last started successfully; cleared on each READY
	// update. stopMission and isMissionInProgress treat null as nothing running.
	@Nullable
	public static String currentMissionId;
	// Most recent state from missionStateListener, and null until the first update. runWhenReady
	// keeps waiting while it is anything but READY, null included.
	@Nullable
	public static WaypointMissionExecuteState lastMissionState;

	/* Public methods */

	public static void doMission(UASRoute route, UASInterface.ActionCallback callback, CommonCallbacks.CompletionCallback missionCallback) {
		// Whether stopping the running mission succeeds or fails, the same upload path follows.
		// startRouteMission only forwards to initRouteMission, so a failed stop still generates
		// and queues the new KMZ.
		LogHelper.logDebug(TAG, "doMission - route points: " + route.getPointCount());

		setWaitingForReady(true);
		WPMLHelper.missionCallback = missionCallback;

		// Listeners are registered only when the SDK returns a different manager instance, so
		// repeat calls with the same instance add no duplicates. The old instance has all its
		// listeners cleared so its updates no longer reach the shared state.
		WaypointMissionManager mgr = WaypointMissionManager.getInstance();
		if (missionManager != mgr) {
			if (missionManager != null) {
				LogHelper.logDebug(TAG, "doMission - WaypointMissionManager instance has changed");
				missionManager.clearAllWaypointMissionExecuteStateListener();
				missionManager.clearAllWaylineExecutingInfoListener();
			}
			missionManager = mgr;
			missionManager.addWaypointMissionExecuteStateListener(getMissionStateListener());
			missionManager.addWaylineExecutingInfoListener(executingInfoListener);
		}

		// isMissionInProgress needs a currentMissionId, which a successful startMission sets;
		// without one, this goes straight to the upload.
		if (isMissionInProgress()) {
			LogHelper.logDebug(TAG, "doMission - Stopping mission in progress");
			stopMission(new CommonCallbacks.CompletionCallback() {
				@Override
				public void onFailure(@NonNull IDJIError error) {
					LogHelper.logDebug(TAG, "doMission - stopMission - Failed to stop mission in progress: " + error);
					startRouteMission(route, callback);
				}

				@Override
				public void onSuccess() {
					startRouteMission(route, callback);
				}
			});
		} else {
			// Skip stopping the mission if we know it isn't in progress
			initRouteMission(route, callback);
		}
	}

	//region Action stuff
	public static void addActionInfoWithValue(List<WaylineActionInfo> actionInfos, WaylineActionType actionType, @Nullable Double actionValue) {
		// The new WaylineActionInfo gets the list's current size as its id, so ids run 0, 1, 2 in
		// insertion order. Only the parameter slot for actionType is filled. Types outside the
		// switch get an info with every parameter null.
		boolean takePhoto = false;
		boolean setFocusType = false;
		boolean gimbalRotate = false;
		boolean hover = false;
		boolean rotateYaw = false;
		boolean focus = false;

		switch (actionType) {
			case SET_FOCUS_TYPE:
				setFocusType = true;
				break;
			case FOCUS:
				focus = true;
				break;
			case GIMBAL_ROTATE:
				// Gimbal rotation and yaw rotation have no default, so a missing value stops the
				// build here with a message naming the type.
				if (actionValue == null) {
					throw new NullPointerException("GIMBAL_ROTATE specified with null actionValue");
				}
				gimbalRotate = true;
				break;
			case ROTATE_YAW:
				if (actionValue == null) {
					throw new NullPointerException("ROTATE_YAW specified with null actionValue");
				}
				rotateYaw = true;
				break;
			case TAKE_PHOTO:
				takePhoto = true;
				break;
			case HOVER:
				// HOVER is the only valued type with a default: a null duration becomes 1.
				if (actionValue == null) {
					LogHelper.logDebug(TAG, "HOVER specified with null actionValue, using default");
					actionValue = 1d;
				}
				hover = true;
				break;
		}

		// actionValue is read only by the gimbal, hover and yaw slots; for SET_FOCUS_TYPE, FOCUS
		// and TAKE_PHOTO it is ignored.
		actionInfos.add(new WaylineActionInfo(actionInfos.size(), actionType,
				takePhoto ? createTakePhotoParam() : null,
				null,
				null,
				focus ? createFocusParam() : null,
				null,
				null,
				setFocusType ? createSetFocusTypeParam() : null,
				null,
				null,
				gimbalRotate ? createGimbalRotateParam(actionValue) : null,
				null,
				null,
				null,
				hover ? new ActionAircraftHoverParam(actionValue) : null,
				rotateYaw ? new ActionAircraftRotateYawParam(actionValue, WaylineWaypointYawPathMode.FOLLOW_BAD_ARC) : null,
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null));
	}

	// For GIMBAL_ROTATE or ROTATE_YAW this throws NullPointerException, since no value is passed.
	public static void addActionInfo(List<WaylineActionInfo> actionInfos, WaylineActionType actionType) {
		addActionInfoWithValue(actionInfos, actionType, null);
	}

	// Returns a fresh list, so the actions of each group number from 0. START gives five actions
	// (ids 0 to 4) and NONE gives one 1-second hover. The rotate types give three or five yaw
	// actions. WAYLINE, TIMELAPSE_START, TIMELAPSE_END and GIMBAL_PITCH give an empty list.
	public static List<WaylineActionInfo> buildActionInfos(ActionGroupType actionGroupType) {
		List<WaylineActionInfo> actionInfos = new ArrayList<>();
		switch (actionGroupType) {
			case START:
				// Rotate gimbal to looking down
				addActionInfoWithValue(actionInfos, WaylineActionType.GIMBAL_ROTATE, -90d);
				// Hover half a second
				addActionInfoWithValue(actionInfos, WaylineActionType.HOVER, 0.5d);
				// Set focus type
				addActionInfo(actionInfos, WaylineActionType.SET_FOCUS_TYPE);
				// Focus
				addActionInfo(actionInfos, WaylineActionType.FOCUS);
				// Hover leaving 1 second
				addActionInfoWithValue(actionInfos, WaylineActionType.HOVER, 1d);
				break;
			case WAYLINE:
				break;
			case NONE:
				addActionInfoWithValue(actionInfos, WaylineActionType.HOVER, 1d);
				break;
			case TIMELAPSE_END:
				break;
			case GIMBAL_PITCH:
				// The gimbal rotation is added by addActionGroupWithValue
				break;
			case ROTATE_CCW_360:
				// Each step lowers the heading by 179 degrees, wrapping at 360: 358 to 179, then
				// 179 to 0.
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 358d);
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 179d);
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 0d);
				break;
			case ROTATE_CCW_720:
				// The same pattern over five steps, each a 179-degree drop. 356 goes to 177, 177
				// goes down through 360 to 358, then to 179 and 0.
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 356d);
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 177d);
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 358d);
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 179d);
				addActionInfoWithValue(actionInfos, WaylineActionType.ROTATE_YAW, 0d);
				break;
		}
		return actionInfos;
	}

	// The group id is the list's current size, and the group covers route point indexes point1 to
	// point2. Triggers default to REACH_POINT, and only TIMELAPSE_START switches to
	// BETWEEN_ADJACENT_POINTS. Every group gets the same single-node action tree from
	// createActionNodeLists.
	public static void addActionGroupWithValue(List<WaylineActionGroup> actionGroups, ActionGroupType actionGroupType, int point1, int point2, @Nullable Double gimbalPitch) {
		final List<WaylineActionInfo> actionInfos = buildActionInfos(actionGroupType);
		WaylineActionTriggerType actionTriggerType = WaylineActionTriggerType.REACH_POINT;

		switch (actionGroupType) {
			case TIMELAPSE_START:
				actionTriggerType = WaylineActionTriggerType.BETWEEN_ADJACENT_POINTS;
				break;
			case GIMBAL_PITCH:
				// GIMBAL_PITCH starts from the empty list that buildActionInfos returns for it, so
				// the rotation added here is action 0 and the group's only action.
				if (gimbalPitch == null) {
					throw new NullPointerException("GIMBAL_PITCH type specified with null gimbalPitch");
				}
				addActionInfoWithValue(actionInfos, WaylineActionType.GIMBAL_ROTATE, gimbalPitch);
				break;
		}

		actionGroups.add(new WaylineActionGroup(actionGroups.size(), point1, point2,
				createActionTrigger(actionTriggerType),
				createActionNodeLists(), actionInfos));
	}

	// For GIMBAL_PITCH this throws, since no pitch is passed; addGimbalPitchGroup supplies one.
	public static void addActionGroup(List<WaylineActionGroup> actionGroups, ActionGroupType actionGroupType, int point1, int point2) {
		addActionGroupWithValue(actionGroups, actionGroupType, point1, point2, null);
	}

	public static void addGimbalPitchGroup(List<WaylineActionGroup> actionGroups, int point1, int point2, @NonNull Double gimbalPitch) {
		addActionGroupWithValue(actionGroups, ActionGroupType.GIMBAL_PITCH, point1, point2, gimbalPitch);
	}

	// Groups are attached to the 0-based index i of route.getPoints(). For each point, the pitch
	// group comes before any rotate group. For example, point 2 with pitch -45 and ROTATE_CCW_360
	// gives a group on 2..2 rotating the gimbal to -45, then a group on 2..2 with the three yaw
	// turns.
	public static List<WaylineActionGroup> buildActionGroups(List<UASPoint> points) {
		final List<WaylineActionGroup> actionGroups = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			UASPoint point = points.get(i);

			Integer gimbalPitch = point.getGimbalPitch();
			if (gimbalPitch != null) {
				addGimbalPitchGroup(actionGroups, i, i, gimbalPitch.doubleValue());
			}

			if (point instanceof WayPoint) {
				WayPoint waypoint = (WayPoint) point;
				WayPoint.Action action = waypoint.getAction();

				if (action != null) {
					// WayPoint actions other than the two rotations add no group.
					switch (action) {
						case ROTATE_CCW_360:
							addActionGroup(actionGroups, ActionGroupType.ROTATE_CCW_360, i, i);
							break;
						case ROTATE_CCW_720:
							addActionGroup(actionGroups, ActionGroupType.ROTATE_CCW_720, i, i);
							break;
					}
				}
			}
		}
		// A route with no pitch or rotate action still gets one group, a 1-second hover at point
		// 0, so the group list is never empty.
		if (actionGroups.isEmpty()) {
			addActionGroup(actionGroups, ActionGroupType.NONE, 0, 0);
		}
		return actionGroups;
	}
	public static String setCurrentMissionId(String missionId) {
		currentMissionId = missionId;
		return missionId;
	}

	public static ActionFocusParam createFocusParam() {
		return new ActionFocusParam(0, null, false, 0d, 0d, 0d, 0d, true);
	}

	// Absolute-angle rotation with the aircraft as the heading reference; gimbalPitch is the only
	// value the caller supplies.
	public static ActionGimbalRotateParam createGimbalRotateParam(double gimbalPitch) {
		return new ActionGimbalRotateParam(0, WaylineGimbalActuatorRotateMode.ABSOLUTE_ANGLE,
				true, gimbalPitch, false, 0d, true, 0d, false, 10d,
				GimbalHeadingYawBase.AIRCRAFT);
	}

	public static ActionSetFocusTypeParam createSetFocusTypeParam() {
		return new ActionSetFocusTypeParam(0, null, WaylineActionCameraFocusType.MANUAL);
	}

	public static ActionTakePhotoParam createTakePhotoParam() {
		return new ActionTakePhotoParam(0, null, null, "point1");
	}
	//endregion

	//region Utility Methods
	/**
	 * Run the task on a new thread once the last mission state is READY. The thread waits
	 * until this is true.
	 * @param task The task to run when the state becomes READY
	 */
	public static void runWhenReady(Runnable task) {
		// The READY check and the wait share the missionStateListener monitor that
		// onMissionStateUpdate notifies, so the loop re-checks the state on every wake-up. If the
		// state is already READY, the task runs at once, but always on the new thread, never on
		// the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (getMissionStateListener()) {
					while (getLastMissionState() != WaypointMissionExecuteState.READY) {
						LogHelper.logDebug(TAG, "waitForReadyState - lastMissionState: " + getLastMissionState());
						// Re-raised on each pass, so a READY that arrives while this thread still
						// waits cannot fire missionCallback.
						setWaitingForReady(true);
						try {
							getMissionStateListener().wait();
						} catch (InterruptedException e) {
							LogHelper.logDebug(TAG, "waitForReadyState - interrupted: " + e.getMessage());
						}
					}
				}
				// Cleared before the task runs, so the next FINISHED-then-READY sequence can fire
				// missionCallback again.
				setWaitingForReady(false);
				task.run();
			}
		}).start();
	}

	// Returns 0 for a route without points or without any positive speed; speeds 5, 12 and 8 give
	// 12.
	public static double getMaxSpeed(UASRoute route) {
		double maxSpeed = 0;
		for (UASPoint p : route.getPoints()) {
			double speed = p.getSpeed();
			if (speed > maxSpeed) {
				maxSpeed = speed;
			}
		}
		return maxSpeed;
	}

	// Reads only the last point's finish action. The route needs at least one point, since an
	// empty list makes the get on index -1 throw. A null or unmapped action gives NO_ACTION.
	public static WaylineFinishedAction getFinishedAction(UASRoute route) {
		WaylineFinishedAction finishedAction;
		final List<UASPoint> points = route.getPoints();
		final UASPoint last = points.get(points.size() - 1);

		UASPoint.FinishAction action = last.getFinishAction();
		if (action != null) {
			switch (action) {
				case LAND_AT_LAST:
					finishedAction = WaylineFinishedAction.AUTO_LAND;
					break;
				case HOVER_AT_FIRST_WAYPOINT:
					finishedAction = WaylineFinishedAction.GOTO_FIRST_WAYPOINT;
					break;
				case GO_HOME_LAND:
					finishedAction = WaylineFinishedAction.GO_HOME;
					break;
				default:
					finishedAction = WaylineFinishedAction.NO_ACTION;
			}
		} else {
			finishedAction = WaylineFinishedAction.NO_ACTION;
		}

		return finishedAction;
	}
	//endregion

	//region KML generation and mission creation methods
	public static void generateKmz(@NonNull String filePathName, @NonNull UASRoute route) {
		// getPoint is 1-based here, as in createExecuteWaypoints, so point 1 is the first route
		// point. Its position becomes the take-off point, and its speed becomes the initial speed
		// for both the mission config and the template.
		LogHelper.logDebug(TAG, "generateKmz - route: " + route);
		final UASPoint start = route.getPoint(1);
		WaylineMissionConfig missionConfig = createMissionConfig(start.getGeoPoint(),
				start.getSpeed(), route);
		WaylineExecuteMissionConfig executeMissionConfig = createExecuteMissionConfig(route);
		List<WaylineTemplate> templateList = createTemplateList(route, start.getSpeed(), getMaxSpeed(route));
		List<Wayline> waylineList = createWaylineList(route);
		generateKmzFile(filePathName, missionConfig, executeMissionConfig, templateList,
				waylineList);
	}

	/**
	 * Generate a kmz file from the given configuration data
	 */
	public static void generateKmzFile(@NonNull String fileName,
	                                   @NonNull WaylineMissionConfig waylineMissionConfig,
	                                   @NonNull WaylineExecuteMissionConfig waylineExecuteMissionConfig,
	                                   @NonNull List<WaylineTemplate> waylineTemplateList,
	                                   @NonNull List<Wayline> waylineList) {
		// Each call writes a fresh WaylineMission stamped with the current time and passes empty
		// lists for the two remaining list arguments.
		JNIWPMZManager.generateKMZFile("1.0", createMission(),
				waylineMissionConfig,
				waylineTemplateList,
				waylineList,
				waylineExecuteMissionConfig,
				new ArrayList<>(),
				new ArrayList<>(),
				fileName);
	}

	public static WaylineExecuteMissionConfig createExecuteMissionConfig(@Nullable UASRoute route) {
		final WaylineFlyToWaylineMode waylineMode = WaylineFlyToWaylineMode.SAFELY;
		WaylineFinishedAction finishType = WaylineFinishedAction.NO_ACTION;
		// A null route gives NO_ACTION; otherwise the finish action comes from the last route
		// point.
		if (route != null) {
			finishType = getFinishedAction(route);
		}
		final WaylineExitOnRCLostBehavior lostRCBehaviour = WaylineExitOnRCLostBehavior.EXCUTE_RC_LOST_ACTION;
		final WaylineExitOnRCLostAction rcLostAction = WaylineExitOnRCLostAction.GO_BACK;
		final double airRouteSpeed = DEFAULT_SPEED;
		final double globalTransitionalSpeed = MAX_SPEED;
		final boolean autoFlightSpeedEnable = true;
		final WaylineDroneInfo droneInfo = createDroneInfo();
		final List<WaylinePayloadInfo> payloadInfoList = createPayloadInfoList();
		final double visionLostDetectBatteryCapacity = 10;
		final boolean saveActionFile = false;
		final boolean timeSyncEnable = false;
		final boolean timeSyncStartAction = false;
		final String timeSyncTitle = null;
		// The per-point action groups go into the Wayline and the template, so none are set here.
		final List<WaylineActionGroup> actionGroupList = null;

		return new WaylineExecuteMissionConfig(waylineMode, finishType,
				lostRCBehaviour, rcLostAction, airRouteSpeed, globalTransitionalSpeed,
				autoFlightSpeedEnable, droneInfo, payloadInfoList, visionLostDetectBatteryCapacity,
				saveActionFile, null, timeSyncEnable, timeSyncStartAction, timeSyncTitle,
				actionGroupList);
	}

	/**
	 * Add a {@link WaylineExecuteWaypoint} for the given route point.
	 */
	public static void addPointWaypoint(List<WaylineExecuteWaypoint> execWaypointList, UASPoint p) {
		// Each waypoint carries its route point's own speed.
		addExecuteWaypoint(execWaypointList, p.getGeoPoint(), p.getSpeed(), p);
	}

	// The waypoint index is the list's size. A plain UASPoint flies straight with its yaw
	// following the wayline. A WayPoint may switch to a curved pass-through turn or hand yaw to
	// the remote controller. A null point gets no gimbal heading parameter.
	public static void addExecuteWaypoint(List<WaylineExecuteWaypoint> execWaypointList, GeoPoint geoPoint,
			double speed, @Nullable UASPoint point) {
		LogHelper.logDebug(TAG, "addWaylineExecWaypoint - index: " + execWaypointList.size()
				+ ", geoPoint: " + geoPoint + ", speed: " + speed);
		WaylineWaypointYawMode yawMode = WaylineWaypointYawMode.FOLLOW_WAYLINE;
		boolean curved = false;
		if (point instanceof WayPoint) {
			WayPoint waypoint = (WayPoint) point;
			if (waypoint.getFlightMode() == WayPoint.FlightMode.CURVED) {
				curved = true;
			}
			if (waypoint.getHeading() == WayPoint.Heading.REMOTE_CONTROLLER) {
				yawMode = WaylineWaypointYawMode.MANUALLY;
			}
		}
		execWaypointList.add(new WaylineExecuteWaypoint(execWaypointList.size(),
				new WaylineLocationCoordinate2D(geoPoint.latitude, geoPoint.longitude),
				geoPoint.altitude,
				createYawParam(yawMode),
				point != null ? createGimbalHeadingParam(point) : null,
				createTurnParam(curved),
				speed,
				true, false, null));
	}

	// Walks getPoint(1) through getPoint(count). A one-point route is padded by repeating point 1,
	// which gives two waypoints at the same spot. An empty route gives an empty list.
	public static List<WaylineExecuteWaypoint> createExecuteWaypoints(UASRoute route) {
		final List<WaylineExecuteWaypoint> execWaypointList = new ArrayList<>();

		for (int i = 0; i < route.getPointCount(); i++) {
			addPointWaypoint(execWaypointList, route.getPoint(i + 1));
		}

		// If there is only one point in the route, duplicate it
		if (execWaypointList.size() == 1) {
			addPointWaypoint(execWaypointList, route.getPoint(1));
		}

		return execWaypointList;
	}

	/**
	 * Create a list of {@link WaylineTemplate} objects.
	 * @param initialFlightSpeed Initial flight speed.
	 * @param maxFlightSpeed Max flight speed.
	 */
	public static List<WaylineTemplate> createTemplateList(@Nullable UASRoute route, double initialFlightSpeed, double maxFlightSpeed) {
		// Always holds exactly one template, built by createTemplate.
		LogHelper.logDebug(TAG, "createWaylineTemplateList - " + "initialSpeed: " + initialFlightSpeed + ", " + "fastestSpeed: " + maxFlightSpeed);
		final List<WaylineTemplate> res = new ArrayList<>();
		res.add(createTemplate(route, initialFlightSpeed, maxFlightSpeed));
		return res;
	}
	//endregion

	//region Wayline stuff
	public static WaylineWaypointTurnParam createTurnParam(boolean passThrough) {
		// Curved points pass through with continuity curvature and 20 in the second slot; all
		// other points stop at the point with 0.
		return new WaylineWaypointTurnParam(
				passThrough ? WaylineWaypointTurnMode.TO_POINT_AND_PASS_WITH_CONTINUITY_CURVATURE : WaylineWaypointTurnMode.TO_POINT_AND_STOP_WITH_DISCONTINUITY_CURVATURE,
				passThrough ? 20d : 0d);
	}

	public static WaylineWaypointYawParam createYawParam(WaylineWaypointYawMode yawMode) {
		LogHelper.logDebug(TAG, "createWaylineWaypointYawParam");
		return new WaylineWaypointYawParam(yawMode, false, null, null, null, null);
	}

	public static WaylineWaypointGimbalHeadingParam createGimbalHeadingParam(@NonNull UASPoint handlePoint) {
		return new WaylineWaypointGimbalHeadingParam(handlePoint.isGimbalHeadingFollowWayline() ? WaylineWaypointGimbalHeadingMode.FOLLOW_WAYLINE
				:  WaylineWaypointGimbalHeadingMode.MANUALLY,
				null, null);
	}

	/**
	 * Create a list of {@link WaylineWaypoint} objects.
	 * @param geoPoints Points of the route; a single point is added twice
	 */
	public static List<WaylineWaypoint> createWaypointList(List<GeoPoint> geoPoints) {
		// addWaypoint numbers the waypoints by list size, and an empty input gives an empty list.
		LogHelper.logDebug(TAG, "createWaylineWaypointList - geoPoints: " + geoPoints);

		final List<WaylineWaypoint> waylineWaypointList = new ArrayList<>();

		for (int i = 0; i < geoPoints.size(); i++) {
			addWaypoint(waylineWaypointList, geoPoints.get(i));
		}
		// Duplicate a lone point
		if (waylineWaypointList.size() == 1) {
			addWaypoint(waylineWaypointList, geoPoints.get(0));
		}

		return waylineWaypointList;
	}

	public static WaylineActionTrigger createActionTrigger(WaylineActionTriggerType waylineActionTriggerType) {
		return new WaylineActionTrigger(waylineActionTriggerType, null, null);
	}

	public static WaylineActionNodeList createActionNodeList() {
		return new WaylineActionNodeList(createSequenceNodes());
	}

	public static List<WaylineActionNodeList> createActionNodeLists() {
		final List<WaylineActionNodeList> actionNodes = new ArrayList<>();
		actionNodes.add(createActionNodeList());
		return actionNodes;
	}

	public static WaylineActionTreeNode createSequenceNode(int i1, int i2) {
		return new WaylineActionTreeNode(WaylineActionsRelationType.SEQUENCE, i1, i2);
	}

	public static List<WaylineActionTreeNode> createSequenceNodes() {
		List<WaylineActionTreeNode> sequenceNodes = new ArrayList<>();
		// Every action group shares this one SEQUENCE node, with its two ints fixed at 1 and 0.
		sequenceNodes.add(createSequenceNode(1, 0));
		return sequenceNodes;
	}

	@SuppressWarnings("SameParameterValue")
	public static WaylineCoordinateParam createCoordinateParam() {
		// Template coordinates are WGS84 with EGM96 heights and GPS positioning, and
		// createSurfaceFollowParam turns surface following off.
		return new WaylineCoordinateParam(WaylineCoordinateMode.WGS84, WaylineAltitudeMode.EGM96, 0d,
				false, createSurfaceFollowParam(), true,
				WaylinePositioningType.GPS, true);
	}

	public static WaylineDroneInfo createDroneInfo() {
		// Both mission configs name the same drone type through this method.
		return new WaylineDroneInfo(WaylineDroneType.WM265, 0);
	}

	public static WaylineLocationCoordinate2D createLocationCoordinate2D(GeoPoint geoPoint) {
		return new WaylineLocationCoordinate2D(
				geoPoint.latitude,
				geoPoint.longitude);
	}

	@SuppressWarnings("SameParameterValue")
	public static WaylineLocationCoordinate3D createLocationCoordinate3D(GeoPoint geoPoint) {
		LogHelper.logDebug(TAG, "createWaylineLocationCoordinate3D - geoPoint: " + geoPoint);
		return new WaylineLocationCoordinate3D(
				geoPoint.latitude,
				geoPoint.longitude,
				geoPoint.altitude);
	}

	@SuppressWarnings("SameParameterValue")
	public static WaylineMission createMission() {
		// One millisecond timestamp, held as a double, fills both time fields, so they are equal.
		final double timestamp = System.currentTimeMillis();
		return new WaylineMission(
				timestamp,
				timestamp, null);
	}

	// The caller supplies the take-off speed and position. The finish action follows the route's
	// last point, and MAX_SPEED is passed next to the take-off speed, as in
	// createExecuteMissionConfig.
	public static WaylineMissionConfig createMissionConfig(GeoPoint takeOffPos,
			double takeOffSpeed, @Nullable UASRoute route) {
		LogHelper.logDebug(TAG, "createWaylineMissionConfig - "
				+ "takeOffPos: " + takeOffPos + ", "
				+ "speed: " + takeOffSpeed);
		WaylineFinishedAction finishedAction = WaylineFinishedAction.NO_ACTION;
		if (route != null) {
			finishedAction = getFinishedAction(route);
		}
		return new WaylineMissionConfig(WaylineFlyToWaylineMode.SAFELY,
				finishedAction,
				WaylineExitOnRCLostBehavior.EXCUTE_RC_LOST_ACTION,
				WaylineExitOnRCLostAction.GO_BACK,
				takeOffSpeed,
				MAX_SPEED,
				true,
				createLocationCoordinate3D(takeOffPos),
				false, 0d, false, null, null,
				createDroneInfo(), createPayloadInfoList(),
				0d,
				false, null,
				false, false,
				null,
				null
		);
	}

	public static List<WaylinePayloadInfo> createPayloadInfoList() {
		return new ArrayList<>();
	}

	// A single wayline holds the whole route.
	public static List<Wayline> createWaylineList(UASRoute route) {
		LogHelper.logDebug(TAG, "createWaylineList - route points: " + route.getPointCount());
		List<Wayline> waylineList = new ArrayList<>();
		waylineList.add(createWayline(route));
		return waylineList;
	}

	public static Wayline createWayline(UASRoute route) {
		// The waypoints, their fastest speed and the action groups all come from the same route.
		return createWayline(createExecuteWaypoints(route), getMaxSpeed(route), route);
	}

	public static Wayline createWayline(List<WaylineExecuteWaypoint> waylineExecWaypointList, double maxSpeed, @Nullable UASRoute route) {
		LogHelper.logDebug(TAG, "createWayline - waypoints: " + waylineExecWaypointList.size() + ", maxSpeed: " + maxSpeed);
		// Unlike the config builders, this rejects a null route, because the action groups need
		// the route's points.
		if (route == null) {
			throw new NullPointerException("Route is null");
		}
		final List<WaylineActionGroup> actionGroupList = buildActionGroups(route.getPoints());
		// The execute wayline marks its altitudes relative to the start point, while
		// createCoordinateParam gives the template EGM96 heights; both take geoPoint.altitude
		// unchanged.
		return new Wayline(0, 0, null, null, maxSpeed,
				WaylineExecuteAltitudeMode.RELATIVE_TO_START_POINT, null, null,
				waylineExecWaypointList, actionGroupList, null);
	}
	//endregion

	//region Mission handling
	public static void startMission(String missionName, UASInterface.ActionCallback callback) {
		// Like the upload, the start waits on its own thread until the state is READY; callback
		// may be null.
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				getMissionManager().startMission(missionName, new CommonCallbacks.CompletionCallback() {
					@Override
					public void onSuccess() {
						LogHelper.logDebug(TAG, "startMission - onSuccess: " + missionName);
						// Recording the id is what lets stopMission and isMissionInProgress see
						// this mission.
						setCurrentMissionId(missionName);
						if (callback != null) {
							callback.onSuccess();
						}
					}

					@Override
					public void onFailure(@NonNull IDJIError error) {
						LogHelper.logDebug(TAG, "startMission - onFailure: " + error);
						if (callback != null) {
							callback.onFailure(error);
						}
					}
				});
			}
		});
	}

	public static void stopMission(CommonCallbacks.CompletionCallback callback) {
		// Read once into a local, so the null check and the stop use the same value even if a
		// READY update clears the field in between.
		final String missionId = currentMissionId;
		if (missionId == null) {
			LogHelper.logDebug(TAG, "stopMission - No running mission");
			// With no recorded mission, this reports success without contacting the aircraft,
			// which lets doMission go on to the upload.
			callback.onSuccess();
		} else {
			missionManager.stopMission(missionId, callback);
		}
	}

	public static void pauseMission(CommonCallbacks.CompletionCallback callback) {
		missionManager.pauseMission(callback);
	}

	public static void resumeMission(CommonCallbacks.CompletionCallback callback) {
		missionManager.resumeMission(callback);
	}

	public static void initRouteMission(UASRoute route, UASInterface.ActionCallback callback) {
		// Every route uses the same mission name and file in the app's external cache directory,
		// so each call overwrites the previous KMZ.
		String missionName = "atakgo_mission";
		final String missionFileName = missionName + ".kmz";
		final String missionFilePath = GOv5Service.getContext().getExternalCacheDir().getAbsolutePath() + "/" + missionFileName;
		LogHelper.logDebug(TAG, "initRouteMission - filename: " + missionFileName + ", filepath: " + missionFilePath);

		// Generate the KMZ file for uploading to aircraft
		generateKmz(missionFilePath, route);

		// Upload once the mission state is READY
		Runnable task = new KmzUploadTask(missionFilePath, missionFileName, "atakgo_mission", callback);
		// The KMZ is written on the caller's thread and only the upload waits for READY. On
		// success, KmzPushCallback starts the mission, which waits for READY again.
		runWhenReady(task);
	}

	public static void startRouteMission(UASRoute route, UASInterface.ActionCallback callback) {
		initRouteMission(route, callback);
	}

	/**
	 * Determine if a mission is currently running.
	 * @return true if there is a mission running else false
	 */
	public static boolean isMissionInProgress() {
		// Needs both a recorded mission id and a state. States outside the list, such as READY or
		// FINISHED, give false, and so does a missing id or state.
		LogHelper.logDebug(TAG, "isMissionInProgress - lastMissionState: " + (lastMissionState != null ? lastMissionState.name() : null));
		if (lastMissionState != null && currentMissionId != null) {
			switch (lastMissionState) {
				case UPLOADING:
				case PREPARING:
				case ENTER_WAYLINE:
				case EXECUTING:
				case INTERRUPTED:
				case RECOVERING:
				case RETURN_TO_START_POINT:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	// Only logs; it changes no shared state.
	public static final WaylineExecutingInfoListener executingInfoListener = new WaylineExecutingInfoListener() {
		@Override
		public void onWaylineExecutingInfoUpdate(@NonNull WaylineExecutingInfo info) {
			LogHelper.logDebug(TAG, "onWaylineExecutingInfoUpdate"
					+ " | waylineId: " + info.getWaylineID()
					+ ", currentWaypointIndex: " + info.getCurrentWaypointIndex()
					+ ", missionFileName: " + info.getMissionFileName()
			);
		}

		@Override
		public void onWaylineExecutingInterruptReasonUpdate(IDJIError error) {
			LogHelper.logDebug(TAG, "onWaylineExecutingInterruptReasonUpdate: " + error);
		}
	};
	//endregion

	//region Mission state handling
	@Nullable
	public static WaypointMissionExecuteState getLastMissionState() {
		return lastMissionState;
	}

	public static boolean isWaitingForReady() {
		return waitingForReady;
	}

	public static boolean setWaitingForReady(boolean waitingForReady) {
		WPMLHelper.waitingForReady = waitingForReady;
		return waitingForReady;
	}

	// Stores every update in lastMissionState. On READY, it clears currentMissionId. It fires and
	// clears missionCallback if the previous state was FINISHED and no thread waits for READY. It
	// then wakes every runWhenReady thread waiting on this listener's monitor.
	public static final WaypointMissionExecuteStateListener missionStateListener = new WaypointMissionExecuteStateListener() {
		@Override
		public void onMissionStateUpdate(WaypointMissionExecuteState executeState) {
			LogHelper.logDebug(TAG, "onMissionStateUpdate: " + executeState);

			// Read before it is overwritten, so the FINISHED check compares against the previous
			// update.
			final WaypointMissionExecuteState previousState = getLastMissionState();
			setLastMissionState(executeState);

			if (executeState == WaypointMissionExecuteState.READY) {
				setCurrentMissionId(null);

				if (previousState == WaypointMissionExecuteState.FINISHED
						&& !isWaitingForReady()
						&& getMissionCallback() != null) {
					getMissionCallback().onSuccess();
					setMissionCallback(null);
				}
				
				// this is the listener object itself, the same monitor runWhenReady waits on
				// through getMissionStateListener.
				synchronized (this) {
					notifyAll();
				}
			}
		}
	};

	public static WaypointMissionExecuteStateListener getMissionStateListener() {
		return missionStateListener;
	}

	public static WaypointMissionExecuteState setLastMissionState(WaypointMissionExecuteState lastMissionState) {
		WPMLHelper.lastMissionState = lastMissionState;
		return lastMissionState;
	}
	//endregion

	@Nullable
	public static CommonCallbacks.CompletionCallback getMissionCallback() {
		return missionCallback;
	}

	public static CommonCallbacks.CompletionCallback setMissionCallback(CommonCallbacks.CompletionCallback missionCallback) {
		WPMLHelper.missionCallback = missionCallback;
		return missionCallback;
	}

	public static WaypointMissionManager getMissionManager() {
		return missionManager;
	}

	// KmzPushCallback calls this after a successful upload; it forwards to startMission.
	public static void launchMission(String missionName, UASInterface.ActionCallback callback) {
		startMission(missionName, callback);
	}

	// The template's waypoints come from the route.getPath() geo points, not from the route
	// points. The action groups are built again from route.getPoints(), so the template and the
	// wayline each hold their own list.
	public static WaylineTemplateWaypointInfo createTemplateWaypointInfo(@Nullable UASRoute route) {
		LogHelper.logDebug(TAG, "createWaylineTemplateWaypointInfo");
		final WaylineWaypointYawMode yawMode = WaylineWaypointYawMode.FOLLOW_WAYLINE;
		if (route == null) {
			throw new NullPointerException("Route is null");
		}
		final List<GeoPoint> geoPoints = route.getPath();

		final List<WaylineActionGroup> actionGroupList = buildActionGroups(route.getPoints());
		final List<WaylineWaypoint> waylineWpList = createWaypointList(geoPoints);
		final WaylineWaypointPitchMode waypointPitchMode = WaylineWaypointPitchMode.USE_POINT_SETTING;

		return new WaylineTemplateWaypointInfo(null,
				true, null,
				false,
				WaylineWaypointTurnMode.TO_POINT_AND_STOP_WITH_DISCONTINUITY_CURVATURE,
				true, false,
				null,
				false, 0d, false,
				waylineWpList,
				actionGroupList, waypointPitchMode, null, null);
	}

	// Surface following is disabled, with a zero height.
	public static SurfaceFollowParam createSurfaceFollowParam() {
		final Double surfaceHeight = 0d;
		return new SurfaceFollowParam(false, null, surfaceHeight, null, null);
	}

	// A null route reaches createTemplateWaypointInfo and throws there.
	public static WaylineTemplate createTemplate(@Nullable UASRoute route, double initialFlightSpeed, double maxFlightSpeed) {
		LogHelper.logDebug(TAG, "createWaylineTemplate - "
				+ "initialSpeed: " + initialFlightSpeed + ", "
				+ "fastestSpeed: " + maxFlightSpeed);
		return new WaylineTemplate(WaylineTemplateType.WAYPOINT, 0,
				createCoordinateParam(),
				initialFlightSpeed,
				false, maxFlightSpeed, null,
				createTemplateWaypointInfo(route), null, null,
				null, null, null, null, null);
	}

	// The index is the list's size, and geoPoint.altitude fills both height slots.
	public static void addWaypoint(List<WaylineWaypoint> waylineWaypointList, GeoPoint geoPoint) {
		LogHelper.logDebug(TAG, "createWaylineWaypoint - "
				+ "index: " + waylineWaypointList.size() + ", "
				+ "geoPoint: " + geoPoint);

		waylineWaypointList.add(new WaylineWaypoint(waylineWaypointList.size(),
				createLocationCoordinate2D(geoPoint),
				geoPoint.altitude,
				false,
				geoPoint.altitude,
				null,
				false,
				true,
				null,
				false,
				false,
				null,
				false,
				true,
				null,
				true,
				null,
				0d,
				false,
				false
		));
	}

	//region Nested types
	public enum ActionGroupType {
		/**
		 * Fallback group with one 1-second hover, used when a route yields no other group.
		 */
		NONE,
		START,
		WAYLINE,
		/**
		 * The only type with a BETWEEN_ADJACENT_POINTS trigger; it builds no actions.
		 */
		TIMELAPSE_START,
		TIMELAPSE_END,
		/**
		 * Needs a pitch, which addActionGroupWithValue adds as the group's only action.
		 */
		GIMBAL_PITCH,
		ROTATE_CCW_360,
		ROTATE_CCW_720
	}
	//endregion
}
