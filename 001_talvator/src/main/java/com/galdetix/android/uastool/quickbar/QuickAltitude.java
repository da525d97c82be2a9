/*
 * Hosts the controls for one quick vehicle command: takeoff, land, change altitude, change speed,
 * or fly an orbit around a point. The owner calls setVehicle first, since it picks takeoff or
 * in-flight mode and builds the altitude seek table. It may then call setButtons, startOrbit,
 * initOrbitSpeed (after startOrbit, because it reads the orbit radius) and initSpeed, all before
 * the view is attached. onAttachedToWindow reads the mode flags, binds every control and wires
 * seek bars and plus/minus buttons to shared fields, which updateAltitudeUi, updateSpeed and
 * applyOrbitRadius clamp and redisplay. confirmAction then chooses the command from the OK label
 * and the mode flags, and detaching disposes of the temporary orbit preview.
 */
package com.galdetix.android.uastool.quickbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import talvator.UASTool.NumberParser;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.util.as;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.util.UUID;

/**
 * View encapsulating the logic required to execute quick actions (takeoff, land, orbit, altitude, speed)
 *
 */

public class QuickAltitude extends RelativeLayout {

    private static final String logTag = "QuickAltitude";

    /**
     * Index 1 must stay "m": updateAltitudeLabels compares against that string to skip the feet
     * conversion.
     */
    static private final String[] altUnitNames = {"ft", "m"};
    /**
     * The order HAL, HAE, MSL matches the indices 0, 1 and 2 that onAttachedToWindow assigns from
     * the app's altitude settings.
     */
    static private final String[] altFormatNames = {"HAL", "HAE", "MSL"};

    /**
     * Static, so the unit and format choice is shared by every instance of this view. The unit
     * index carries over from one dialog to the next.
     */
    static private int altUnitIndex;
    static private int altFormatIndex;

    /**
     * Lets the app's altitude unit type be copied into altUnitIndex on the first attach only, so a
     * later cycleAltUnits choice is not overwritten.
     */
    static private boolean unitsInitialized = false;

    /**
     * Altitude being edited, in the vehicle's relative frame. updateAltitudeUi clamps it to
     * [minAltitude, maxAltitude] whenever the altitude controls change it.
     */
    private double altitude;
    /**
     * Snapshot of altitude taken in setVehicle. getTargetPoint adds only the difference from it to
     * the vehicle's current height.
     */
    private double initialAltitude;
    private boolean altitudeEnabled;
    private double minAltitude, maxAltitude;

    /**
     * speedEnabled means initSpeed was called and the speed row is shown. speedActive means its
     * checkbox is ticked, and only then does confirmAction send a speed.
     */
    private boolean speedEnabled;
    private boolean speedActive;
    private int minSpeed;
    private int maxSpeed;
    private int speed;

    private RelativeLayout advancedOptionsLayout;

    private CheckBox slantCheckBox;

    private TextView aglValueView, mslFormatView, mslValueView, halValueView;
    private TextView speedValueView;
    private TextView aglUnitsView;
    private TextView altFormatView;
    private Button unitsButton;
    private SeekBar altitudeSeek;
    private SeekBar speedSeek;
    private TextView titleView;
    private TextView textView;
    private Button neutralButton;
    private CheckBox altitudeCheckBox;
    private ImageButton altMinusButton;
    private ImageButton altPlusButton;
    private CheckBox speedCheckBox;
    private ImageButton speedPlusButton;
    private ImageButton speedMinusButton;
    private ImageButton orbitMinusButton;
    private Button orbitDirectionButton;
    private TextView orbitSpeedValueView;
    private TextView orbitSpeedUnitsView;
    private ImageButton orbitSpeedMinusButton;
    private ImageButton orbitSpeedPlusButton;
    private TextView orbitValueView;
    private ImageButton orbitPlusButton;


    /**
     * Orbit radius is kept positive here, with the direction held in clockwise. The stored
     * preference combines both as a signed value.
     */
    private int orbitRadius;
    private int orbitSpeed;
    private boolean clockwise;
    private GeoPoint orbitCenter;

    private int maxRadius;
    private int maxOrbitSpeed;

    private int minRadius;
    private int minOrbitSpeed;

    private SeekBar orbitSpeedSeek, orbitSeek;
    private boolean orbitSpeedEnabled; // true when the orbit speed controls are shown; decides whether executeOrbit() stores the orbit speed
    /**
     * Set only by startOrbit. It switches the title, the confirm action and the seek-release
     * behaviour to orbit handling.
     */
    private boolean orbitMode;
    /**
     * Preview route drawn for the orbit. It stays paused and temporary and is disposed by
     * closeOrbitTask.
     */
    private RouteTask routeTask;
    private Button cancelButton, okButton;
    private UASItem vehicle;
    /**
     * Chosen in setVehicle from canTakeoff(). It decides the takeoff or land wording and whether
     * confirm takes off.
     */
    private boolean takeoffMode;
    private static final double negativeBias = -0.75;

    /**
     * Assigns the dialog buttons used by the view
     * @param ok - confirm button
     * @param cancel - cancel button
     * @param neutral - neutral button
     */
    public void setButtons(Button ok, Button cancel, Button neutral) {
        // Call before the view is attached. onAttachedToWindow hides the layout's own button for
        // each one supplied here and adds no click listener to the supplied buttons, so the owner
        // must call confirmAction and neutralAction itself.
        this.okButton = ok;
        this.cancelButton = cancel;
        this.neutralButton = neutral;
    }

    /**
     * Assigns the vehicle to be used to populate the parameters of the view
     * @param vehicle - {@link UASItem UASTool vehicle}
     */
    public void setVehicle(UASItem vehicle) {
        // Skips vehicle access when the layout editor renders the view.
        if (isInEditMode()) {
            return;
        }
        this.vehicle = vehicle;
        // A vehicle that can take off starts at 0, so the dialog picks the takeoff height.
        // Otherwise editing starts from the current relative altitude, falling back to 0 with a
        // toast when the position is unknown.
        if (this.vehicle.canTakeoff()) {
            takeoffMode = true;
            altitude = 0;
        } else {
            takeoffMode = false;
            if (vehicle.getGeoPoint() != null) {
                altitude = vehicle.getRelativeAltitude();
            } else {
                UASToolDropDownReceiver.toast("UAS is missing GeoPoint");
                altitude = 0;
            }
        }
        // The takeoff floor comes from platform config (default 5). In flight, the vehicle's own
        // minimum is used instead.
        if (this.vehicle.canTakeoff()) {
            minAltitude = UASItem.getConfigDouble(this.vehicle, this.vehicle.getPlatformType(), "value.route.agl.min", 5);
        } else {
            minAltitude = this.vehicle.getMinAltitude();
        }
        // The ceiling comes from config (default 500) and is lowered to the vehicle maximum when
        // that is non-zero and smaller; a vehicle maximum of 0 leaves the config value.
        maxAltitude = UASItem.getConfigDouble(this.vehicle, this.vehicle.getPlatformType(), "value.route.agl.max", 500);
        if (vehicle.getMaxAltitude() != 0 && vehicle.getMaxAltitude() < maxAltitude) {
            maxAltitude = vehicle.getMaxAltitude();
        }
        initialAltitude = altitude;
        // maps an altitude offset to the seek bar position of the non-linear altitude scale
        altitudeSeekTable = new int[(int) Math.round(maxAltitude - minAltitude)];
        // For each seek position i, the curve gives the offset it produces. Entries from that
        // offset to offset+9 are set to i, and later, larger positions overwrite earlier ones.
        // Example: with min 5 and max 500 the table has 495 entries; position 494 gives offset
        // 492, so entries 492 to 494 end up as 494.
        for (int i = 0; i < altitudeSeekTable.length; i++) {
            int value = (int) (cubicBlend((double) i / (maxAltitude - minAltitude)) * (maxAltitude - minAltitude));
            for (int a = value; a < value + 10; a++) {
                if (a < altitudeSeekTable.length) {
                    altitudeSeekTable[a] = i;
                }
            }
        }
    }

    /**
     * Sets up a quick orbit {@link RouteTask} around the given point
     * @param startPoint - GeoPoint for the desired center of the orbit
     */
    public void startOrbit(GeoPoint startPoint) {
        // The shared preferences hold the last signed orbit radius used by executeOrbit.
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        orbitMode = true;
        // Radius limits and default come from platform config with fallbacks of 500, 5 and 10.
        maxRadius = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.orbitradius.max", 500);
        minRadius = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.orbitradius.min", 5);
        orbitRadius = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.orbitradius.default", 10);
        orbitCenter = startPoint;
        // When the center is within 10000 of the vehicle (in distanceTo units), the radius is the
        // vehicle's distance from it, so the orbit passes through the current position. That
        // distance is never negative, so this case always gives clockwise. Otherwise the last
        // stored signed radius is used.
        if (startPoint != null && vehicle != null && vehicle.getGeoPoint() != null && (startPoint.distanceTo(vehicle.getGeoPoint()) < 10000)) {
            orbitRadius = (int) startPoint.distanceTo(vehicle.getGeoPoint());
        } else {
            orbitRadius = prefs.getInt("uastool.quicktask.orbitRadius", orbitRadius);
        }
        // Only the upper bound is enforced here; applyOrbitRadius clamps the lower bound once the
        // user adjusts the radius.
        if (orbitRadius > maxRadius) {
            orbitRadius = maxRadius;
        }

        // a negative stored radius means counter-clockwise
        if (orbitRadius < 0) {
            clockwise = false;
            orbitRadius = orbitRadius * -1;
        } else {
            clockwise = true;
        }
        // orbitSpeed is whatever the field holds now, which is 0 unless initOrbitSpeed ran before
        // this call.
        UASRoute route = QuickRoutes.createOrbit(vehicle, startPoint, orbitRadius, altitude, clockwise, orbitSpeed);
        // The preview task is created paused and temporary and drawn at once, so the orbit appears
        // on the map before confirmation. Cancel or detach disposes of it through closeOrbitTask.
        routeTask = new RouteTask(route, UUID.randomUUID().toString(), UASToolDropDownReceiver.getInstance().getTaskOwner(), "Quick OrbitRouteTask", vehicle.getPlatformType(), Task.TaskOption.NORMAL, Task.TaskState.PAUSED, "#FFFFFF", true);
        routeTask.setTemporary(true);
        routeTask.redraw(routeTask.getRoute().getPoint(0), true);
    }

    /**
     * Forces the summary to populate orbit speed specific details
     */
    public void initOrbitSpeed() {
        // Call after startOrbit, because the speed limit is queried for the current orbitRadius. A
        // stored preference overrides the config default. Only the maximum is enforced here;
        // updateOrbitSpeed enforces the minimum.
        orbitSpeedEnabled = true;
        maxOrbitSpeed = vehicle.getMaxOrbitSpeed(orbitRadius);
        minOrbitSpeed = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.orbitspeed.min", 2);
        orbitSpeed = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.orbitspeed.default", 15);
        // The units type ("ANGULAR" by default, or "LINEAR") selects how formatSpeed and
        // getUnitsString present the value.
        speedUnitsType = UASItem.getConfigString(vehicle, vehicle.getPlatformType(), "value.route.orbitspeed.unitstype", "ANGULAR");
        orbitSpeed = UASToolDropDownReceiver.getSharedPrefs().getInt("uastool.quicktask.orbitSpeed", orbitSpeed);
        if (orbitSpeed > maxOrbitSpeed) {
            orbitSpeed = maxOrbitSpeed;
        }
    }


    private String speedUnitsType;

    /**
     * Shows the speed row, starting from the vehicle's current speed truncated to an int. The
     * limits come from config (defaults 12 and 2). updateSpeed clamps the value at attach time.
     */
    public void initSpeed() {
        speedEnabled = true;
        maxSpeed = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.speed.max", 12);
        minSpeed = (int) UASItem.getConfigDouble(vehicle, vehicle.getPlatformType(), "value.route.speed.min", 2);
        speed = (int) vehicle.getSpeed();
    }

    public QuickAltitude(Context context) {
        super(context);
    }

    public QuickAltitude(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAltitude(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callback for the view's neutral button
     */
    public void neutralAction() {
        // Sends land directly, without the isFlying and canLand checks that land() makes.
        if (vehicle != null) {
            vehicle.land();
        }
    }

    /**
     * Callback for the view's confirm button
     */
    public void confirmAction() {
        // Priority is land label, then orbit, then takeoff, then altitude (only if its checkbox is
        // on). A speed change is sent afterwards in any branch when the speed checkbox is ticked.
        // Example: takeoff with speed ticked sends takeoff, then changeSpeed.
        if (isLandButton()) {
            land();
        } else if (orbitMode) {
            executeOrbit();
        } else {
            if (takeoffMode) {
                takeoff();
            } else if (altitudeEnabled) {
                applyAltitude();
            }
        }
        if (speedActive) {
            applySpeed();
        }
    }

    protected void cycleAltFormat() {
        // Wraps 0, 1, 2, 0. The change lasts only until the next attach, which resets the index
        // from app settings.
        altFormatIndex++;
        if (altFormatIndex >= altFormatNames.length) {
            altFormatIndex = 0;
        }
        altFormatView.setText(getAltFormatString());
    }

    protected void cycleAltUnits() {
        // Wraps between ft and m, then redraws every unit label and value in the new unit.
        altUnitIndex++;
        if (altUnitIndex >= altUnitNames.length) {
            altUnitIndex = 0;
        }
        updateAltitudeLabels(altitude);
    }


    protected String getAltFormatString() {
        return altFormatNames[altFormatIndex];
    }

    /**
     * Callback for the layout's confirm button, that is executing the created RouteTask
     */
    private void executeOrbit() {
        // The radius is saved signed so startOrbit can recover the direction next time; for
        // example, 50 counter-clockwise is stored as -50.
        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs().edit();
        editor.putInt("uastool.quicktask.orbitRadius", orbitRadius * (clockwise ? 1 : -1));
        if (orbitSpeedEnabled) {
            editor.putInt("uastool.quicktask.orbitSpeed", orbitSpeed);
        }
        editor.apply();
        // orbitCenter carries the terrain-adjusted altitude when applyOrbitRadius has run;
        // otherwise it is the point passed to startOrbit.
        vehicle.orbit(orbitCenter, orbitRadius, altitude, clockwise, orbitSpeed);
    }


    private void applyAltitude() {
        ar target = vehicle.getTargetMarker();
        // Slanting is used only when the checkbox is ticked and the vehicle's target marker exists
        // and is visible. Otherwise the altitude changes in place.
        if (slantCheckBox.isChecked() && target != null && (target.getVisible())) {

            vehicle.slantToPoint(vehicle.getTargetMarker().getPoint(), GeoPoint.UNKNOWN_POINT, altitude);
        } else {
            vehicle.changeAltitude(altitude);
        }
    }

    protected String getAltUnitsString() {
        return altUnitNames[altUnitIndex];
    }

    private void applySpeed() {
        vehicle.changeSpeed(this.speed);
    }

    private boolean isLandButton() {
        // The mode is read from the button text: confirm lands only while the label equals the
        // land string. onAttachedToWindow, updateButtons and updateAltitudeTitle all rewrite this
        // text.
        return okButton.getText().equals(UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_land_button));
    }

    /** Lands the vehicle now (the dialog's Land Now button). */
    public void landNow() {
        land();
    }

    private void land() {
        // Flying sends land. On the ground, a vehicle that cannot land gets a "not ready" toast;
        // otherwise the toast says it is already down.
        if (vehicle.isFlying()) {
            vehicle.land();
        } else if (!vehicle.canLand()) {
            UASToolDropDownReceiver.toast("UAS is not ready to land");
        } else {
            UASToolDropDownReceiver.toast("UAS is already on the ground");
        }
    }

    private void takeoff() {
        // Takes off to the chosen altitude only when the vehicle is not flying and reports that it
        // can take off.
        if (vehicle.isFlying()) {
            UASToolDropDownReceiver.toast("UAS is already in the air");
        } else if (!vehicle.canTakeoff()) {
            UASToolDropDownReceiver.toast("UAS is not ready to takeoff (check motors)");
        } else {
            vehicle.takeoff(altitude);
        }
    }

    private boolean isSpeedEnabled() {
        return speedEnabled;
    }

    private String resString(int resId) {
        return UASToolDropDownReceiver.getInstance().getPluginContext()
                .getResources().getString(resId);
    }

    private void updateAltitudeTitle() {
        // Replaces the land or takeoff wording with the altitude-change title, text and button
        // label.
        titleView.setText(resString(PluginResources.StringIds.quickalt_alt_title));
        textView.setText(resString(PluginResources.StringIds.quickalt_alt_text));
        okButton.setText(resString(PluginResources.StringIds.quickalt_alt_button));
    }


    private void updateButtons() {
        // True only when altitude sits exactly at the minimum. In that case the label selection
        // below is skipped and the button keeps its current text and enabled state.
        boolean altitudeDisabled = (altitude == minAltitude);
        // Takeoff hides the neutral button. Plain altitude mode shows the advanced options (the
        // slant checkbox) only while the target marker is visible.
        if (takeoffMode) {
            if (neutralButton != null) {
                neutralButton.setVisibility(View.GONE);
            }
        } else if (!orbitMode) {
            updateAltitudeTitle();

            ar slantMode = vehicle.getTargetMarker();
            if (slantMode != null && slantMode.getVisible()) {
                advancedOptionsLayout.setVisibility(View.VISIBLE);
            } else {
                advancedOptionsLayout.setVisibility(View.GONE);
            }
        }
        // Labels are chosen only when a speed row exists. Example: altitude unticked and speed
        // ticked gives the speed title; with both unticked, OK is disabled and shows the nothing
        // label.
        if (isSpeedEnabled() && !altitudeDisabled) {
            if (altitudeEnabled && speedActive) {
                okButton.setEnabled(true);
                okButton.setText(resString(PluginResources.StringIds.quickalt_alt_and_speed_button));
                titleView.setText(resString(PluginResources.StringIds.quickalt_alt_and_speed_title));
            } else if (altitudeEnabled) {
                okButton.setEnabled(true);
                if (!orbitMode) {
                    updateAltitudeTitle();
                }
            } else if (speedActive) {
                okButton.setEnabled(true);
                okButton.setText(resString(PluginResources.StringIds.quickalt_speed_button));
                titleView.setText(resString(PluginResources.StringIds.quickalt_speed_title));
            } else {
                okButton.setEnabled(false);
                okButton.setText(resString(PluginResources.StringIds.quickalt_nothing_button));
            }
        }
    }

    private int speedToDistance(int speed) {
        // Converts an angular speed in degrees per second to distance per second along the orbit.
        // Example: radius 50 gives circumference 314.16, and speed 10 gives 36 s per lap, so
        // 314.16 / 36 is about 8.7, rounded to 9. A speed of 0 returns 1, which avoids dividing by
        // zero.
        if (speed == 0) {
            return 1;
        }
        double per360 = 360.0f / speed;
        return (int) Math.round(getCircumference() / per360);
    }

    /**
     * Formats an orbit speed for display
     * @param speed - int value of speed
     * @return String value of speed
     */
    private String formatSpeed(int speed) {
        // ANGULAR shows seconds per lap, degrees per second and the distance per second; for
        // example, radius 50 and speed 10 give "36s - 10 °/s -" followed by the formatted 9.
        // LINEAR shows the truncated circumference divided by the speed, for example 314 / 5 = 62
        // s. Any other units type shows the speed alone, and a speed of 0 shows "-".
        if (!Double.isNaN((double) speed) && speed != 0) {
            String s;
            int m = (int) getCircumference();
            if ("ANGULAR".equals(speedUnitsType)) {
                int dps = speedToDistance(speed);
                long secs = Math.round((double) (360.0f / speed));
                s = secs + "s" + " - " + speed + " \u00b0/s" + " - " + as.a().a(dps);
            } else if ("LINEAR".equals(speedUnitsType)) {
                int secs = m / speed;
                s = secs + "s" + " - " + as.a().a((double) speed);
            } else {
                s = as.a().a((double) speed);
            }
            return s;
        }
        return "-";
    }

    private void updateDtedLevel() {
        // Queries the elevation at the vehicle's position. NaN shows "DTED Not Detected";
        // otherwise the label names the source of the elevation value.
        TextView dtedLevel = findViewById(PluginResources.ViewIds.quickalt_dted_level);
        GeoPoint spoint = vehicle.getGeoPoint();
        ElevationManager.b opts =
                new ElevationManager.b();
        opts.e = 1;
        opts.g = true;
        if (spoint != null) {
            double ele = ElevationManager.a(spoint, opts);
            if (Double.isNaN(ele)) {
                dtedLevel.setText("DTED Not Detected");
            } else {
                dtedLevel.setText(ElevationManager.b(spoint, opts).getAltitudeSource());
            }
        } else {
            Log.e(logTag, "Error with selected GeoPoint", new Throwable());
            UASToolDropDownReceiver.toast("Error Updating DTED Level");
        }
    }

    private void updateAltitudeLabels(double alt) {
        // Views are looked up by id here rather than through fields, because onAttachedToWindow
        // calls this before it assigns unitsButton.
        Button unitsButton = findViewById(PluginResources.ViewIds.quickalt_units_button);
        unitsButton.setText(getAltUnitsString());
        TextView aglLabel = findViewById(PluginResources.ViewIds.quickalt_agl_units);
        aglLabel.setText(getAltUnitsString());
        TextView halLabel = findViewById(PluginResources.ViewIds.quickalt_hal_units);
        halLabel.setText(getAltUnitsString());
        TextView mslLabel = findViewById(PluginResources.ViewIds.quickalt_msl_units);
        mslLabel.setText(getAltUnitsString());

        GeoPoint point = vehicle.getGeoPoint();
        // The factor 3.280839895 converts meters to feet when ft is selected; meters pass through
        // unchanged. Example: 100 is shown as 328 ft.
        double ft2units = (getAltUnitsString().equals("m")) ?
                1.0 : 3.280839895;
        if (!Double.isNaN(alt)) {
            long halAlt = Math.round(alt * ft2units);
            halValueView.setText(String.valueOf(halAlt));
        }
        String format = UASToolDropDownReceiver.getAltitudeReference();
        mslFormatView.setText(format);
        GeoPoint targetpoint = getTargetPoint();
        if (targetpoint != null) {
            long mslAlt;
            // The MSL row shows the EGM96 mean-sea-level height of the target point when the
            // reference is "MSL", and the point's raw altitude otherwise.
            if (format.equals("MSL")) {
                mslAlt = Math.round(EGM96.getMSL(targetpoint) * ft2units);
            } else {
                mslAlt = Math.round(targetpoint.getAltitude() * ft2units);
            }
            mslValueView.setText(String.valueOf(mslAlt));
            // AGL is the target altitude minus the terrain elevation at the vehicle's current
            // position, and shows "---" when no elevation is known.
            double ele = ElevationManager.a(point, NumberParser.defaultElevationQuery);
            if (!Double.isNaN(ele)) {
                double agl = (targetpoint.getAltitude() - ele) * ft2units;
                long aglAlt = Math.round(agl);
                aglValueView.setText(String.valueOf(aglAlt));
            } else {
                aglValueView.setText("---");
            }
        } else {
            aglValueView.setText("---");
            mslValueView.setText("---");
        }
    }

    private GeoPoint getTargetPoint() {
        // The vehicle's current position, raised by how far the user has moved the altitude since
        // setVehicle. Example: vehicle at 120, initial relative altitude 30 and edited altitude 50
        // give 140.
        if (vehicle == null) return null;
        GeoPoint point = vehicle.getGeoPoint();
        if (point == null) return null;
        return new GeoPoint(point.getLatitude(), point.getLongitude(), point.getAltitude()
                + altitude - initialAltitude);
    }

    private void updateAltitudeUi() {
        // Values turn gray while the altitude checkbox is off.
        aglValueView.setTextColor(this.altitudeEnabled ? Color.WHITE : Color.GRAY);
        halValueView.setTextColor(this.altitudeEnabled ? Color.WHITE : Color.GRAY);
        mslValueView.setTextColor(this.altitudeEnabled ? Color.WHITE : Color.GRAY);

        if (this.altitudeEnabled) {
            altitudeSeek.setEnabled(true);
            unitsButton.setEnabled(true);
            // Plus/minus taps and seek drags can move altitude past its limits. It is clamped
            // here, and the button on that side is disabled at the limit.
            if (this.altitude > this.minAltitude) {
                altMinusButton.setEnabled(true);
            } else {
                this.altitude = this.minAltitude;
                altMinusButton.setEnabled(false);
            }
            if (this.altitude < this.maxAltitude) {
                this.altPlusButton.setEnabled(true);
            } else {
                this.altitude = this.maxAltitude;
                this.altPlusButton.setEnabled(false);
            }
        } else {
            this.altitudeSeek.setEnabled(false);
            this.altMinusButton.setEnabled(false);
            this.altPlusButton.setEnabled(false);
            unitsButton.setEnabled(false);
        }

        // Runs after clamping, so the button labels and the displayed values reflect the clamped
        // altitude.
        updateButtons();
        updateAltitudeLabels(this.altitude);
        // The truncated offset above the minimum indexes the seek table. Out-of-range offsets
        // leave the seek bar where it is.
        double altoffset = this.altitude - this.minAltitude;
        if (altoffset >= 0 && altoffset < this.altitudeSeekTable.length) {
            this.altitudeSeek.setProgress(this.altitudeSeekTable[(int) altoffset]);
        }
    }

    private void updateSpeed() {
        speedValueView.setTextColor(this.speedActive ? Color.WHITE : Color.GRAY);

        // Clamps speed to [minSpeed, maxSpeed] the same way altitude is clamped, disabling plus or
        // minus at the limits.
        if (this.speedActive) {
            speedSeek.setEnabled(true);
            if (this.speed > this.minSpeed) {
                speedMinusButton.setEnabled(true);
            } else {
                this.speed = this.minSpeed;
                speedMinusButton.setEnabled(false);
            }
            if (this.speed < this.maxSpeed) {
                speedPlusButton.setEnabled(true);
            } else {
                this.speed = this.maxSpeed;
                speedPlusButton.setEnabled(false);
            }
        } else {
            this.speedSeek.setEnabled(false);
            this.speedMinusButton.setEnabled(false);
            this.speedPlusButton.setEnabled(false);
        }
        updateButtons();
        speedValueView.setText(String.valueOf(as.a().a(speed)));
        // Speed seek progress is measured from minSpeed, so a minimum of 2 and a speed of 7 put
        // the bar at 5.
        this.speedSeek.setProgress(this.speed - this.minSpeed);
    }

    private void closeOrbitTask() {
        // Nulling routeTask makes a second call, from cancel followed by detach, skip the dispose.
        DrawerManager.getInstance().closeAll();
        if (routeTask != null) {
            routeTask.dispose();
            routeTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The layout editor gets only the inflated layout, with no bindings.
        if (isInEditMode()) {
            return;
        }

        // The format index is reset on every attach: HAL when the app uses HAL, otherwise HAE or
        // MSL from the altitude reference.
        if (UASToolDropDownReceiver.useHalAltitude()) {
            altFormatIndex = 0;
        } else {
            if (UASToolDropDownReceiver.getAltitudeReference().equals("HAE")) {
                altFormatIndex = 1;
            } else {
                altFormatIndex = 2;
            }
        }

        if (!unitsInitialized) {
            altUnitIndex = UASToolDropDownReceiver.getAltitudeUnits().getType();
            unitsInitialized = true;
        }

        LinearLayout speedLayout
                = (LinearLayout) findViewById(PluginResources.ViewIds.quickspeed_layout);
        LinearLayout orbitLayout
                = (LinearLayout) findViewById(PluginResources.ViewIds.quickorbit_layout);
        LinearLayout orbitspeedLayout
                = (LinearLayout) findViewById(PluginResources.ViewIds.quick_orbitspeed_layout);

        String titleText;
        String textText;
        String okText;

        // Takeoff wording when the vehicle can take off, land wording otherwise. The land button
        // string chosen here is what isLandButton later matches.
        if (takeoffMode) {
            titleText = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_takeoff_title);
            textText = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_takeoff_text);
            okText = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_takeoff_button);
        } else {
            titleText = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_land_title);
            textText = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_land_text);
            okText = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.quickalt_land_button);
        }
        // Orbit replaces the title, text and button label. The label is then not the land string,
        // so confirm goes to executeOrbit.
        if (orbitMode) {
            titleText = "Orbit";
            textText = "Orbit the point at this altitude and radius:";
            okText = "Do Orbit";
        }

        this.titleView = (TextView) findViewById(PluginResources.ViewIds.quickalt_title);
        titleView.setText(titleText);

        this.textView = (TextView) findViewById(PluginResources.ViewIds.quickalt_text);
        textView.setText(textText);

        aglValueView = (TextView) findViewById(PluginResources.ViewIds.quickalt_agl_value);
        halValueView = (TextView) findViewById(PluginResources.ViewIds.quickalt_hal_value);
        mslValueView = (TextView) findViewById(PluginResources.ViewIds.quickalt_msl_value);
        mslFormatView = (TextView) findViewById(PluginResources.ViewIds.quickalt_msl_format);
        // Needs the value views assigned just above; the unit labels are looked up inside the
        // method.
        updateAltitudeLabels(altitude);
        updateDtedLevel();

        // Each optional row appears only when its init method ran: initSpeed, startOrbit or
        // initOrbitSpeed.
        speedLayout.setVisibility(speedEnabled ? View.VISIBLE : View.GONE);
        orbitLayout.setVisibility(orbitMode ? View.VISIBLE : View.GONE);
        orbitspeedLayout.setVisibility(orbitSpeedEnabled ? View.VISIBLE : View.GONE);

        unitsButton = findViewById(PluginResources.ViewIds.quickalt_units_button);
        unitsButton.setText(getAltUnitsString());
        unitsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cycleAltUnits();
            }
        });

        altFormatView = (TextView) findViewById(PluginResources.ViewIds.quickalt_agl_format);
        altFormatView.setText(getAltFormatString());
        altFormatView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                cycleAltFormat();
            }
        });

        altitudeSeek = (SeekBar) findViewById(PluginResources.ViewIds.quickalt_seek);
        // The bar spans the altitude range in whole units, but positions follow the cubic curve.
        // The table maps the current altitude back to its position.
        altitudeSeek.setMax((int) (maxAltitude - minAltitude));
        int altoffset = (int) (altitude - minAltitude);
        if (altitude <= maxAltitude && altitude >= minAltitude && altoffset < altitudeSeekTable.length) {
            altitudeSeek.setProgress(altitudeSeekTable[altoffset]);
        }
        altitudeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In orbit mode, releasing the altitude bar moves the preview orbit to the new
                // altitude.
                if (orbitMode) {
                    applyOrbitRadius();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value,
                                          boolean fromTouch) {
                // Programmatic setProgress calls from updateAltitudeUi are ignored here, which
                // stops a feedback loop. Example with min 5 and max 500: position 247 normalizes
                // to 0.499, the curve gives 0.218, times 495 is 107.9, plus 5 is about 112.9.
                if (fromTouch) {
                    double normalized = ((double) value)
                            / (maxAltitude - minAltitude);
                    double blend = cubicBlend(normalized);
                    double range = (maxAltitude - minAltitude);
                    double offset = blend * range;
                    altitude = offset + minAltitude;
                    updateAltitudeUi();
                }
            }
        });

        altMinusButton = findViewById(PluginResources.ViewIds.quickalt_minus);
        altMinusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // One unit per tap. updateAltitudeUi clamps the result to the limits.
                altitude = altitude - 1;
                updateAltitudeUi();
            }
        });
        altPlusButton = (ImageButton) findViewById(PluginResources.ViewIds.quickalt_plus);
        altPlusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                altitude = altitude + 1;
                updateAltitudeUi();
            }
        });

        // Altitude starts enabled. Its checkbox is shown and wired only when a speed row exists,
        // so the user can send either change or both.
        altitudeEnabled = true;
        altitudeCheckBox = (CheckBox) findViewById(PluginResources.ViewIds.altitude_checkbox);
        altitudeCheckBox.setChecked(altitudeEnabled);
        if (isSpeedEnabled()) {
            altitudeCheckBox.setVisibility(View.VISIBLE);
            altitudeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    altitudeEnabled = b;
                    updateAltitudeUi();
                }
            });
        }

        speedValueView = (TextView) findViewById(PluginResources.ViewIds.quickspeed_value);
        speedValueView.setText(String.valueOf(as.a().a(speed)));

        speedSeek = (SeekBar) findViewById(PluginResources.ViewIds.quickspeed_seek);
        speedSeek.setMax(maxSpeed - minSpeed);
        speedSeek.setProgress(speed - minSpeed);
        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value,
                                          boolean fromTouch) {
                if (fromTouch) {
                    // Bar position plus minSpeed gives the speed; only user drags are handled.
                    speed = value + minSpeed;
                    updateSpeed();
                }
            }
        });
        speedMinusButton = (ImageButton) findViewById(PluginResources.ViewIds.quickspeed_minus);
        speedMinusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                speed = speed - 1;
                updateSpeed();
            }
        });

        speedPlusButton = (ImageButton) findViewById(PluginResources.ViewIds.quickspeed_plus);
        speedPlusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                speed = speed + 1;
                updateSpeed();
            }
        });

        speedCheckBox = (CheckBox) findViewById(PluginResources.ViewIds.speed_checkbox);
        if (speedEnabled) {
            speedCheckBox.setVisibility(View.VISIBLE);
            // The speed checkbox starts unticked on every attach, so no speed is sent unless the
            // user ticks it.
            speedActive = false;

            speedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    speedActive = b;
                    updateSpeed();
                }
            });
        } else {
            speedActive = false;
        }

        orbitDirectionButton = (Button) findViewById(PluginResources.ViewIds.quickorbit_direction);
        orbitDirectionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Flipping only changes the field. The direction reaches the vehicle in
                // executeOrbit and is saved there as the radius sign.
                clockwise = !clockwise;
                orbitDirectionButton.setText(clockwise ? "CW" : "CCW");
            }
        });
        orbitDirectionButton.setText(clockwise ? "CW" : "CCW");

        orbitValueView = (TextView) findViewById(PluginResources.ViewIds.quickorbit_value);
        orbitValueView.setText(NumberParser.formatDistance(orbitRadius));

        orbitSeek = (SeekBar) findViewById(PluginResources.ViewIds.quickorbit_seek);
        orbitSeek.setMax(maxRadius - minRadius);
        orbitSeek.setProgress(orbitRadius - minRadius);
        // Dragging only updates the displayed radius. Releasing commits it and redraws the preview
        // through applyOrbitRadius.
        orbitSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                orbitRadius = seekBar.getProgress() + minRadius;
                applyOrbitRadius();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value,
                                          boolean fromTouch) {
                if (fromTouch)
                    orbitValueView.setText(NumberParser.formatDistance(value + minRadius));
            }
        });

        orbitMinusButton = (ImageButton) findViewById(PluginResources.ViewIds.quickorbit_minus);
        orbitMinusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Plus/minus change the radius by one, and applyOrbitRadius clamps it to
                // [minRadius, maxRadius].
                orbitRadius = orbitRadius - 1;
                applyOrbitRadius();
            }
        });

        orbitPlusButton = (ImageButton) findViewById(PluginResources.ViewIds.quickorbit_plus);
        orbitPlusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                orbitRadius = orbitRadius + 1;
                applyOrbitRadius();
            }
        });

        orbitSpeedUnitsView = (TextView) findViewById(PluginResources.ViewIds.quick_orbitspeed_units);
        orbitSpeedUnitsView.setText("(" + getUnitsString() + ")");

        orbitSpeedValueView = (TextView) findViewById(PluginResources.ViewIds.quick_orbitspeed_value);
        orbitSpeedValueView.setText(formatSpeed(orbitSpeed));

        orbitSpeedSeek = (SeekBar) findViewById(PluginResources.ViewIds.quick_orbitspeed_seek);
        // The range depends on the current radius and is reset in applyOrbitRadius whenever the
        // radius changes.
        orbitSpeedSeek.setMax(maxOrbitSpeed - minOrbitSpeed);
        orbitSpeedSeek.setProgress(orbitSpeed - minOrbitSpeed);
        orbitSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value,
                                          boolean fromTouch) {
                if (fromTouch) {
                    orbitSpeed = value + minOrbitSpeed;
                    updateOrbitSpeed();
                }
            }
        });
        orbitSpeedMinusButton = (ImageButton) findViewById(PluginResources.ViewIds.quick_orbitspeed_minus);
        orbitSpeedMinusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                orbitSpeed = orbitSpeed - 1;
                updateOrbitSpeed();
            }
        });

        orbitSpeedPlusButton = (ImageButton) findViewById(PluginResources.ViewIds.quick_orbitspeed_plus);
        orbitSpeedPlusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                orbitSpeed = orbitSpeed + 1;
                updateOrbitSpeed();
            }
        });

        // The layout's own cancel, OK and neutral buttons are wired only when setButtons supplied
        // none. A supplied button hides the layout's copy.
        if (cancelButton == null) {
            cancelButton = (Button) findViewById(PluginResources.ViewIds.quickalt_cancel);
            cancelButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    closeOrbitTask();
                }
            });
        } else {
            findViewById(PluginResources.ViewIds.quickalt_cancel).setVisibility(View.GONE);
        }

        if (okButton == null) {
            okButton = (Button) findViewById(PluginResources.ViewIds.quickalt_ok);
            okButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    confirmAction();
                }
            });
        } else {
            findViewById(PluginResources.ViewIds.quickalt_ok).setVisibility(View.GONE);
        }

        // Applies the mode label to whichever OK button is in use, external or internal.
        okButton.setText(okText);

        if (neutralButton == null) {
            neutralButton = (Button) findViewById(PluginResources.ViewIds.quickalt_neutral);
            neutralButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    neutralAction();
                }
            });
        } else {
            findViewById(PluginResources.ViewIds.quickalt_neutral).setVisibility(View.GONE);
        }

        advancedOptionsLayout = findViewById(PluginResources.ViewIds.quick_task_advanced_options);

        slantCheckBox = findViewById(PluginResources.ViewIds.quickalt_slant_change_alt);
        // The slant choice is saved in shared preferences on each toggle, so it carries over to
        // later dialogs.
        slantCheckBox.setChecked(UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.uastool.pref_slant_to_wp", false));
        slantCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.uastool.pref_slant_to_wp", isChecked).apply();
            }
        });

        findViewById(PluginResources.ViewIds.slant_to_wp_info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UASToolDropDownReceiver.getInstance().showMessageDialog("Slant To Waypoint Help", "Selecting this option will cause the UAS to change " +
                        "altitude while continuing to the current waypoint. " +
                        "Unchecking this option will cancel the current waypoint, then change altitude in place.");
            }
        });

        // Refresh the displayed values now that all views and listeners are assigned.
        updateAltitudeLabels(altitude);
        speedValueView.setText(String.valueOf(as.a().a(speed)));
        speedSeek.setProgress(speed - minSpeed);
        orbitValueView.setText(NumberParser.formatDistance(orbitRadius));
        orbitSeek.setProgress(orbitRadius - minRadius);
        // Skipped in orbit mode, so at attach the altitude is neither clamped nor used to relabel
        // the buttons.
        if (!orbitMode) {
            updateAltitudeUi();
        }
        // Clamps the initial vehicle speed into the configured range and sets the speed button
        // states.
        if (speedEnabled) {
            updateSpeed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isInEditMode()) {
            return;
        }

        // The preview is disposed whenever the view leaves the window, whether or not the orbit
        // was confirmed.
        closeOrbitTask();
    }

    private void applyOrbitRadius() {
        // The maximum orbit speed depends on the radius, so it is recomputed, and the speed is
        // capped, before the radius is clamped.
        maxOrbitSpeed = vehicle.getMaxOrbitSpeed(orbitRadius);
        orbitSpeedSeek.setMax(maxOrbitSpeed - minOrbitSpeed);
        if (orbitSpeed > maxOrbitSpeed) {
            orbitSpeed = maxOrbitSpeed;
        }
        if (orbitRadius > maxRadius) {
            orbitRadius = maxRadius;
        } else if (orbitRadius < minRadius) {
            orbitRadius = minRadius;
        }
        // The first route point is cast to OrbitPoint, so the route built by
        // QuickRoutes.createOrbit must start with one.
        OrbitPoint report = (OrbitPoint) routeTask.getRoute().getPoints().get(0);
        // Terrain at the center is added to the relative altitude to give the center's absolute
        // altitude, with 0 used when elevation is unknown. Example: altitude 50 over terrain 200
        // puts the center at 250.
        double ele = ElevationManager.a(report.getPoint(), NumberParser.defaultElevationQuery);
        if (Double.isNaN(ele)) {
            ele = 0.d;
        }
        report.setRadius(orbitRadius);
        ((UASPoint) report).setRelativeAltitude((float) altitude);
        orbitCenter = new GeoPoint(orbitCenter.getLatitude(),
                orbitCenter.getLongitude(), altitude + ele);
        report.setPoint(orbitCenter);
        routeTask.redraw(null, false);
        Log.d(logTag, "Orbit entry: " + orbitCenter.toString(3));
        orbitValueView.setText(NumberParser.formatDistance(orbitRadius));
        orbitSeek.setProgress(orbitRadius - minRadius);
        updateOrbitSpeed();
    }

    private void updateOrbitSpeed() {
        // The comparisons use the value read before clamping, then orbitSpeed is forced into
        // [minOrbitSpeed, maxOrbitSpeed] before the label and bar are updated.
        int miniD = orbitSpeed;
        int min = minOrbitSpeed;
        int max = maxOrbitSpeed;
        if (miniD > min) {
            speedMinusButton.setEnabled(true);
        } else {
            orbitSpeed = min;
            speedMinusButton.setEnabled(false);
        }
        if (miniD < max) {
            this.speedPlusButton.setEnabled(true);

        } else {
            orbitSpeed = max;
            speedPlusButton.setEnabled(false);
        }
        orbitSpeedValueView.setText(formatSpeed(orbitSpeed));
        orbitSpeedSeek.setProgress(orbitSpeed - minOrbitSpeed);
    }

    public double getAltitude() {
        return this.altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getCircumference() {
        // Example: radius 50 gives 2·π·50, about 314.16, which is used for the lap times and
        // distances in formatSpeed.
        return orbitRadius * (2 * Math.PI);
    }

    private String getUnitsString() {
        // Null means initOrbitSpeed never ran, so no units are shown. Any value other than
        // "LINEAR" gets the angular units string.
        if (speedUnitsType == null) {
            return "";
        }
        switch (speedUnitsType) {
            case "LINEAR":
                return getLinearUnitsString();
            case "ANGULAR":
            default:
                return UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.orbitspeed_units_angular);
        }
    }

    // Non-linear curve giving finer altitude control near the bottom of the seek bar
    private static double cubicBlend(double normalized) {
        // f(0) = 0 and f(1) = 1. The slope is 0.25 at the bottom and 2.5 at the top, and f(0.5) =
        // 0.21875, so the lower half of the bar covers about a fifth of the range.
        return Math.pow(normalized, 3.0) * 0.75 + normalized * 0.25;
    }

    /**
     * Built in setVehicle and null until then. Indexed by the whole-unit altitude offset above
     * minAltitude.
     */
    int[] altitudeSeekTable;

    public String getLinearUnitsString() {
        String unit;
        int units;
        try {
            // The speed unit preference is stored as a string. An unparsable value counts as 0
            // (imperial), and any non-zero value selects metric.
            String val = UASToolDropDownReceiver.getInstance().getDefaultPrefs().getString("speed_unit_pref", "0");
            units = Integer.parseInt(val);
        } catch (Exception e) {
            units = 0;
        }
        if (units != 0) {
            unit = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.orbitspeed_units_linear_metric);
        } else {
            unit = UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.orbitspeed_units_linear_imperial);
        }
        return unit;
    }

}
