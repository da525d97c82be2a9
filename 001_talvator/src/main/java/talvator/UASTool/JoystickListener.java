/*
 * Turns game-controller motion and key events into vehicle and UI commands, using a single shared
 * listener instance. Buttons and synthesized keys go through handleKey, which looks up the key
 * code in the loaded bindings. Synthesized keys are hat directions and the two triggers under
 * pseudo key codes 1000 and 1001. handleKey drops repeated values and multi-key chords that are
 * not fully held, then passes an action name to dispatchAction. Sticks go through processMotion:
 * in flight control they are remapped, shaped, clamped and sent as stick values, otherwise
 * handleStickMotion drives gimbal and zoom. getInstance must be followed by setVehicle, since both
 * event callbacks ignore input while no vehicle is set and setVehicle loads the bindings.
 */
package talvator.UASTool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.joystick_ui.JoystickUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingView;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 Listens to joystick events (GenericMotion) and performs respective actions accordingly.
 */
public class JoystickListener implements View.OnGenericMotionListener, View.OnKeyListener
{

    private final static String TAG = "JoystickListener";
    /**
     * Target of every command; both event callbacks and dispatchAction return without effect while
     * it is null, and setVehicle replaces it.
     */
    protected UASItem vehicle;
    /**
     * Supplies the event filters, axis ids and axis threshold; reloaded by getInstance,
     * setVehicle, setController and the preference listener.
     */
    protected ControllerDefinition controllerType;
    /**
     * Dead zone for gimbal stick input, also used as the throttle-released tolerance: a throttle
     * slot of 0.96 is within 0.05 of 1 and counts as released, 0.94 does not.
     */
    protected double gimbalDeadZone = .05d;
    /**
     * Magnitude a value must reach for one-shot actions and for a key to count as held in chord
     * checks; presses arrive as 1 and releases as 0, so only presses pass.
     */
    protected double pressThreshold =.95d;
    /**
     * Set by processMotion when the throttle slot sits at its released end; ARM/DISARM consults it
     * for vehicles that require zero throttle before arming.
     */
    private final AtomicBoolean throttleReleased = new AtomicBoolean(false);
    /**
     * True is announced as vehicle mode and false as gimbal mode; changed by setEnabled, the
     * hold-for-gimbal action and the gimbal toggle.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Last value handled per key code, including hat codes and pseudo codes 1000 and 1001;
     * handleKey uses it to skip repeats and shouldSuppress to see which chord keys are held.
     */
    private final HashMap<Integer, Float> lastKeyValues = new HashMap<>();
    /**
     * Edge state for a non-axis action on pseudo key 1000, so crossing the threshold sends one
     * press and dropping back sends one release.
     */
    private boolean axis1000Active = false;
    /**
     * True between the START and STOP gimbal commands sent by handleStickMotion.
     */
    private boolean gimbalMoving = false;

    /**
     * Key code to action name bindings for the current controller; null until setVehicle or a
     * bindings or controller-type preference change loads it.
     */
    protected ArrayList<ActionOption> keyBindings;
    protected final SharedPreferences prefs;
    /**
     * Stick mode used by handleStickMotion; remapAxes reads UiPrefManager.rcStickMode instead.
     */
    protected ConnectionUtils.StickModeDefaults rcStickMode;
    /**
     * Calibrated sources for both sticks and both triggers, read in processMotion.
     */
    protected ControllerCalibration controllerMapping;

    /**
     * Created lazily by getInstance and cleared by dispose; the static setters do nothing while it
     * is null.
     */
    private static JoystickListener instance = null;

    /**
     * Same edge state as axis1000Active, for pseudo key 1001.
     */
    private boolean axis1001Active = false;
    /**
     * Set while the gimbal toggle has left enabled false; setGimbalHold ignores the hold button
     * until the toggle is pressed again.
     */
    private boolean gimbalControlHeld = false;

    /** Listens to changes in preferences */
    final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            // Android reports a null key when preferences are cleared; it matches none of the
            // names below, so it is ignored.
            if (key == null) {
                return;
            }
            // Binding overrides reload the controller and its bindings but leave the calibration
            // as loaded.
            if (key.startsWith("uastool.keybinds.")) {
                // An override preference was changed. Update the keyBindings array.
                controllerType = ControllerType.getSelectedController();
                keyBindings = ControllerMappingView.loadKeyBindings(controllerType);
            } else if (key.equals("uastool.controller.pref_gimbal_rcstick_mode")) {
                // Stick mode is independent of the controller, so nothing else is reloaded.
                rcStickMode = readRcStickMode(JoystickListener.this, sharedPreferences);
                return;
            } else if (key.startsWith("uastool.controllerConfig2.") || key.equals("uastool.controller.pref_controller_type")) {
                // A mapping preference was changed. Regenerate the ControllerCalibration to match.
                if (key.equals("uastool.controller.pref_controller_type")) {
                    // A new controller type also needs its bindings, then shares the calibration
                    // reload below.
                    controllerType = ControllerType.getSelectedController();
                    keyBindings = ControllerMappingView.loadKeyBindings(controllerType);
                }
                controllerMapping = ControllerConfigStore.getInstance().loadCalibration(controllerType);
            }

        }
    };

    @Override
    public boolean onGenericMotion(View v, MotionEvent e)
    {
        // Until setVehicle runs, motion events stay unconsumed for other listeners.
        if (vehicle == null)
            return false;

        // Android batches intermediate samples into one event; historical samples are replayed
        // oldest first, then index -1 selects the current sample, so hat and accelerator values
        // are handled for each sample in order.
        if (controllerType.handlesMotionEvent(e)) {
            int histLength = e.getHistorySize();

            for (int i = 0; i < histLength; i++)
                processMotion(e,i);

            processMotion(e,-1);
            return true;
        } else
            return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent e)
    {
        // Key events are ignored until a vehicle is set, and events the controller type does not
        // claim are left for other listeners.
        if (vehicle == null)
            return false;

        if (!controllerType.handlesKeyEvent(e))
            return false;

        // Down maps to 1 and up to 0, so auto-repeat delivers 1 again and handleKey drops it as a
        // repeat; other key actions are not consumed.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            return handleKey(e.getKeyCode(), 1f);
        } else if (e.getAction() == KeyEvent.ACTION_UP) {
            return handleKey(e.getKeyCode(), 0f);
        }

        return false;
    }

    ///////////////////////////////////////////////
    //              CONSTRUCTORS                 //
    ///////////////////////////////////////////////

    private JoystickListener()
    {
        MapView.getMapView().a((View.OnGenericMotionListener) this);
        MapView.getMapView().a((View.OnKeyListener) this);

        // Preferences stay observed for the instance's lifetime; dispose removes the listener.
        this.prefs = UASToolDropDownReceiver.getSharedPrefs();
        this.prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
        // Only the stick mode is read here; getInstance sets controller type and calibration right
        // after construction.
        this.rcStickMode = loadRcStickMode(prefs);

    }

    /**
     * Static so callers need no reference; a call before getInstance or after dispose has no
     * effect.
     */
    public static void setEnabled(boolean value) {
        JoystickListener listener = instance;
        if (listener == null) {
            return;
        }
        listener.enabled.set(value);
    }

    /**
     * False when no instance exists.
     */
    public static boolean isEnabled() {
        return instance != null && instance.enabled.get();
    }

    private void toggleRoute() {
        if (this.vehicle.isRouteRunning()) {
            this.vehicle.stopRoute();
        } else {
            this.vehicle.startRoute();
        }
    }	// end toggleRoute()

     /* package */ static ConnectionUtils.StickModeDefaults readRcStickMode(JoystickListener joystickListener, SharedPreferences sharedPreferences) {
         // Delegates to the given listener's private loader.
         return joystickListener.loadRcStickMode(sharedPreferences);
     }

    private void showAlert(final String msg)
    {
        // Logged at once; the dialog is built inside a runnable posted to the map view's activity
        // UI thread, and its close button only dismisses it.
        UASToolDropDownReceiver.logAlert(msg);

        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                new AlertDialogBuilder(vehicle).setTitle("Alert").setMessage(msg)
						.setNegativeButtonId(PluginResources.StringIds.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    public static void dispose()
    {
        // Once the instance is cleared, further calls return here.
        if (instance == null)
            return;

        MapView.getMapView().b((View.OnGenericMotionListener) instance);
        MapView.getMapView().b((View.OnKeyListener) instance);
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(instance.prefChangeListener);
        // Clearing the instance makes the next getInstance build a fresh listener and reload
        // controller settings.
        instance = null;
    }

    private void refreshPanel()
    {
        // Nothing happens while the drop-down is hidden; otherwise the mapshot for the current
        // vehicle runs on the UI thread.
        if (!UASToolDropDownReceiver.getInstance().isVisible())
            return;

        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                UASToolDropDownReceiver.takeMapshot(vehicle);
            }
        });
    }

    private ConnectionUtils.StickModeDefaults loadRcStickMode(SharedPreferences prefs) {
        // The default mode's stored value is used when the preference is absent.
        String def = ConnectionUtils.StickModeDefaults.getDefault().getValue();
        return ConnectionUtils.StickModeDefaults.fromValue(prefs.getString(
                "uastool.controller.pref_gimbal_rcstick_mode", def));
    }

    public static JoystickListener getInstance() {
        // Key bindings are not loaded here; they wait for setVehicle or a preference change.
        if (instance == null) {
            instance = new JoystickListener();
            instance.controllerType = ControllerType.getSelectedController();
            instance.controllerMapping = ControllerConfigStore.getInstance().loadCalibration(instance.controllerType);
        }
        return instance;
    }

    public void setGimbalHold(boolean hold) {
        // Ignore hold if user toggled gimbal mode to a locked-in state.
        if (gimbalControlHeld) {
            return;
        }
        // Only transitions change state, so holding the button announces gimbal mode once and
        // releasing it announces vehicle mode once.
        if (hold && enabled.get()) {
            enabled.set(false);
            announceMode(false);
        } else if (!hold && !enabled.get()) {
            enabled.set(true);
            announceMode(true);
        }
    }

    ///////////////////////////////////////////////
    //                  ACTIONS                  //
    ///////////////////////////////////////////////

    protected void toggleTakeoffLand() {
        // When not flying, the takeoff request flag is set before asking for takeoff to 1.0.
        if (vehicle.isFlying()) {
            vehicle.land();
        } else {
            vehicle.setTakeoffRequested(true);
            vehicle.takeoffTo(1.0);
        }
    }

    protected void toggleAr() {
        // Flips the stored AR flag; this class's preference listener matches none of these UI
        // keys, so nothing here reloads.
        boolean arOn = prefs.getBoolean("uastool.pref_ui_ar_on", PrefDefaults.UI_AR_ON);
        prefs.edit().putBoolean("uastool.pref_ui_ar_on", !arOn).apply();
    }

    protected void toggleBroadcast() {
        // Streaming toggles only when the vehicle has a reflector.
        Reflector r = vehicle.getReflector();
        if (r != null)
            r.toggleStream();
    }

    protected void toggleFullscreen() {
        UASToolDropDownReceiver.getInstance().toggleFullscreen();
    }

    protected void toggleHud() {
        boolean hudOn = prefs.getBoolean("uastool.pref_ui_osd_on", PrefDefaults.UI_OSD_ON);
        prefs.edit().putBoolean("uastool.pref_ui_osd_on", !hudOn).apply();
    }

    protected void toggleGimbalControl() {
        // Unlike the hold action this always flips; ending with enabled false sets
        // gimbalControlHeld so the hold button cannot undo the switch, and toggling back clears
        // it.
        enabled.set(!enabled.get());
        gimbalControlHeld = !enabled.get();
        announceMode(enabled.get());
    }

    protected void toggleTouchLock() {
        // Gestures default to enabled when unset, so the first toggle locks touches.
        boolean touchEnabled = prefs.getBoolean("uastool.pref_video_gestures_enabled", true);
        prefs.edit().putBoolean("uastool.pref_video_gestures_enabled", !touchEnabled).apply();
    }

    protected void toggleObjectDetection() {
        boolean usesObjDetection = prefs.getBoolean("uastool.pref_ui_detection_on", PrefDefaults.UI_DETECTION_ON);
        prefs.edit().putBoolean("uastool.pref_ui_detection_on", !usesObjDetection).apply();
    }

    /**
     * Toggles the color palette of the video to the next available.
     */
    protected void togglePalette() {
        this.vehicle.nextPalette();
    }

    /**
     * Provides audio feedback for mode switch.
     */
    public void announceMode(boolean toggledGimbal) {
        // True (enabled) announces vehicle mode, false announces gimbal mode.
        if (toggledGimbal) {
            UASToolDropDownReceiver.speak("Vehicle Mode");
        } else {
            UASToolDropDownReceiver.speak("Gimbal Mode");
        }
    }

    /**
     * Makes sure the axis values are between -1 and 1
     */
    public float[] clampAxes(float[] axis) {
        // All four axes are clamped in place and the same array is returned; 1.3 becomes 1, -0.2
        // stays.
        axis[0] = Math.min(Math.max(axis[0],-1),1);
        axis[1] = Math.min(Math.max(axis[1],-1),1);
        axis[2] = Math.min(Math.max(axis[2],-1),1);
        axis[3] = Math.min(Math.max(axis[3],-1),1);
        return axis;
    }

    public float[] applyExpo(float[] axis) {
        // Expo applies only for sensitivity below -0.01, as f(x) = -s*x^3 + (1+s)*x on the first
        // three axes; the fourth stays linear. With s = -0.5 and x = 0.5 this gives 0.0625 + 0.25
        // = 0.3125, while x = 1 still maps to 1.
        float sensitivity = JoystickSensitivityManager.getSensitivity();
        if (sensitivity < -0.01f) {
            axis[0] = (float) (((-sensitivity) * Math.pow(axis[0], 3)) + ((1 + sensitivity) * axis[0]));
            axis[1] = (float) (((-sensitivity) * Math.pow(axis[1], 3)) + ((1 + sensitivity) * axis[1]));
            axis[2] = (float) (((-sensitivity) * Math.pow(axis[2], 3)) + ((1 + sensitivity) * axis[2]));
        }
        return axis;
    }

    /**
     * Maps the axes according to the RC stick mode.
     */
    public float[] remapAxes(float a,float b,float c,float d) {
        // With inputs (lx, ly, rx, ry), MODE01 gives (rx, ly, lx, ry), MODE03 keeps the order, and
        // any other mode gives (rx, ry, lx, ly); processMotion also tests the fourth slot as
        // throttle.
        switch (UiPrefManager.rcStickMode) {
            case MODE01:
                return new float[]{c, b, a, d};
            case MODE03:
                return new float[]{a, b, c, d};
        }
        return new float[]{c, d, a, b};
    }

    public void captureVideo() {
        vehicle.toggleRecording();
    }

    /**
     * override this method to use your own actions
     */
    public void dispatchAction(String action, float value, String msg)
    {
        // Nothing is dispatched without an action name or a vehicle.
        if (action == null || this.vehicle == null) {
            return;
        }
        // Button actions fire only at or above pressThreshold, so a press of 1 triggers them and a
        // release of 0 breaks out without effect; GIMBAL PITCH, GIMBAL YAW and ZOOM RATE pass the
        // raw value instead.
        switch (action) {
            /*
             * Camera navigation
             */
            case "RESET GIMBAL":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.resetGimbal();
                    return;
                }
                break;
            case "NO ACTION":
                return;
            // Direction comes from the action and speed from the magnitude, so a release value of
            // 0 pitches at zero speed.
            case "GIMBAL UP":
            case "PITCH UP":
                vehicle.pitchGimbal(Math.abs(value) * JoystickSensitivityManager.getPitchSign());
                return;
            case "GIMBAL DOWN":
            case "PITCH DOWN":
                vehicle.pitchGimbal(Math.abs(value) * -1f * JoystickSensitivityManager.getPitchSign());
                return;
            case "GIMBAL PITCH":
                // The axis value is negated before the configured pitch sign is applied.
                vehicle.pitchGimbal(value * -1f * JoystickSensitivityManager.getPitchSign());
                return;
            case "GIMBAL YAW":
                vehicle.yawGimbal(value * JoystickSensitivityManager.getYawSign());
                return;
            case "ZOOM IN":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.zoomIn();
                    return;
                }
                break;
            case "ZOOM OUT":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.zoomOut();
                    return;
                }
                break;
            case "ZOOM IN CONT":
                // zoomContState makes press and release each send one rate change: press sets 1,
                // release returns to 0, repeats send nothing.
                if(Math.abs(value) >= pressThreshold && zoomContState != 1){
                    zoomContState = 1;
                    vehicle.setZoomRate(1);
                    return;
                }else if(Math.abs(value) < pressThreshold && zoomContState != 0){
                    zoomContState = 0;
                    vehicle.setZoomRate(0);
                    return;
                }
                break;
            case "ZOOM OUT CONT":
                // Press sets -1; a release sends a stop only while the state is still -1.
                if(Math.abs(value) >= pressThreshold && zoomContState != -1){
                    zoomContState = -1;
                    vehicle.setZoomRate(-1);
                    return;
                }else if(Math.abs(value) < pressThreshold && zoomContState == -1){
                    zoomContState = 0;
                    vehicle.setZoomRate(0);
                    return;
                }
                break;
            case "ZOOM RATE":
                vehicle.setZoomRate(value);
                return;
            case "ZOOM STEP":
                // The sign picks direction: 1 zooms in, -1 zooms out, anything weaker does
                // nothing.
                if(Math.abs(value) >= pressThreshold){
                    if(value > 0) {
                        vehicle.zoomIn();
                        return;
                    }else if(value < 0){
                        vehicle.zoomOut();
                        return;
                    }
                }
                break;
            case "SNAP GIMBAL":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.snapGimbal();
                    return;
                }
                break;
            case "SWITCH CAMERA COMPONENT":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.switchCameraComponent();
                    return;
                }
                break;
            case "HOLD FOR GIMBAL CONTROL":
                // Momentary: a press enters gimbal mode and any value below threshold returns,
                // through setGimbalHold.
                if(Math.abs(value) >= pressThreshold){
                    setGimbalHold(true);
                    return;
                }else if(Math.abs(value) < pressThreshold){
                    setGimbalHold(false);
                    return;
                }
                break;
            case "TOGGLE GIMBAL CONTROL":
                if(Math.abs(value) >= pressThreshold){
                    toggleGimbalControl();
                    return;
                }
                break;

            /*
             * Video capture controls
             */
            case "CAPTURE IMAGE":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.captureImage();
                    return;
                }
                break;
            case "CAPTURE VIDEO":
                if(Math.abs(value) >= pressThreshold){
                    captureVideo();
                    return;
                }
                break;
            case "TOGGLE VIDEO":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.toggleVideo();
                    return;
                }
                break;
            case "TOGGLE CAPTURE MODE":
                if(Math.abs(value) >= pressThreshold){
                    vehicle.toggleCaptureMode();
                    return;
                }
                break;
            case "DROP POI":
                if(Math.abs(value) >= pressThreshold){
                    dropPoi();
                    return;
                }
                break;

            /*
             * Communications
             */
            case "TOGGLE BROADCAST":
                if(Math.abs(value) >= pressThreshold){
                    toggleBroadcast();
                    return;
                }
                break;
            case "NOTIFY":
                // Toasts on every value, so a press and a release each show the message.
                UASToolDropDownReceiver.toast(msg);
                break;
            /*
             * Global actions
             */
            case "TOGGLE AR":
                if(Math.abs(value) >= pressThreshold){
                    toggleAr();
                    return;
                }
                break;
            case "TOGGLE HUD":
                if(Math.abs(value) >= pressThreshold){
                    toggleHud();
                    return;
                }
                break;
            case "TOGGLE FULLSCREEN":
                if(Math.abs(value) >= pressThreshold){
                    toggleFullscreen();
                    return;
                }
                break;
            case "LOCK/UNLOCK TOUCHES":
                if(Math.abs(value) >= pressThreshold){
                    toggleTouchLock();
                    return;
                }
                break;
            case "TOGGLE OBJECT DETECTION":
                if(Math.abs(value) >= pressThreshold){
                    toggleObjectDetection();
                    return;
                }
                break;
            case "TOGGLE PALETTE":
                if(Math.abs(value) >= pressThreshold){
                    togglePalette();
                    return;
                }
                break;

            /*
             * UAS controls
             */
            case "ARM/DISARM":
                if (Math.abs(value) >= pressThreshold) {
                    // Vehicles with the zero-throttle capability arm only after processMotion has
                    // seen the throttle at its released end; disarming and other vehicles toggle
                    // directly.
                    if (vehicle.hasCapability("capability.joystick.arm.require.zero.throttle")
                            && !vehicle.isArmed()) {
                        if (throttleReleased.get()) {
                            vehicle.toggleArm();
                        } else {
                            UASToolDropDownReceiver.toast("Pull throttle down to Arm");
                        }
                    } else {
                        vehicle.toggleArm();
                    }
                    return;
                }
                break;
            case "FORCE DISARM":
                if (Math.abs(value) >= pressThreshold) {
                    vehicle.setArmed(false, true);
                    return;
                }
                break;
            case "EMERGENCY PAUSE":
                if(Math.abs(value) >= pressThreshold) {
                    vehicle.emergencyPause();
                    return;
                }
                break;
            case "TAKEOFF/LAND":
                if(Math.abs(value) >= pressThreshold) {
                    toggleTakeoffLand();
                    return;
                }
                break;
            case "TAKEOFF":
                if(Math.abs(value) >= pressThreshold) {
                    vehicle.takeoff();
                    return;
                }
                break;
            case "LAND":
                if(Math.abs(value) >= pressThreshold) {
                    vehicle.land();
                    return;
                }
                break;
            case "RTL":
                if(Math.abs(value) >= pressThreshold) {
                    vehicle.returnToLaunch();
                    return;
                }
                break;
            case "TOGGLE ROUTE":
                if(Math.abs(value) >= pressThreshold) {
                    toggleRoute();
                    return;
                }
                break;
            case "MAPSHOT":
                if(Math.abs(value) >= pressThreshold){
                    refreshPanel();
                    return;
                }
                break;
            case "Alert":
                // Shows msg on every call, like NOTIFY.
                showAlert(msg);
                return;
            default:
                /* Handle all axis-only commands here */
                if(Math.abs(value) >= pressThreshold) {
                    vehicle.sendAction(action);
                }
                break;
        }
    }

    /**
     * Continuous zoom state: 1 zooming in, -1 zooming out, 0 stopped.
     */
    private int zoomContState = 0;

    /**
     * Handle joystick key input. Looks up key code in keyBindings array
     * then calls dispatchAction() to handle it
     *
     * @param value     The value of the joystick axis or button
     */
    protected boolean handleKey(int keyCode, float value) {

        // The result tells Android whether the event is consumed: unmapped and NO ACTION keys are
        // consumed, PASSTHROUGH is not.
        ActionOption act = findMapping(keyCode);

        if (act != null) {
            if ("NO ACTION".equals(act.getAction())) {
                return true;

            } else if ("PASSTHROUGH".equals(act.getAction())) {
                return false;
            } else {
                // Check if this key value already been processed
                // For example: buttons could be reported as 0. on release, so they are processed once
                // This may need to be revisited if using a trigger that reports a value
                Float lastVal = lastKeyValues.get(keyCode);
                // The same value as last time for this key is consumed without dispatch;
                // handleHatAxis sends 0 to both keys on every idle sample, and this keeps those
                // from repeating releases.
                if ((lastVal != null) && (lastVal.equals(value))) {
                    return true;
                }
                // Recorded before the suppression check, so this key's own value counts when
                // shouldSuppress inspects the chord.
                lastKeyValues.put(keyCode, value);

                if (shouldSuppress(act)) {
                    return true;

                } else {
                    // msg carries the key name and value for NOTIFY and Alert.
                    this.dispatchAction(act.getAction(), value, "Key: " + act.getKeyName() + " Value: " + value);
                }
            }
        }

        return true;

    }

    protected void dropPoi() {
        UASToolDropDownReceiver.getInstance().dropPoi(vehicle);

    }


    protected ActionOption findMapping(int keyCode) {
        // When a code is bound more than once, the first binding in list order wins.
        for (ActionOption opt : keyBindings) {
            if (keyCode == opt.getKeyCode()) {

                return opt;
            }
        }

        return null;
    }

    protected ArrayList<Integer> findKeyCodes (ActionOption action) {
        // Gathers every key code bound to the same action name, the caller's own included; a null
        // action yields an empty list.
        ArrayList<Integer> codes = new ArrayList<>();

        if (action != null) {
            for (ActionOption opt : keyBindings) {
                if (action.getAction().equals(opt.getAction())) {
                    codes.add(opt.getKeyCode());
                }
            }
        }

        return codes;
    }

    public UASItem getVehicle()
    {
        return this.vehicle;
    }

    public void setVehicle(UASItem vehicle)
    {
        // The old vehicle gets zeroed stick values first, so it is not left holding the last
        // command.
        if (this.vehicle != null)
            this.vehicle.setStickValues(new float[] { 0f, 0f, 0f, 0f });

        this.vehicle = vehicle;
        controllerType = ControllerType.getSelectedController();
        controllerMapping = ControllerConfigStore.getInstance().loadCalibration(controllerType);
        if (controllerType != null) {
            // With no controller type selected, the bindings stay as they were and the error is
            // toasted and logged.
            keyBindings = ControllerMappingView.loadKeyBindings(controllerType);
        } else {
            UASToolDropDownReceiver.toast("JoystickListener needs controllerType set before init()");
            Log.e(TAG, "JoystickListener needs controllerType set before init()");
        }
    }

    /**
     * Multi-key bindings act as chords: a non-axis action shared by two or more keys dispatches
     * only while every key is at or above pressThreshold. With A and B bound together, pressing A
     * finds B at 0 and suppresses, then pressing B finds both at 1 and dispatches; either release
     * is suppressed since that key reads 0.
     */
    protected boolean shouldSuppress(ActionOption action) {
        boolean shouldSuppress = false;

        ArrayList<Integer> codes = findKeyCodes(action);

        // If only one key mapped to this action or this action is specifically for axes
        // then don't suppress any input
        // conversely, if multiple keys and this is not an axis-only action
        if ((codes == null) || (codes.size() == 1)) {
            return shouldSuppress;
        }

        if (action.isAxisAction()) {
            // Axes only.. don't suppress for now
            return shouldSuppress;
        }

        float lastVal;
        Float found;
        // check for any threshold breach, suppress if none are breached
        for (int code : codes) {
            found = lastKeyValues.get(code);
            // A key never seen counts as 0, so it blocks the chord until pressed.
            lastVal = (found == null) ? 0f : found;

            if (lastVal < pressThreshold) {
                shouldSuppress = true;
                break;
            }
        }

        return shouldSuppress;
    }

    protected void handleTriggerAxis(float value) {
        // The left trigger acts as pseudo key 1000. Axis actions get the raw value, but only in
        // flight control. Other actions get edges: with threshold 0.5, 0.7 sends 1, a later 0.8
        // sends nothing, 0.3 sends 0, and exactly 0.5 changes nothing.
        ActionOption action = findMapping(1000);

        if (action == null) {
            return;
        }

        if (action.isAxisAction()) {
            if (this.vehicle.isFlightControlActive()) {
                handleKey(1000, value);
            }

        } else {
            if (!axis1000Active && Math.abs(value) > controllerType.getAxisThreshold()) {
                axis1000Active = true;
                // Signum turns any value past the threshold into ±1 so it clears pressThreshold in
                // dispatchAction.
                handleKey(1000, Math.signum(value));

            } else if (axis1000Active && Math.abs(value) < controllerType.getAxisThreshold()) {
                axis1000Active = false;
                handleKey(1000, 0f);
            }
        }


    }

    protected void handleSecondTriggerAxis(float value) {
        // Same scheme for the right trigger under pseudo key 1001, with its own edge flag.
        ActionOption action = findMapping(1001);

        if (action == null) {
            return;
        }

        if (action.isAxisAction()) {
            if (this.vehicle.isFlightControlActive()) {
                handleKey(1001, value);
            }

        } else {
            if (!axis1001Active && Math.abs(value) > controllerType.getAxisThreshold()) {
                axis1001Active = true;
                handleKey(1001, Math.signum(value));

            } else if (axis1001Active && Math.abs(value) < controllerType.getAxisThreshold()) {
                axis1001Active = false;
                handleKey(1001, 0f);
            }
        }


    }

    protected void handleHatAxis(float axisVal, int pos, int neg) {
        // One hat axis acts as two keys: positive past the threshold sends 1 to pos and 0 to neg,
        // negative sends -1 to neg and 0 to pos, else both get 0; handleKey's repeat check turns
        // this into one press and one release.
        if (axisVal > controllerType.getAxisThreshold()) {
            handleKey(pos, Math.signum(axisVal));
            handleKey(neg, 0f);
        } else  if (axisVal < -controllerType.getAxisThreshold()) {
            handleKey(pos, 0f);
            handleKey(neg, Math.signum(axisVal));
        } else {
            handleKey(pos, 0f);
            handleKey(neg, 0f);
        }
    }

    protected void processMotion(MotionEvent e, int hist)
    {
        if (this.vehicle == null)
            return;

        // When the controller has an accelerator axis, its value for this sample is clamped to [0,
        // 1]; a read failure is swallowed and the rest of the sample is still processed.
        if (controllerType.getAcceleratorAxis() > 0) {
            try {
                float zoom = Math.max(0, Math.min(MotionEventUtils.getAxisValueAtHistory(e,
                        controllerType.getAcceleratorAxis(), hist), 1));
                this.vehicle.setAccelerator(zoom);
            } catch (Exception e1) {
                // no accelerator axis for this controller
            }
        }

        // Hat Y drives key codes 20 (positive) and 19 (negative), hat X drives 22 and 21, all
        // looked up in the same bindings as buttons.
        handleHatAxis(MotionEventUtils.getAxisValueAtHistory(e, controllerType.getHatYAxis(), hist), 20, 19);
        handleHatAxis(MotionEventUtils.getAxisValueAtHistory(e, controllerType.getHatXAxis(), hist), 22, 21);
        float lx = controllerMapping.leftStickX.getValue(e);
        float ly = controllerMapping.leftStickY.getValue(e);
        float rx = controllerMapping.rightStickX.getValue(e);
        float ry = controllerMapping.rightStickY.getValue(e);
        float t = controllerMapping.rightTrigger.getValue(e);
        float v = controllerMapping.leftTrigger.getValue(e);
        // Triggers run before the mode check, so their bindings work in both modes, though their
        // axis actions still need flight control.
        handleTriggerAxis(v);
        handleSecondTriggerAxis(t);

        // Without flight control the sticks steer gimbal and zoom rather than the vehicle.
        if (!this.vehicle.isFlightControlActive()) {
            handleStickMotion(lx, ly, rx, ry);
            return;
        }

        ControlFragment controlFragment = UASToolDropDownReceiver.getInstance().getControlPager().getOperatorControlFragment();

        if (controlFragment != null) {
            JoystickUIBase fragment = controlFragment.getJoystickUI();
            if (fragment != null) {
                fragment.updateSticks(lx,ly,rx,ry);
            }
        }

        // Remap first so expo shapes the first three remapped slots and leaves the fourth linear;
        // clamp last so every stick value sent is within [-1, 1].
        float[] vals = remapAxes(lx,ly,rx,ry);
        vals = applyExpo(vals);
        vals = clampAxes(vals);

        GeoPoint mgp = this.vehicle.getTargetPoint();
        if (mgp != null) {
            // Moving either of the first two slots beyond 0.2 cancels a GPS target, clearing
            // target point and target and toasting it; smaller moves keep it.
            if (Math.abs(vals[0]) > .2d || Math.abs(vals[1]) > .2d) {
                this.vehicle.setTargetPoint(null);
                this.vehicle.setTarget(null, -1, null);
                UASToolDropDownReceiver.toastResource(PluginResources.StringIds.manual_gps_mode_canceled);
            }
        }
        this.vehicle.setStickValues(vals);

        // In the default stick mode this fourth slot holds ly.
        if (Math.abs(vals[3] - 1) <= gimbalDeadZone) {
            this.throttleReleased.set(true);
        } else {
            this.throttleReleased.set(false);
        }
        
    }

    /** Moves the gimbal from stick input, depending on the RC stick mode. */
    protected void handleStickMotion(float lx, float ly, float rx, float ry) {
        // Any axis beyond the dead zone counts as movement; START goes out once per movement and
        // STOP once after all four return inside it.
        if ((Math.abs(lx) > gimbalDeadZone) || (Math.abs(ly) > gimbalDeadZone) ||
                (Math.abs(rx) > gimbalDeadZone) || (Math.abs(ry) > gimbalDeadZone)) {
            if (!gimbalMoving) {
                this.vehicle.moveGimbal(0, 0, GimbalStickWidget.StickAction.START);
                gimbalMoving = true;
            }
            // FULL_GIMBAL: the left stick yaws and pitches, and right Y sets a negated zoom rate,
            // so ry = -0.8 gives 0.8; right X is unused, and moving only the right stick sends
            // START and zoom but no MOVE.
            if (rcStickMode == ConnectionUtils.StickModeDefaults.FULL_GIMBAL) {
                // yaw + pitch mixed stick. Two axes data
                float x = 0;
                float y = 0;
                if ((Math.abs(ly) > gimbalDeadZone) || (Math.abs(lx) > gimbalDeadZone)) {
                    x = lx * JoystickSensitivityManager.getYawSign();
                    y = ly * JoystickSensitivityManager.getPitchSign();
                    x = JoystickSensitivityManager.applyPhysicalExpo(x);
                    y = JoystickSensitivityManager.applyPhysicalExpo(y);
                    vehicle.moveGimbal(x, y, GimbalStickWidget.StickAction.MOVE);
                }
                vehicle.setZoomRate(-ry);

            } else {
                // Hybrid modes: the left stick drives the gimbal, Y inverted in HYBRID_INVERTED,
                // and the right stick goes out as the first two stick values with the rest zeroed.
                if (rcStickMode == ConnectionUtils.StickModeDefaults.HYBRID_INVERTED) {
                    ly = -ly;
                }
                if ((Math.abs(ly) > gimbalDeadZone) || (Math.abs(lx) > gimbalDeadZone)) {
                    float x = lx * JoystickSensitivityManager.getYawSign();
                    float y = ly * JoystickSensitivityManager.getPitchSign();
                    x = JoystickSensitivityManager.applyPhysicalExpo(x);
                    y = JoystickSensitivityManager.applyPhysicalExpo(y);
                    vehicle.moveGimbal(x, y, GimbalStickWidget.StickAction.MOVE);
                }
                float[] vals = new float[]{rx, ry, 0, 0};
                vehicle.setStickValues(vals);
            }
        } else { // sticks are centered: stop any pure joystick gimbal control
            // After a movement, STOP, zero zoom and zero stick values are sent twice; the flag
            // then resets so idle samples send nothing.
            if (gimbalMoving) {
                for (int i = 0; i < 2; i++) {
                    vehicle.moveGimbal(0, 0, GimbalStickWidget.StickAction.STOP);
                    vehicle.setZoomRate(0.0f);
                    float[] vals = new float[]{0, 0, 0, 0};
                    vehicle.setStickValues(vals);
                }
            }
            gimbalMoving = false;
        }
    }

    public void setController(ControllerType value) {
        // Only controller type and calibration change here; key bindings stay as loaded.
        this.controllerType = value.controller;
        this.controllerMapping = ControllerConfigStore.getInstance().loadCalibration(controllerType);
    }

}
