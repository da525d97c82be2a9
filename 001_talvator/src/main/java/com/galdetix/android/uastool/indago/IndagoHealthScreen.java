/*
 * A custom health-screen view that shows flight time, position, altitude, battery, motor and
 * indicator data from live vehicle telemetry. While it is attached to a window it runs two
 * background threads. ScreenUpdater polls the telemetry thread every 100 ms and calls
 * updateScreen, which posts its view updates to the UI thread. RequestScheduler sends one data
 * request per second, choosing the request by how stale the battery and flight-time data are. Arm
 * reports and indicator states are static, so every instance and the static DataPoller share them;
 * updateHealthLevel reduces them to healthLevel, which getHealthIndicator returns.
 */
package com.galdetix.android.uastool.indago;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import talvator.UASTool.BatteryStatus;
import talvator.UASTool.DirtyData;
import talvator.UASTool.IndagoHealthBox;
import talvator.UASTool.KestrelTelemetryThread;
import talvator.UASTool.LaserSettings;
import talvator.UASTool.TelemetryPacket2;
import talvator.UASTool.UasItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.app.R;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class IndagoHealthScreen extends HealthScreen {

    /**
     * Each map links an arm number to its motor text view. updateIndicators rebuilds these maps
     * from armData on every call, pairing keys in ascending order with the arrays tempTexts,
     * currentTexts and thrustTexts.
     */
    protected HashMap<Integer, TextView> tempViews;
    protected HashMap<Integer, TextView> currentViews;
    protected HashMap<Integer, TextView> thrustViews;

    protected ImageView spiderArm0;
    protected ImageView spiderArm1;
    protected ImageView spiderArm2;
    protected ImageView spiderArm3;
    /**
     * Ordered by position in armData, not by arm number: updateArmComLost indexes this array with
     * indexOfArm.
     */
    protected ImageView[] spiderArms;

    protected ImageView arm0ComLost;
    protected ImageView arm1ComLost;
    protected ImageView arm2ComLost;
    protected ImageView arm3ComLost;
    /**
     * The warning icon for each arm, indexed the same way as spiderArms. It is shown only while
     * that arm's indicator is invalid.
     */
    protected ImageView[] comLostArms;

    protected ImageView middleCircle;

    /**
     * The four cell-voltage views, tinted from cellIndicators by position in updateIndicators.
     */
    protected TextView[] cellViews;

    /**
     * Index into unitLabels, refreshed from the altitude-unit setting on each updateScreen pass.
     * toAltitudeUnit applies the feet factor only when this is 0, matching the "ft" label.
     */
    protected int unitIndex;

    protected final String[] unitLabels = new String[] {"ft", "m"};

    /**
     * Set when a low-byte-5 report is shown. RequestScheduler stops requesting type 5 for 60 s
     * after this time.
     */
    protected long lastAccFltTime;

    protected TextView motIndicatorView;
    protected TextView magIndicatorView;
    protected TextView gncIndicatorView;

    protected TextView flightTime;
    protected TextView accFlightTime;
    protected TextView payload;

    protected TextView distanceHome;
    protected TextView signalStrength;

    /**
     * speedUnit and speedFactor are set together from the "speed_unit_pref" setting in
     * onAttachedToWindow; toSpeedUnit multiplies by speedFactor.
     */
    protected String speedUnit;
    protected float speedFactor;

    protected TextView windHeading;
    protected TextView windSpeed;

    /**
     * Created in onAttachedToWindow before the threads start, because RequestScheduler reads its
     * timestamps on every pass and updateScreen feeds it frames.
     */
    protected BatteryStatus batteryData;

    protected TextView batteryNumber;

    protected TextView totalVoltage;
    protected TextView voltageGap;
    protected TextView temperature;
    protected TextView cycles;
    protected TextView batteryHealth;
    protected TextView batteryStatus;
    protected TextView cell1Voltage;
    protected TextView cell2Voltage;
    protected TextView cell3Voltage;
    protected TextView cell4Voltage;

    protected TextView numValue;

    protected TextView saccValue;
    protected TextView paccValue;

    protected TextView sigValue;
    protected TextView latValue;
    protected TextView lonValue;
    protected TextView gpsMsl;

    protected TextView barometerMsl;
    protected TextView dtedAgl;
    protected TextView sensorTemp;
    protected TextView magValue;

    protected TextView currentPower;
    protected TextView batteryCurrent;
    protected TextView servo;

    protected TextView motor0Temp;
    protected TextView motor0Current;
    protected TextView motor0Thrust;

    protected TextView motor1Temp;
    protected TextView motor1Current;
    protected TextView motor1Thrust;

    protected TextView motor2Temp;
    protected TextView motor2Current;
    protected TextView motor2Thrust;

    protected TextView motor3Temp;
    protected TextView motor3Current;
    protected TextView motor3Thrust;

    protected TextView[] tempTexts;
    protected TextView[] currentTexts;
    protected TextView[] thrustTexts;

    public IndagoHealthScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Package-visible wrapper around the private HALF_UP round, used by the UI runnables.
     */
    static double roundTo(double value, int places) {
        return round(value, places);
    }

    /**
     * Assigns texts[0] to the smallest key, texts[1] to the next, and so on. For keys {0,1,2,3}
     * arm n gets texts[n]. texts must have at least as many entries as armData, or the loop runs
     * past the end of the array.
     */
    private HashMap<Integer, TextView> buildViewMap(TreeMap<Integer, LaserSettings> armData, TextView[] texts) {
        HashMap<Integer, TextView> map = new HashMap<>();
        int i = 0;
        for (Map.Entry<Integer, LaserSettings> entry : armData.entrySet()) {
            map.put(entry.getKey(), texts[i]);
            i++;
        }

        return map;
    }

    /**
     * Flat-plane distance between home and the current position, with no great-circle formula.
     * Each degree difference is scaled by 1852.23 × 60. For example, a longitude change of 0.001°
     * gives 0.001 × 1852.23 × 60 ≈ 111.13.
     */
    private double computeDistance(UasItem item) {
        double lon1 = item.getHomeLongitude();
        double lat1 = item.getHomeLatitude();
        double lon2 = item.getLongitude();
        double lat2 = item.getLatitude();
        double shortCircumferenceNM = 1852.23d;
        double[] deltas = new double[2];
        deltas[0] = (lon2 - lon1) * shortCircumferenceNM * 60.0d;
        // The second delta is scaled by the cosine of lon2, converted with 0.017453 (about π/180)
        // to radians.
        deltas[1] = (lat2 - lat1) * Math.cos(lon2 * 0.017453d) * shortCircumferenceNM * 60.0d;
        return Math.sqrt((deltas[1] * deltas[1]) + (deltas[0] * deltas[0]));
    }

    /**
     * Rounds to one decimal after scaling. With speedFactor 3.6, 10.04 becomes 36.144, which
     * prints as 36.1.
     */
    private double toSpeedUnit(double speedUGC) {
        return round(((double) this.speedFactor) * speedUGC, 1);
    }

    /**
     * Index 0 converts with the feet factor; any other index leaves the value unchanged. Both are
     * rounded to one decimal, so 100 becomes 328.1 with index 0.
     */
    private double toAltitudeUnit(double altitude) {
        if (this.unitIndex == 0) {
            return round(3.2808399200439453d * altitude, 1);
        }
        return round(altitude, 1);
    }

    /**
     * Decodes one arm report from extendedFlags, stores it in the shared armData and sets that
     * arm's indicator level. It must run on the UI thread, as both callers ensure, because armData
     * is a plain TreeMap that the UI runnables also read.
     */
    private static int recordArm(UasItem item) {
        long exFlags = item.extendedFlags;

        // Takes the largest of the three 2-bit fields. With fields 1, 2 and 0 the level code is 2.
        int minOfTwo = Math.max((int) ((exFlags >> 8) & 3), Math.max((int) ((exFlags >> 10) & 3), (int) ((exFlags >> 12) & 3)));
        // bits [8:9], [10:11], [12:13]

        int armNumber = (int) ((exFlags >> 4) & 15L);
        // The arm number comes from bits 4–7 (0–15). Each report replaces the previous entry for
        // that arm in the shared, key-sorted armData; only arms 0–3 (those with views) are stored.
        if (armNumber < armIndicators.length) {
            armData.put(armNumber, new LaserSettings(armNumber, (int) Math.round(item.getThrottle()), round(item.getBatteryVoltage(), 1), (int) Math.round(item.getCameraAngle())));
        }

        // The arm is marked invalid (-1) unless bits 18 and 19 are both set, or if bits 28–31 flag
        // it as faulted. An arm 0–3 is put into armData first, so isArmFaulted always finds it.
        if (((exFlags & 0xc0000L) != 0xc0000L) || IndagoHealthScreen.isArmFaulted(armNumber, (exFlags >> 28) & 0xf, armData)) {
            minOfTwo = -1;
        }

        // Cowardly avoiding crashing
        if (armNumber < armIndicators.length) {
            // Only arms 0–3 have indicators.
            armIndicators[armNumber].level = IndicatorState.fromCode(minOfTwo);
        }

        // Returns the decoded number even for arms 4–15, which were neither stored nor given an
        // indicator. updateScreen uses the value only to test for 0 or 2.
        return armNumber;
    }

    /**
     * Takes the highest level value across all twelve indicators, starting from -1. An all-invalid
     * set therefore leaves healthLevel at whatever value the invalid level reports.
     */
    private static void updateHealthLevel() {
        // Update health screen level
        healthLevel = -1;
        for (IndicatorState is : allIndicators) {
            if (is.level.getValue() > healthLevel) {
                healthLevel = is.level.getValue();
            }
        }
    }

    /**
     * Gives the arm's position in ascending key order, or -1 if it is absent. updateArmComLost
     * uses the result directly as an array index, so the arm must already be in armData.
     */
    private int indexOfArm(int targetArmNumber, TreeMap<Integer, LaserSettings> armData) {
        int index = 0;
        for (Map.Entry<Integer, LaserSettings> entry : armData.entrySet()) {
            if (entry.getKey() == targetArmNumber) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * The fault bit checked depends on the arm's position in armData, not on its number. If only
     * arms 1 and 3 are stored, arm 3 sits at index 1 and is tested against bit 1 (value 2). An arm
     * that is not present returns false.
     */
    private static boolean isArmFaulted(int targetArmNumber, long statusFlags, TreeMap<Integer, LaserSettings> armData) {
        int index = 0;
        for (Map.Entry<Integer, LaserSettings> entry : armData.entrySet()) {
            if (entry.getKey() == targetArmNumber) {
                // Index 0 tests bit 0 (value 1), index 1 tests value 2, index 2 tests value 4 and
                // index 3 tests value 8. A matching arm at index 4 or later returns false at once.
                if (index == 0) { if ((statusFlags & 1L) == 1L) {return true;}}
                else if (index == 1) { if ((statusFlags & 2L) == 2L) {return true;}}
                else if (index == 2) { if ((statusFlags & 4L) == 4L) {return true;}}
                else if (index == 3) { if ((statusFlags & 8L) == 8L) {return true;}}
                else {
                    return false;
                }
            }
            index++;
        }

        return false;
    }

    /**
     * HALF_UP rounding to the given number of decimal places.
     */
    private static double round(double value, int places) {
        // Building from Double.toString keeps the decimal digits as printed. 2.675 stays 2.675 and
        // rounds to 2.68, whereas new BigDecimal(2.675) would hold 2.67499… and round down. NaN or
        // infinity makes this constructor throw NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Tints the arm image with the indicator's colour and shows the warning icon only when the
     * level is IndicatorInvalid. With all four arms 0–3 stored, index equals armNumber.
     */
    private void updateArmComLost(int armNumber, IndicatorState indicator) {
        int index = indexOfArm(armNumber, armData);
        ImageViewCompat.setImageTintList(spiderArms[index], ColorStateList.valueOf(ContextCompat.getColor(this.context, indicator.getColor())));
        if (indicator.level == IndicatorState.IndicatorLevel.IndicatorInvalid) {
            comLostArms[index].setVisibility(VISIBLE);
        } else {
            comLostArms[index].setVisibility(INVISIBLE);
        }
    }

    /**
     * Static path used by DataPoller: it refreshes the shared indicator states and armData without
     * touching any views. If any argument is null it returns before anything is posted.
     */
    protected static void updateFromTelemetry(UasItem theItem, TelemetryPacket2 theTelem, IndagoHealthBox theBox) {
        if (theItem == null || theTelem == null || theBox == null) {
            return;
        }

        // Posting through the map view's Activity puts all writes to the shared static state on
        // the UI thread, the same thread that updateScreen uses.
        View view = MapView.getMapView();
        Activity activity = (Activity) view.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Update global variables
                theItem.fillIndicatorExtended(motIndicator);
                theItem.fillMagIndicator(magIndicator);
                theItem.fillGncIndicator(gncIndicator);
                theTelem.updateHealthScreen(circleIndicator);
                theBox.applyHealthStates(cellIndicators);

                // Update global indicators
                recordArm(theItem);

                // Update Health
                updateHealthLevel();
            }
        });
    }

    /**
     * Exposes the level most recently computed by updateHealthLevel. It is -1 before any update
     * has run.
     */
    public static int getHealthIndicator() {
        return healthLevel;
    }

    /**
     * These static helpers give the anonymous UI runnables, and other classes in the package,
     * access to private instance state and methods.
     */
    static int getLastMode(IndagoHealthScreen screen) {
        return screen.lastMode;
    }

    static void setLastMode(IndagoHealthScreen screen, int mode) {
        screen.lastMode = mode;
    }

    static double distanceOf(IndagoHealthScreen screen, UasItem item) {
        return screen.computeDistance(item);
    }

    static double speedOf(IndagoHealthScreen screen, double speedUGC) {
        return screen.toSpeedUnit(speedUGC);
    }

    static double altitudeOf(IndagoHealthScreen screen, double altitude) {
        return screen.toAltitudeUnit(altitude);
    }

    static void applyArmIndicator(IndagoHealthScreen screen, int armNumber, IndicatorState indicator) {
        screen.updateArmComLost(armNumber, indicator);
    }

    static int recordArmOf(UasItem item) {
        return IndagoHealthScreen.recordArm(item);
    }

    static void updateHealthLevelOf() {
        IndagoHealthScreen.updateHealthLevel();
    }

    /**
     * Called by ScreenUpdater about every 100 ms. It returns early if the item, packet or health
     * box is missing; otherwise every view write is posted to the UI thread.
     */
    protected void updateScreen(final UasItem item, final TelemetryPacket2 telem, final IndagoHealthBox box, final DirtyData.DirtyDataSubtype3.Subtype3StringData subtype3StringData) {
        // Cowardly avoiding crashing
        if (item == null || telem == null || box == null) {
            return;
        }

        View view = MapView.getMapView();
        Activity activity = (Activity) view.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                unitIndex = UASToolDropDownReceiver.getAltitudeUnits().getType();
                flightTime.setText(String.valueOf(roundTo(telem.getUptime() / 60.0d, 1)));
                // A low byte of 5 in missionIndex marks the report that carries accumulated flight
                // time.
                if ((item.missionIndex & 255) == 5) {
                    // Adds 5 to the first element of getHomeAndVelocity() in place, then shows it
                    // divided by 60 to one decimal. For example, 115 becomes 120 and prints "2.0
                    // hr".
                    accFlightTime.setText(String.format("%s hr", new Object[]{Double.valueOf(roundTo((item.getHomeAndVelocity()[0] += 5) / 60.0d, 1))}));
                    lastAccFltTime = System.currentTimeMillis();
                }
                if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                    payload.setText(((IndagoUASItem) selectedItem).kestrelThread.getPayloadStatus());
                } else {
                    payload.setText("Not installed");
                }
                // The distance home is updated only when missionIndex is 0 or its low byte is 255.
                // Otherwise the view keeps its last text.
                if (item.missionIndex == 0 || (item.missionIndex & 255) == 255) {
                    distanceHome.setText((altitudeOf(IndagoHealthScreen.this, distanceOf(IndagoHealthScreen.this, item))) + " " + unitLabels[unitIndex]);
                }

                signalStrength.setVisibility(View.INVISIBLE);
                numValue.setText(String.valueOf(telem.satellites));
                sigValue.setText(String.valueOf(item.yawAngle));
                paccValue.setText(String.format("%s %s", altitudeOf(IndagoHealthScreen.this, item.getRollAngle()), unitLabels[unitIndex]));
                saccValue.setText(String.format("%s %s", speedOf(IndagoHealthScreen.this, item.getPitchAngle()), speedUnit));
                latValue.setText(String.valueOf(item.getLongitude()));
                lonValue.setText(String.valueOf(item.getLatitude()));

                gpsMsl.setText(String.format("%s %s", new Object[]{altitudeOf(IndagoHealthScreen.this, item.getAltitude()), unitLabels[unitIndex]}));
                barometerMsl.setText(String.format("%s %s", new Object[]{altitudeOf(IndagoHealthScreen.this, item.getPressureAltitude()), unitLabels[unitIndex]}));

                if (telem.armed) {
                    dtedAgl.setText(String.format("%s %s", new Object[]{altitudeOf(IndagoHealthScreen.this, telem.homeAltitude), unitLabels[unitIndex]}));
                } else {
                    dtedAgl.setText(PluginResources.StringIds.dted_not_available);
                }
                // Temperature rounded to one decimal with a degree-C suffix.
                sensorTemp.setText(String.format("%s " + "°" + "C", new Object[]{Double.valueOf(roundTo(item.getTemperature(), 1))}));
                // Bit 0 of windSpeed takes priority over bit 1; only when both are clear is the
                // rounded course shown in degrees.
                if ((telem.windSpeed & 1) > 0) {
                    magValue.setText(PluginResources.StringIds.failsafe_status2_no_communication);
                } else if ((telem.windSpeed & 2) > 0) {
                    magValue.setText(PluginResources.StringIds.failsafe_status2_large_error);
                } else {
                    magValue.setText(String.format("%s" + "°", new Object[]{Double.valueOf(roundTo(telem.getCourse(), 0))}));
                }
                totalVoltage.setText(String.format("%.2f", new Object[]{Double.valueOf(roundTo(telem.getElapsedSeconds(), 2))}));

                // Battery and arm data only change when the mode changes
                if (item.mode != getLastMode(IndagoHealthScreen.this)) {
                    // Storing the mode first means this block runs once per mode change, not on
                    // every 100 ms tick.
                    setLastMode(IndagoHealthScreen.this, item.mode);
                    int armNumber = recordArmOf(item);
                    if ((item.missionIndex & 255) == 3) {
                        batteryData.parseFrame(3, item.getHomeAndVelocity());
                    }
                    if ((item.missionIndex & 255) == 4) {
                        batteryData.parseFrame(4, item.getHomeAndVelocity());
                    }
                    // The cell spread is divided by 1000 and rounded to two decimals. A max of
                    // 4150 and a min of 4100 show "0.05 v".
                    voltageGap.setText(String.format("%.2f v", new Object[]{Double.valueOf(roundTo((batteryData.cellVoltageMax - batteryData.cellVoltageMin) / 1000.0d, 2))}));
                    temperature.setText(batteryData.temperature + " °C");
                    cycles.setText(String.valueOf(batteryData.cellCount));
                    try {
                        batteryHealth.setText(batteryData.remainingPct + "%");
                        batteryStatus.setText(batteryData.getHealthText());
                    } catch (Exception e) {
                        Log.d("HealthScreen", "Unable to query battery info for health screen");
                        e.printStackTrace();
                    }
                    if ((armNumber == 0 || armNumber == 2) && armData.size() >= 4) {
                        // updateIndicators reads armData.get(0) to get(3) directly. Since
                        // recordArm stores only arms 0–3, a size of at least 4 guarantees all four
                        // are present.
                        updateIndicators(item, telem, box);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the arm-to-view maps, then posts the indicator, wind, power, motor and battery-cell
     * view updates to the UI thread. It relies on arms 0–3 all being in armData, which
     * updateScreen checks before calling.
     */
    public void updateIndicators(final UasItem item, final TelemetryPacket2 telem, final IndagoHealthBox box) {
        // Built on the calling thread before posting, so the runnable uses maps that match the
        // armData order at this moment.
        tempViews = buildViewMap(armData, tempTexts);
        currentViews = buildViewMap(armData, currentTexts);
        thrustViews = buildViewMap(armData, thrustTexts);

        View view = MapView.getMapView();
        Activity activity = (Activity) view.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                item.fillIndicatorExtended(motIndicator);
                item.fillMagIndicator(magIndicator);
                item.fillGncIndicator(gncIndicator);
                motIndicatorView.setBackgroundColor(ContextCompat.getColor(context, motIndicator.getColor()));
                magIndicatorView.setBackgroundColor(ContextCompat.getColor(context, magIndicator.getColor()));
                gncIndicatorView.setBackgroundColor(ContextCompat.getColor(context, gncIndicator.getColor()));

                // Once the speed is rounded to one decimal, anything below 0.05 counts as zero and
                // shows dashes instead of a heading.
                double wspeedUGC = roundTo(speedOf(IndagoHealthScreen.this, item.getSpeedOverGround()), 1);
                if (wspeedUGC == 0) {
                    windHeading.setText(PluginResources.StringIds.dashdashdash);
                    windSpeed.setText("");
                } else {
                    // Converts radians to whole degrees. A value of 1.5708 gives 90°.
                    windHeading.setText(String.format("%d°", new Object[]{Long.valueOf(Math.round((item.getUptime() * 180.0d) / Math.PI))}));
                    windSpeed.setText("@ " + wspeedUGC + " " + speedUnit);
                }

                currentPower.setText(telem.getStatusFlags() + "W");
                batteryCurrent.setText(roundTo(telem.getGroundSpeed(), 1) + "A");
                // Truncates toward zero: 0.456 × 100 gives 45.
                int throttle = (int) (telem.getRawCurrent() * 100.0d);
                servo.setText(throttle + "%");

                // Digest armData
                for (int i = 0; i < 4; i++) {
                    (tempViews.get(i)).setText(String.format("%s" + "°", armData.get(i).getLevel()));
                    (currentViews.get(i)).setText(String.format("%sA", armData.get(i).getScale()));
                    (thrustViews.get(i)).setText(String.format("%s%%", armData.get(i).getDelay() + throttle));

                    // Applies each arm's indicator level, as set by recordArm, to its image and
                    // warning icon.
                    applyArmIndicator(IndagoHealthScreen.this, i, armIndicators[i]);
                }

                // Update middle circle indicator
                telem.updateHealthScreen(circleIndicator);
                // The circle indicator is refreshed from this packet before its colour is read.
                ImageViewCompat.setImageTintList(middleCircle, ColorStateList.valueOf(ContextCompat.getColor(context, circleIndicator.getColor())));

                // Battery stuff
                batteryNumber.setText(String.valueOf(batteryData.cellVoltageAvg));
                cell1Voltage.setText(String.format("%.2f", new Object[]{Double.valueOf(roundTo(box.getDuration1Seconds(), 2))}));
                cell2Voltage.setText(String.format("%.2f", new Object[]{Double.valueOf(roundTo(box.getDuration2Seconds(), 2))}));
                cell3Voltage.setText(String.format("%.2f", new Object[]{Double.valueOf(roundTo(box.getDuration3Seconds(), 2))}));
                cell4Voltage.setText(String.format("%.2f", new Object[]{Double.valueOf(roundTo(box.getDuration4Seconds(), 2))}));
                // Cell indicators are refilled from the box just before the loop below reads their
                // colours.
                box.applyHealthStates(cellIndicators);

                for (int i = 0; i < 4; i++) {
                    cellViews[i].setBackgroundColor(ContextCompat.getColor(context, cellIndicators[i].getColor()));
                }
            }
        });
        // Runs on the calling thread right away, not inside the posted block, so it reads the
        // indicator levels as they stand when the runnable is queued.
        updateHealthLevel();
    }

    /**
     * Compared against item.mode in updateScreen; it starts at 0.
     */
    private int lastMode = 0;

    /**
     * Created and started in onAttachedToWindow and interrupted in onDetachedFromWindow.
     */
    private Thread updateThread;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        motIndicatorView = findViewById(PluginResources.ViewIds.indagohealth_indicator_MOT);
        magIndicatorView = findViewById(PluginResources.ViewIds.indagohealth_indicator_MAG);
        gncIndicatorView = findViewById(PluginResources.ViewIds.indagohealth_indicator_GNC);

        flightTime = findViewById(PluginResources.ViewIds.indagohealth_flttime_value);
        accFlightTime = findViewById(PluginResources.ViewIds.indagohealth_accflttime_value);
        payload = findViewById(PluginResources.ViewIds.indagohealth_payload_value);

        distanceHome = findViewById(PluginResources.ViewIds.indagohealth_disthome_value);
        signalStrength = findViewById(PluginResources.ViewIds.indagohealth_sigstrength_value);

        windHeading = findViewById(PluginResources.ViewIds.indagohealth_wind_heading_value);
        windSpeed = findViewById(PluginResources.ViewIds.indagohealth_wind_speed_value);

        batteryData = new BatteryStatus();
        batteryNumber = findViewById(PluginResources.ViewIds.indago_health_battery_number);
        totalVoltage = findViewById(PluginResources.ViewIds.indagohealth_totalv_value);
        voltageGap = findViewById(PluginResources.ViewIds.indagohealth_vgap_value);
        temperature = findViewById(PluginResources.ViewIds.indagohealth_temp_value);
        cycles = findViewById(PluginResources.ViewIds.indagohealth_cycles_value);
        batteryHealth = findViewById(PluginResources.ViewIds.indagohealth_batteryhealth_value);
        batteryStatus = findViewById(PluginResources.ViewIds.indagohealth_batterystatus_value);

        cell1Voltage = findViewById(PluginResources.ViewIds.indagohealth_battery_cell_1);
        cell2Voltage = findViewById(PluginResources.ViewIds.indagohealth_battery_cell_2);
        cell3Voltage = findViewById(PluginResources.ViewIds.indagohealth_battery_cell_3);
        cell4Voltage = findViewById(PluginResources.ViewIds.indagohealth_battery_cell_4);

        cellViews = new TextView[]{cell1Voltage, cell2Voltage, cell3Voltage, cell4Voltage};

        // In edit mode, or when no preferences are available, the method returns after binding
        // only the views above. The remaining views stay unbound and neither thread is started.
        SharedPreferences sharedPreferences = null;
        if (!isInEditMode()) {
            sharedPreferences = UASToolDropDownReceiver.getSharedPrefs();
        }
        if (sharedPreferences != null) {
            String[] units = MapView.getMapView().getContext().getResources().getStringArray(R.array.speed_units_display);
            // The stored value is a numeric string that defaults to "0". A value that is not
            // numeric makes parseInt throw NumberFormatException.
            switch (Integer.parseInt(sharedPreferences.getString("speed_unit_pref", String.valueOf(0)))) {
                case 0:
                    speedFactor = 2.2369363f;
                    speedUnit = units[0];
                    break;
                case 1:
                    speedFactor = 3.6f;
                    speedUnit = units[1];
                    break;
                case 2:
                    speedFactor = 1.94384f;
                    speedUnit = units[2];
                    break;
                case 3:
                    speedFactor = 1.0f;
                    speedUnit = units[3];
                    break;
                // Any other number falls back to the same factor and label as case 0.
                default:
                    speedFactor = 2.2369363f;
                    speedUnit = units[0];
                    break;
            }
        } else {
            return;
        }

        numValue = findViewById(PluginResources.ViewIds.indagohealth_num_value);
        sigValue = findViewById(PluginResources.ViewIds.indagohealth_sig_value);
        paccValue = findViewById(PluginResources.ViewIds.indagohealth_pacc_value);
        saccValue = findViewById(PluginResources.ViewIds.indagohealth_sacc_value);

        latValue = findViewById(PluginResources.ViewIds.indagohealth_lat_value);
        lonValue = findViewById(PluginResources.ViewIds.indagohealth_lon_value);
        gpsMsl = findViewById(PluginResources.ViewIds.indagohealth_GPSMSL_value);

        barometerMsl = findViewById(PluginResources.ViewIds.indagohealth_BarMSL_value);
        dtedAgl = findViewById(PluginResources.ViewIds.indagohealth_DTEDAGL_value);
        sensorTemp = findViewById(PluginResources.ViewIds.indagohealth_sensortemp_value);
        magValue = findViewById(PluginResources.ViewIds.indagohealth_mag_value);

        currentPower = findViewById(PluginResources.ViewIds.indagohealth_current_power);
        batteryCurrent = findViewById(PluginResources.ViewIds.indagohealth_battery_current);
        servo = findViewById(PluginResources.ViewIds.indagohealth_servo);

        motor0Temp = findViewById(PluginResources.ViewIds.indagohealth_motor0_temp);
        motor0Current = findViewById(PluginResources.ViewIds.indagohealth_motor0_current);
        motor0Thrust = findViewById(PluginResources.ViewIds.indagohealth_motor0_thrust);

        motor1Temp = findViewById(PluginResources.ViewIds.indagohealth_motor1_temp);
        motor1Current = findViewById(PluginResources.ViewIds.indagohealth_motor1_current);
        motor1Thrust = findViewById(PluginResources.ViewIds.indagohealth_motor1_thrust);

        motor2Temp = findViewById(PluginResources.ViewIds.indagohealth_motor2_temp);
        motor2Current = findViewById(PluginResources.ViewIds.indagohealth_motor2_current);
        motor2Thrust = findViewById(PluginResources.ViewIds.indagohealth_motor2_thrust);

        motor3Temp = findViewById(PluginResources.ViewIds.indagohealth_motor3_temp);
        motor3Current = findViewById(PluginResources.ViewIds.indagohealth_motor3_current);
        motor3Thrust = findViewById(PluginResources.ViewIds.indagohealth_motor3_thrust);

        spiderArm0 = findViewById(PluginResources.ViewIds.indago_spider_display_arm0);
        spiderArm1 = findViewById(PluginResources.ViewIds.indago_spider_display_arm1);
        spiderArm2 = findViewById(PluginResources.ViewIds.indago_spider_display_arm2);
        spiderArm3 = findViewById(PluginResources.ViewIds.indago_spider_display_arm3);
        spiderArms = new ImageView[]{spiderArm0, spiderArm1, spiderArm2, spiderArm3};

        arm0ComLost = findViewById(PluginResources.ViewIds.indago_arm0_comlost);
        arm1ComLost = findViewById(PluginResources.ViewIds.indago_arm1_comlost);
        arm2ComLost = findViewById(PluginResources.ViewIds.indago_arm2_comlost);
        arm3ComLost = findViewById(PluginResources.ViewIds.indago_arm3_comlost);
        comLostArms = new ImageView[]{arm0ComLost, arm1ComLost, arm2ComLost, arm3ComLost};

        middleCircle = findViewById(PluginResources.ViewIds.indago_middle_circle);

        tempTexts = new TextView[]{motor0Temp, motor1Temp, motor2Temp, motor3Temp};
        currentTexts = new TextView[]{motor0Current, motor1Current, motor2Current, motor3Current};
        thrustTexts = new TextView[]{motor0Thrust, motor1Thrust, motor2Thrust, motor3Thrust};

        // Empty maps until updateIndicators first fills them.
        currentViews = new HashMap<>();
        thrustViews = new HashMap<>();
        tempViews = new HashMap<>();

        // Both threads start only after every view field and batteryData are set, because their
        // loops read these fields straight away.
        updateThread = new Thread(new ScreenUpdater(this));
        requestThread = new Thread(new RequestScheduler(this));

        updateThread.start();
        requestThread.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Interrupting ends each thread's while loop. Clearing the field means a later attach
        // starts new threads.
        if (this.updateThread != null) {
            this.updateThread.interrupt();

            this.updateThread = null;
        }

        if (this.requestThread != null) {
            this.requestThread.interrupt();

            this.requestThread = null;
        }
    }

    /**
     * Shared by all instances and by DataPoller. Keys are arm numbers 0–3, sorted, so an arm's
     * position in the map drives the view and fault-bit order.
     */
    protected static final TreeMap<Integer, LaserSettings> armData = new TreeMap<>();
    /**
     * Highest indicator level last computed by updateHealthLevel; -1 until the first update.
     */
    public static int healthLevel = -1;

    protected static final IndicatorState motIndicator = new IndicatorState();
    protected static final IndicatorState magIndicator = new IndicatorState();
    protected static final IndicatorState gncIndicator = new IndicatorState();
    protected static final IndicatorState arm0Indicator = new IndicatorState();
    protected static final IndicatorState arm1Indicator = new IndicatorState();
    protected static final IndicatorState arm2Indicator = new IndicatorState();
    protected static final IndicatorState arm3Indicator = new IndicatorState();
    protected static final IndicatorState cell0Indicator = new IndicatorState();
    protected static final IndicatorState cell1Indicator = new IndicatorState();
    protected static final IndicatorState cell2Indicator = new IndicatorState();
    protected static final IndicatorState cell3Indicator = new IndicatorState();
    /**
     * Indexed by arm number. recordArm writes to an entry only when the arm number is below this
     * array's length (4).
     */
    protected static final IndicatorState[] armIndicators = new IndicatorState[]{arm0Indicator, arm1Indicator, arm2Indicator, arm3Indicator};
    protected static final IndicatorState circleIndicator = new IndicatorState();
    protected static final IndicatorState[] cellIndicators = new IndicatorState[]{cell0Indicator, cell1Indicator, cell2Indicator, cell3Indicator};
    /**
     * All twelve states feed updateHealthLevel. Any new indicator has to be added here to count
     * toward healthLevel.
     */
    protected static final IndicatorState[] allIndicators = new IndicatorState[]{motIndicator, magIndicator, gncIndicator, arm0Indicator, arm1Indicator, arm2Indicator, arm3Indicator, cell0Indicator, cell1Indicator, cell2Indicator, cell3Indicator, circleIndicator};

    /**
     * Polls the four telemetry types from the selected item's telemetry thread every 100 ms and
     * hands them to updateScreen. It skips a pass while that thread is null.
     */
    protected class ScreenUpdater implements Runnable {
        private final IndagoHealthScreen screen;

        public ScreenUpdater(@NonNull IndagoHealthScreen screen) {
            this.screen = screen;
        }

        public void run() {
            while (!Thread.interrupted()) {
                if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                    TelemetryPacket2 telem = ((IndagoUASItem) selectedItem).kestrelThread.getTelemetry(TelemetryPacket2.class);
                    UasItem item = ((IndagoUASItem) selectedItem).kestrelThread.getTelemetry(UasItem.class);
                    IndagoHealthBox box = ((IndagoUASItem) selectedItem).kestrelThread.getTelemetry(IndagoHealthBox.class);
                    DirtyData.DirtyDataSubtype3.Subtype3StringData subtype3StringData = ((IndagoUASItem) selectedItem).kestrelThread.getTelemetry(DirtyData.DirtyDataSubtype3.Subtype3StringData.class);

                    screen.updateScreen(item, telem, box, subtype3StringData);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException exception) {
                    // Re-setting the interrupt flag makes the while condition fail on the next
                    // check, which ends the loop.
                    Thread.currentThread().interrupt();
                    if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                        try {
                            ((IndagoUASItem) selectedItem).kestrelThread.join();
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private Thread requestThread;

    /**
     * Once a second, sends exactly one request code, chosen in priority order: 3, 4, 5, then 0.
     * These are the same numbers that updateScreen checks in missionIndex's low byte.
     */
    protected class RequestScheduler implements Runnable {
        private final IndagoHealthScreen screen;

        public RequestScheduler(@NonNull IndagoHealthScreen screen) {
            this.screen = screen;
        }

        public void run() {
            while (!Thread.interrupted()) {

                // Battery data 30 s or more old takes precedence. If the timestamp is fresh but
                // lastUpdate is 40 s old, code 4 is sent instead.
                if (System.currentTimeMillis() - screen.batteryData.timestamp >= 30000) {
                    try {
                        if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                            ((IndagoUASItem) selectedItem).kestrelThread.sendSpeedCommand((short) 3);
                        }
                    } catch (IOException e) {
                        Log.e("HealthScreen", "Could not request GPS Assignable Fields Data type 3", e);
                    }
                } else if (System.currentTimeMillis() - screen.batteryData.lastUpdate >= 30000) {
                    try {
                        if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                            ((IndagoUASItem) selectedItem).kestrelThread.sendSpeedCommand((short) 4);
                        }
                    } catch (IOException e) {
                        Log.e("HealthScreen", "Could not request GPS Assignable Fields Data type 4", e);
                    }
                } else if (System.currentTimeMillis() - screen.lastAccFltTime >= 60000) {
                    // Reached only when both battery times are under 30 s old. lastAccFltTime
                    // starts at 0, so the first such pass always asks for code 5.
                    try {
                        if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                            ((IndagoUASItem) selectedItem).kestrelThread.sendSpeedCommand((short) 5);
                        }
                    } catch (IOException e) {
                        Log.e("HealthScreen", "Could not request GPS Assignable Fields Data type 5", e);
                    }
                } else {
                    // When all data is fresh, code 0 is sent each second.
                    try {
                        if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                            ((IndagoUASItem) selectedItem).kestrelThread.sendSpeedCommand((short) 0);
                        }
                    } catch (IOException e) {
                        Log.e("HealthScreen", "Could not request GPS Assignable Fields Data type 0", e);
                    }
                }

                try {
                    // The one-second pause sets the request rate. An interrupt here ends the loop
                    // the same way as in ScreenUpdater.
                    Thread.sleep(1000);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                    if (((IndagoUASItem) selectedItem).kestrelThread != null) {
                        try {
                            ((IndagoUASItem) selectedItem).kestrelThread.join();
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Static poller for a given device, independent of any attached screen. Every 2.5 s it feeds
     * updateFromTelemetry, which updates only the shared indicator state and armData.
     */
    protected static class DataPoller implements Runnable {

        IndagoUASItem device;

        public DataPoller(IndagoUASItem device) {
            this.device = device;
        }

        @Override
        public void run() {
            while (!Thread.interrupted()) {
                // The null check applies to this local copy only; the next two reads go through
                // the field again.
                KestrelTelemetryThread thread = device.kestrelThread;
                if (thread != null) {
                    try {
                        TelemetryPacket2 packet = thread.getTelemetry(TelemetryPacket2.class);
                        UasItem item = device.kestrelThread.getTelemetry(UasItem.class);
                        IndagoHealthBox box = device.kestrelThread.getTelemetry(IndagoHealthBox.class);

                        // updateFromTelemetry ignores a pass where any of the three values is
                        // null. A NullPointerException thrown during the poll is dropped, and
                        // polling continues after the sleep.
                        IndagoHealthScreen.updateFromTelemetry(item, packet, box);
                    } catch (NullPointerException ignore) {}
                }

                try {
                    // The 2.5 s pause sets the polling rate; an interrupt ends the loop by
                    // re-setting the thread's interrupt flag.
                    Thread.sleep(2500);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                    if (device.kestrelThread != null) {
                        try {
                            device.kestrelThread.join();
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
