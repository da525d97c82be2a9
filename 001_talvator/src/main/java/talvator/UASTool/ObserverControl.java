/*
 * Represents a vehicle that is driven through its operator: each flight, gimbal or task action is
 * wrapped as a task addressed to getTaskTarget() and passed to sendTask. sendTask holds back
 * direct tasks until remote control is enabled and offers to request it. requestControl keeps its
 * task uid in pendingTaskUid, and handleCotEvent then matches response events by uid against
 * videoRequestUid, pendingTaskUid, controlTaskUid and trackTaskUid to move control between
 * pending, enabled and ended. A registered listener turns the operator's SPI shape events into a
 * field of view. Platform-specific queries go to the item sharing this item's type tag when one
 * exists.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.QuickTask;
import com.galdetix.android.uastool.tasks.TaskMessage;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.List;
import java.util.UUID;

// Item for a vehicle that is controlled by sending tasks to its operator.
public class ObserverControl  extends UASItem {

    /**
     * Preference key that lets the remote-control prompt in sendTask be suppressed; the static
     * block below removes it whenever the class is loaded, so the prompt can appear again after
     * that.
     */
    public static final String dontAskKey = "uastool.observer.control_dontask";
    /**
     * Assigned only in createFromItem, from a matching item; otherwise getVehicleType returns
     * null.
     */
    private VehicleType vehicleType;


    static {
        // clear the dontAskKey flag
        UASToolDropDownReceiver.getPrefs().edit().remove(dontAskKey).commit();
    }

    /**
     * cotListener is a field initializer, so it has already run by this point, after super(...),
     * and the registration below receives a non-null listener; dispose unregisters it.
     */
    protected ObserverControl(com.galdetix.android.maps.ar mi, boolean ls, String tag) {
        super(mi, ls, tag);
        atak.core.ao.a().a(cotListener);

    }

    /**
     * Builds an instance with fixed tag and uid strings; unlike the other constructor it registers
     * no listener.
     */
    public ObserverControl() {
        super("no_tag","NO_UID","","",true);
    }

    /**
     * Reads the type tag from the "vehicle:typeTag" metadata, then copies capabilities, properties
     * and vehicle type from the first known item with an equal typeTag and stops scanning. An
     * exception while checking one item is logged and the scan moves on to the next.
     */
    public static ObserverControl createFromItem(com.galdetix.android.maps.ar mi) {
        String tagToLookFor = mi.getMetaString("vehicle:typeTag", null);
        ObserverControl maker = new ObserverControl(mi, false, tagToLookFor);

        // Copy the capabilities of the item with the same type tag
        for (UASItem search : UASItem.getAllItems()) {
            try {
                if (tagToLookFor.equals(search.typeTag)) {
                    maker.capabilities.putAll(search.getCapabilities());
                    maker.properties.putAll(search.getProperties());
                    maker.vehicleType = search.getVehicleType();
                    break;
                }
            } catch (Exception e) {
                Log.d(UASItem.TAG,"Exception",e);
            }
        }
        // Runs after the loop, whether or not a matching item was found.
        maker.setOwner(UASToolDropDownReceiver.getInstance().getDefaultOwner());

        return maker;
    }

    /**
     * Pause, resume and stop are sent under the task's own uid, because sendTaskAction copies
     * task.getUid() when a task is given.
     */
    @Override
    public void pauseTask(Task task) {
        sendTaskAction(task, QuickTask.Action.PAUSE);
    }

    /**
     * Only the quick task's point and altitude are used and the route arguments are ignored; the
     * boolean from sendQuickFlyTo is dropped, so without the quick-task capability nothing is sent
     * and the caller is not told.
     */
    @Override
    protected void flyTo(QuickTask task, RouteTask routeTask, UASRoute nextRoute) {
        sendQuickFlyTo(task.getPoint(), task.getAltitude());
    }

    @Override
    protected void orbit(QuickTask task, RouteTask routeTask, UASRoute nextRoute) {
        sendQuickOrbit(task.getPoint(), task.getRadius(), task.getAltitude(), task.isCounterClockwise(), task.getVelocity());
    }


    @Override
    public void resumeTask(Task task) {
        sendTaskAction(task, QuickTask.Action.RESUME);
    }


    /**
     * Each gimbal action is a keyword handed to sendGimbalCommand, which also builds it into the
     * task name, e.g. "reset" gives the callsign followed by "_GimbalControlreset".
     */
    @Override
    protected void releaseTrack() {
        sendGimbalCommand("releasetrack");
    }

    @Override
    public void resetGimbal() {
        sendGimbalCommand("reset");
    }

    @Override
    public void snapGimbal() {
        sendGimbalCommand("snap");
    }

    /**
     * Builds a stored, normal-option GimbalCommandTask with a fresh random uid and passes it to
     * sendTask, so the remote-control check there applies; a null command only shows a toast and
     * sends nothing.
     */
    protected void sendGimbalCommand(String gimbalCommand) {
        if (gimbalCommand != null) {
            GimbalCommandTask command = new GimbalCommandTask( UUID.randomUUID().toString(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_GimbalControl" + gimbalCommand,
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);
            command.setCommand(gimbalCommand);
            sendTask(command);
        } else {
            UASToolDropDownReceiver.toast("Unable to send Gimbal Control command Request - command is null",
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void trackRect(final RectF rect) {
        sendTrackRect(rect);
    }

    /**
     * Same pattern as sendGimbalCommand, carrying a rectangle instead of a keyword; a null
     * rectangle only toasts.
     */
    protected void sendTrackRect(RectF rect) {
        if (rect != null) {
            GimbalCommandTask command = new GimbalCommandTask( UUID.randomUUID().toString(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_GimbalControlTrackRect",
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);
            command.setTrackRect(rect);
            sendTask(command);
        } else {
            UASToolDropDownReceiver.toast("Unable to send Gimbal Control tractRect Request - point is null",
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void trackPoint(final PointD point) {
        sendTrackPoint(point);
    }

    /**
     * Carries a single track point; a null point only toasts.
     */
    protected void sendTrackPoint(PointD point) {
        if (point != null) {
            GimbalCommandTask command = new GimbalCommandTask( UUID.randomUUID().toString(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_GimbalControlTrackPoint",
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);
            command.setTrackPoint(point);
            sendTask(command);
        } else {
            UASToolDropDownReceiver.toast("Unable to send Gimbal Control tractPoint Request - point is null",
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void lookAt(final GeoPoint point) {
        sendFovCenter(point);
    }

    /**
     * Carries a map point as the field-of-view center; a null point only toasts.
     */
    protected void sendFovCenter(GeoPoint point) {
        if (point != null) {
            GimbalCommandTask command = new GimbalCommandTask( UUID.randomUUID().toString(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_GimbalControlFOVCenter",
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);
            command.setFovCenter(point);
            sendTask(command);
        } else {
            UASToolDropDownReceiver.toast("Unable to send Gimbal Control FOV Center Request - look at point is NULL",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * The PointD is built tilt first and pan second, so x holds tilt and y holds pan; sendPanTilt
     * passes it on unchanged.
     */
    @Override
    protected void panTilt(double pan, double tilt) {
        sendPanTilt(new PointD(tilt,pan));
    }

    protected void sendPanTilt(PointD panTilt) {
        if (panTilt != null) {
            GimbalCommandTask command = new GimbalCommandTask( UUID.randomUUID().toString(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_GimbalControlPanTilt",
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);
            command.setPanTilt(panTilt);
            sendTask(command);
        } else {
            UASToolDropDownReceiver.toast("Unable to send Gimbal Control PanTilt Request - point is NULL",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * The STOP must go out before the uid changes, because sendTaskAction copies task.getUid();
     * afterwards the task carries a new uid from newTaskUid(isShift), so any later send of it
     * differs from the stopped one.
     */
    @Override
    public void stopTask(Task task, boolean isShift) {
        sendTaskAction(task, QuickTask.Action.STOP);
        // give the stopped task a new uid
        task.setUid(newTaskUid(isShift));
    }





    /**
     * Sends a GimbalCancelTask and then, without waiting for any response, clears pendingTaskUid
     * and disables remote control, so later responses to an earlier request no longer reach the
     * pending branch of handleCotEvent.
     */
    public void sendCancel() {
        sendTask(new GimbalCancelTask(
                UUID.randomUUID().toString(),
                        MapView.getDeviceUid(),
                        MapView.getMapView().getDeviceCallsign() + "_GimbalControlCancel",
                        getTaskTarget(),
                        Task.TaskOption.NORMAL,
                        Task.TaskState.STORED));
        pendingTaskUid = null;
        setRemoteControlEnabled(false);
    }



    /**
     * Reacts to events of type "b-m-p-s-p-i" whose uid joins this item's callsign, sensor id and
     * "SPI1" with dots, e.g. callsign "Eagle" and sensor "2" give "Eagle.2.SPI1". The shape is
     * parsed into a field of view that is stored only if valid, and the display is refreshed on
     * every matching event.
     */
    com.galdetix.android.cot.i cotListener = new com.galdetix.android.cot.i() {
        @Override
        public void a(final com.galdetix.android.maps.ar item, final CotEvent event, final CotDetail detail) {

            if (event.getType().equals("b-m-p-s-p-i")) {
                String expectfov = getCallsign()+"."+getSensorId()+".SPI1";;

                if (event.getUID().equals(expectfov)) {
                    FieldOfView newfov = parseShapeEvent(event);
                    if (newfov.isValid()) {
                        setFieldOfView(newfov);
                    }
                    refreshDisplay();
                }

            }

        }

        @Override
        public void a(final com.galdetix.android.maps.ar item, final CotDetail detail) {
        }
    };


    /**
     * Keeps the uid returned by sendTaskForUid in pendingTaskUid; handleCotEvent treats responses
     * with that uid as this request's progress, and EXECUTING there turns control on.
     */
    public void requestControl() {

        pendingTaskUid = sendTaskForUid(new LtclcRemoteTask(
                UUID.randomUUID().toString(),
                MapView.getDeviceUid(),
                MapView.getMapView().getDeviceCallsign() + "_GimbalControlMode",
                getTaskTarget(),
                Task.TaskOption.NORMAL,
                Task.TaskState.STORED));
        // change UI a bit while we're getting access
        UASToolDropDownReceiver.onRemoteControlRequested();


    }


    // Cancel gimbal control if it is active and unregister the CoT listener
    @Override
    public void dispose() {
        super.dispose();
        // Either condition triggers sendCancel, which also clears pendingTaskUid; cotListener is
        // unregistered after this in both cases.
        if (controlRequested.get() || isGimbalControlActive() ) {
            sendCancel();
        }
        atak.core.ao.a().b(cotListener);


    }

    @Override
    public int getBottomBarLayout() {
        return PluginResources.Layout.video_ui_ob_none_bottombar;
    }

    /**
     * Vehicle-wide actions pass a null task, so sendTaskAction gives each a fresh random uid;
     * land, return-to-home and quick stop carry NaN as their value.
     */
    @Override
    public void land() {
        sendTaskAction(null,QuickTask.Action.LAND);
    }

    /**
     * Delegates to the known item with the same typeTag, passing this item as the argument; with
     * none, the superclass version is called with this. updatePlatform, getMissionManagerScreen,
     * isKnownPlatform and getAltitudeLimit repeat the same lookup on every call.
     */
    @Override
    public void initPlatform() {
        UASItem parent = UASItem.findByTypeTag(typeTag);
        if(parent==null)
            super.initPlatform(this);
        else
            parent.initPlatform(this);
    }

    @Override
    public void updatePlatform() {
        UASItem parent = UASItem.findByTypeTag(typeTag);
        if(parent==null)
            super.updatePlatform(this);
        else
            parent.updatePlatform(this);
    }

    /**
     * handleTaskResponse polls the same URL after a video broadcast is accepted.
     */
    @Override
    public boolean hasVideo() {
        return !TextUtils.isEmpty(getVideoUrl());
    }

    @Override
    public boolean isLocalPlatform() {
        return false;
    }

    @Override
    public boolean supportsDirectVideo() {
        return false;
    }

    /**
     * The requested altitude travels in the quick task's altitude field; takeOff uses the same
     * field for its target altitude.
     */
    @Override
    public void setAltitude(double alt) {
        sendTaskAction(null, QuickTask.Action.ALTITUDE, alt);
    }

    @Override
    public void returnToHome() {
        sendTaskAction(null,QuickTask.Action.RTH);
    }

    @Override
    public void takeOff(double newAlt) {
        sendTaskAction(null, QuickTask.Action.TAKEOFF, newAlt);
    }

    @Override
    public void quickStop() {
        sendTaskAction(null,QuickTask.Action.QUICKSTOP);
    }

    /**
     * Stores the reflector in a field as well as returning it; getFieldOfView, parseShapeEvent and
     * handleTaskResponse read that field, and each call replaces it.
     */
    @Override
    public Reflector createReflector(Context context) {
        reflector = new ObserverReflector(context, this);
        return this.reflector;
    }

    @Override
    public MissionManagerScreen getMissionManagerScreen() {
        UASItem parent = UASItem.findByTypeTag(typeTag);
        if(parent==null)
            return super.getMissionManagerScreen();
        else
            return parent.getMissionManagerScreen();
    }

    @Override
    public SettingsScreen getSettingsScreen(LayoutInflater inflater) {
        return null;
    }

    // Handles the responses to the tasks this item has sent.
    public void handleCotEvent(CotEvent event) {
        // The uid says which task the response is about, and the status comes from the event type.
        String uid = event.getUID();
        TaskResponse.Status resp = TaskResponse.Status.fromType(event.getType());
        // special case - when we're waiting for accept after sending a request
        if (this.videoRequestUid != null && this.videoRequestUid.equals(uid)) {
            handleTaskResponse(resp);
            return;
        }

        // normal case - when the current task has a result
        if(this.pendingTaskUid != null && this.pendingTaskUid.equals(uid)) {

            // One of currently active tasks emits a new type of status
            switch (resp) {
                // The control request is running: its uid moves from pendingTaskUid to
                // controlTaskUid. Example: requestControl stored U, and EXECUTING for U enables
                // control. A later CANCELLED for U no longer matches pendingTaskUid, so it reaches
                // the controlTaskUid branch of the second switch, which disables control and
                // clears the track.
                case EXECUTING:
                    this.pendingTaskUid = null;
                    setRemoteControlEnabled(true);
                    this.controlTaskUid = uid;
                    UASToolDropDownReceiver.toast("Observer Control Enabled",Toast.LENGTH_LONG);
                    UASToolDropDownReceiver.onRemoteControlEnabled();
                    break;

                case ACCEPTED:
                    UASToolDropDownReceiver.showMessage("Operator has accepted task");
                    break;

                case HOLDING:
                    UASToolDropDownReceiver.showMessage("Operator is holding task");
                    break;

                // Ends the request: both uids are cleared and control is disabled.
                case DENIED:
                    this.pendingTaskUid = null;
                    this.controlTaskUid = null;
                    setRemoteControlEnabled(false);
                    UASToolDropDownReceiver.showMessage("Operator denied task");
                    break;
                // Clears the pending uid and disables control but leaves controlTaskUid as it was.
                case SUCCESS:
                    this.pendingTaskUid = null;
                    setRemoteControlEnabled(false);
                    UASToolDropDownReceiver.showMessage("Operator completed task successfully");
                    break;
                case CANCELLED:
                    this.pendingTaskUid = null;
                    this.controlTaskUid = null;
                    setRemoteControlEnabled(false);
                    if (event.getUID().equals(controlTaskUid)) {
                        UASToolDropDownReceiver.showMessage("Running quickstop");
                        quickStop();
                    } else {
                        UASToolDropDownReceiver.showMessage("Operator cancelled task");
                        setRemoteControlEnabled(false);
                    }
                    break;

                case DELIVERYRECEIPT:
                    UASToolDropDownReceiver.showMessage("Operator has received task");
                    break;

                default:
                    UASToolDropDownReceiver.showMessage("Received unknown task response");
            }
            // Returning here keeps a response to the pending task from also running through the
            // switch below.
            return;
        }

        // This cot was not about the pending task
        switch (resp) {
            case EXECUTING:
                UASToolDropDownReceiver.showMessage("Operator is executing task");
                break;
            case ACCEPTED:
                UASToolDropDownReceiver.showMessage("Operator has accepted task");
                break;
            case HOLDING:
                UASToolDropDownReceiver.showMessage("Operator is holding task");
                break;
            // For the three end states the uid decides: a track task ends by erasing the track,
            // and the control task ends by disabling control and erasing the track too. Any other
            // uid is ignored.
            case DENIED:
            case SUCCESS:
            case CANCELLED:
                if (this.trackTaskUid != null && this.trackTaskUid.equals(uid)) {
                    UASToolDropDownReceiver.showMessage("TASK ENDED BY OPERATOR " + this.trackTaskUid);
                    this.trackTaskUid = null;
                    // erase the track
                    setTrack(null, -1,null);
                } else if (this.controlTaskUid != null && this.controlTaskUid.equals(uid)) {
                    this.controlTaskUid = null;
                    setRemoteControlEnabled(false);
                    // clear the track
                    this.trackTaskUid = null;
                    setTrack(null, -1,null);
                    UASToolDropDownReceiver.toast("Gimbal Control disabled",Toast.LENGTH_LONG);
                }
                break;

            case DELIVERYRECEIPT:
                UASToolDropDownReceiver.showMessage("Operator has received task");
                break;

            default:
                UASToolDropDownReceiver.showMessage("Received unknown task response");
        }

    }


    /**
     * Handles responses to the video broadcast request. Because videoRequestUid is cleared first,
     * only the first response for it arrives here; later ones fall through to the general branches
     * of handleCotEvent.
     */
    private void handleTaskResponse(TaskResponse.Status resp) {
        // Always clear the pending request
        videoRequestUid = null;

        switch (resp) {
            case ACCEPTED: {
                // wait up to 5 tries for the video url
                Thread t = new Thread( new Runnable() {
                    @Override
                    public void run() {
                        // Checks the URL, then sleeps 500 ms, at most 5 times, so about 2.5
                        // seconds in all, with one last check after the loop. The director source
                        // is opened only if a URL has appeared by then, and an interrupt ends the
                        // wait without opening it.
                        int tries = 5;

                        try {
                            do {
                                if (!TextUtils.isEmpty(getVideoUrl())) {
                                    break;
                                }

                                Thread.sleep(500);
                                tries--;

                            } while (tries > 0);

                            if (!TextUtils.isEmpty(getVideoUrl())) {
                                // open the video
                                reflector.toggleDirectorSource(true);
                            }
                        } catch (InterruptedException ex) {
                        }

                    }
                });
                // The thread is started and not joined, so the response handling returns at once
                // while the poll runs.
                t.start();

                break;
            }
            // A denial tells the user and closes the director source.
            case DENIED:
                UASToolDropDownReceiver.toast("Video Broadcast denied",Toast.LENGTH_LONG);
                reflector.toggleDirectorSource(false);
                break;
            default:
                break;
        }

    }


    /**
     * Sends nothing and returns false without the quick-task capability. The task is given alt,
     * or getDefaultAltitude() when alt is NaN.
     */
    public boolean sendQuickFlyTo(GeoPoint point, double alt) {
        if (hasCapability("capability.remote.quick.task")) {
            // A new quick task gets its uid from TaskMessage.newUid(), whereas sendTaskAction uses
            // a random UUID or the given task's uid.
            QuickTask quicktask = new QuickTask(
                    TaskMessage.newUid(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_QuickFlyTo",
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);

            quicktask.setPoint(point);
            quicktask.setAction(QuickTask.Action.WAYPOINT);
            quicktask.setAltitude(Double.isNaN(alt) ? getDefaultAltitude() : alt);
            sendTask(quicktask);

            return true;
            
        }

        return false;
    }

    /**
     * Same capability gate as sendQuickFlyTo, but alt is passed unchanged, so NaN is not replaced
     * by the default altitude here.
     */
    public boolean sendQuickOrbit(final  GeoPoint loc, double radius,double alt, boolean ccw, double velo) {
        if (hasCapability("capability.remote.quick.task")) {
            QuickTask quicktask = new QuickTask(
                    TaskMessage.newUid(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_QuickOrbit",
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);

            quicktask.setPoint(loc);
            quicktask.setAction(QuickTask.Action.ORBIT);
            quicktask.setRadius(radius);
            quicktask.setVelocity(velo);
            quicktask.setAltitude(alt);
            quicktask.setCounterClockwise(ccw);

            sendTask(quicktask);

            return true;

        }

        return false;
    }

    /**
     * The two-argument form puts Double.NaN in the value slot.
     */
    public boolean sendTaskAction(Task task, QuickTask.Action action) {
        return sendTaskAction(task, action, Double.NaN);
    }

    /**
     * Without the quick-task capability nothing is sent and false is returned. value is always
     * stored as the altitude, e.g. TAKEOFF with 120 sets altitude 120 and PAUSE sets NaN.
     */
    public boolean sendTaskAction(Task task, QuickTask.Action action, double value) {
        if (hasCapability("capability.remote.quick.task")) {
            QuickTask quicktask = new QuickTask(
                    task == null ? UUID.randomUUID().toString() : task.getUid(),
                    MapView.getDeviceUid(),
                    MapView.getMapView().getDeviceCallsign() + "_" + action.getLabel(),
                    getTaskTarget(),
                    Task.TaskOption.NORMAL,
                    Task.TaskState.STORED);

            quicktask.setAction(action);
            quicktask.setAltitude(value);
            sendTask(quicktask);

            return true;
        }

        return false;
    }

    // Direct tasks need remote control; ask for it first if it is not enabled
    @Override
    public void sendTask(Task task) {
        // A direct task without remote control is not sent: a dialog offers requestControl
        // instead, and the task itself is dropped, so it must be sent again once control is
        // enabled. Other tasks, and any task once control is on, go straight to the superclass.
        if (isDirectTask(task) && !isRemoteControlEnabled()) {
            AlertDialogBuilder show = new AlertDialogBuilder(this);

            show.setTitle("Observer Control");
            show.setMessage("Remote Control not enabled. Would you like to request remote control authorization for " + getCallsign() + "?" );
            show.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            show.setPositiveButton("Request Control", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    requestControl();
                }
            });
            // Ties the dialog to dontAskKey, the preference the static block removes on class
            // load.
            show.setDontWarnKey(ObserverControl.dontAskKey);

            show.setDefaultClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                        int which) {
                    UASToolDropDownReceiver.showMessage("Remote Control not enabled.");
                }
            });

            show.show();
            return;
        }
        super.sendTask(task);
    }

    /**
     * Checks if a task is a composite one or goes directly to the vehicle
     */
    public boolean isDirectTask(Task task) {
        // Only MISSION, ROUTE and SURVEY count as composite, and a control or video request or a
        // cancel goes out as it is. Every other type is direct. task must not be null.
        if(task.getType() == Task.TaskType.LTCLC_REMOTE || task.getType() == Task.TaskType.LTCLC_CANCEL
                || task.getType() == Task.TaskType.LTCLC_VIDEO_BROADCAST)
            return false;
        if(task.getType() == Task.TaskType.MISSION)
            return false;
        if(task.getType() == Task.TaskType.ROUTE)
            return false;
        if(task.getType() == Task.TaskType.SURVEY)
            return false;

        return true;
    }

    @Override
    public boolean isKnownPlatform() {
        UASItem parent = UASItem.findByTypeTag(typeTag);
        if(parent==null)
            return super.isKnownPlatform(this);
        else
            return parent.isKnownPlatform(this);
    }

    @Override
    public UASItem.AltitudeLimit getAltitudeLimit(int feet) {
        UASItem parent = UASItem.findByTypeTag(typeTag);
        if(parent==null)
            return super.getAltitudeLimit(feet);
        else
            return parent.getAltitudeLimit(feet);
    }

    /**
     * The tag comes from the map item's "DetailTag" metadata, falling back to UASItem.TAG; the
     * protected constructor used here also registers a listener.
     */
    @Override
    public UASItem createItem(com.galdetix.android.maps.ar mi, boolean newRightEdge) {
        return new ObserverControl(mi,newRightEdge,mi.getMetaString("DetailTag",UASItem.TAG));
    }

    @Override
    public PlatformMonitor getPlatformMonitor() {
        return null;
    }

    @Override
    public VehicleType getVehicleType() {
        return vehicleType;
    }

    /**
     * The footprint the operator's broadcast carries (its KLV) while valid, else the one its SPI
     * gave (the cot listener parses the SPI only while the broadcast has none).
     */
    @Override
    public FieldOfView getFieldOfView() {
        // reflector is null until createReflector runs, and until then only the SPI-derived value
        // can be returned.
        FieldOfView klv = reflector == null ? null : reflector.getFieldOfView();
        return klv != null && klv.isValid() ? klv : super.getFieldOfView();
    }

    /**
     * Fills a new FieldOfView from the event only while the reflector holds a non-null but invalid
     * field of view. With a null event, no reflector, or a valid reflector value, the fresh
     * FieldOfView is returned untouched.
     */
    public FieldOfView parseShapeEvent(CotEvent evt) {
        FieldOfView ref = new FieldOfView();
        if (evt != null) {

            FieldOfView orgfov = (reflector == null) ? null
                    : reflector.getFieldOfView();
            if ((orgfov != null)
                    && !orgfov.isValid()) {

                ref.timestamp = System.currentTimeMillis();
                ref.center.set(evt.getCotPoint().toGeoPoint());

                CotDetail detail = evt.getDetail();
                // With a missing detail, the shape lookup below runs on an empty detail rather
                // than on null.
                if (detail == null) {
                    detail = new CotDetail();
                }

                // The corners come from detail, then shape, then polyline, then vertex. A missing
                // level or fewer than 4 vertices returns an invalidated result, and vertices after
                // the fourth are ignored.
                CotDetail shape = detail.getFirstChildByName(0, "shape");
                if (shape == null) {
                    ref.invalidate();
                    return ref;
                }
                CotDetail polygon = shape.getFirstChildByName(0, "polyline");
                if (polygon == null) {
                    ref.invalidate();
                    return ref;
                }

                final List<CotDetail> vertex = polygon.getChildrenByName("vertex");
                if (vertex.size() < 4) {
                    ref.invalidate();
                    return ref;
                }
                // Vertices 0 to 3 become upper-left, upper-right, lower-right and lower-left in
                // that order, each a PointD of (lat, lon), so x holds latitude.
                ref.upperLeft = new PointD(NumberParser.parseDouble(
                        vertex.get(0).getAttribute("lat"), 0), NumberParser.parseDouble(
                        vertex.get(0).getAttribute("lon"), 0));
                ref.upperRight = new PointD(NumberParser.parseDouble(
                        vertex.get(1).getAttribute("lat"), 0), NumberParser.parseDouble(
                        vertex.get(1).getAttribute("lon"), 0));
                ref.lowerRight = new PointD(NumberParser.parseDouble(
                        vertex.get(2).getAttribute("lat"), 0), NumberParser.parseDouble(
                        vertex.get(2).getAttribute("lon"), 0));
                ref.lowerLeft = new PointD(NumberParser.parseDouble(
                        vertex.get(3).getAttribute("lat"), 0), NumberParser.parseDouble(
                        vertex.get(3).getAttribute("lon"), 0));

                // Set again after the corners are filled, so it records the end of parsing.
                ref.timestamp = System.currentTimeMillis();
            }

        }

        return ref;
    }


}
