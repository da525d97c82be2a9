/*
 * Abstract base layout for the vehicle health screens, holding indicator rows and view sets for
 * subclasses plus the bench test controls. The inner BenchTest wires the controls on the bench
 * test screen when constructed: the settings button, the automatic test button through
 * BenchTestClickListener, the throttle and time seek bars, the time unit radio group and the
 * per-motor buttons. It sets benchTestInitialized as its final step. Per-motor clicks ramp the
 * throttle on a background thread, and the update methods write incoming telemetry into the bench
 * test text views.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ahrs2;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_raw_imu;
import com.galdetix.android.uastool.mavlink.apm.lm.MavlinkLMSettingsScreen;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.util.aq;

import java.util.ArrayList;
import java.util.Iterator;

abstract public class HealthInterface extends LinearLayout {
    protected TextView headerView;
    protected TextView statusView;
    /**
     * Kept for subclasses; nothing in this class adds to these lists.
     */
    protected ArrayList<IndicatorRow> indicators = new ArrayList<IndicatorRow>();
    protected ArrayList<IndicatorViews> indicatorViewSets = new ArrayList<IndicatorViews>();
    BenchTest benchTest;
    /**
     * Becomes true only at the end of the BenchTest constructor, after every listener is attached.
     */
    boolean benchTestInitialized = false;

    public HealthInterface(Context context) {
        super(context);
    }

    /**
     * Owns the motor test state: timeScale turns the time seek bar value into seconds, motorThread
     * is the current throttle ramp, and benchTestThread is the automatic test run, so a new click
     * can stop or skip the previous one.
     */
    class BenchTest {
        float timeScale = 1.0f;
        SeekBar throttleSeekBar;
        MavlinkVehicle autopilot;
        SeekBar motorTimeSeekBar;
        Thread benchTestThread;
        Thread motorThread;
        private final TextView accelXText;
        private final TextView accelYText;
        private final TextView accelZText;
        private final TextView altitudeText;
        private final TextView gyroXText;
        private final TextView gyroYText;
        private final TextView gyroZText;
        private final TextView pitchText;
        private final TextView rollText;

        /**
         * Looks up every control from lmHealthScreen, so it must be built after that layout is
         * inflated; the button, seek bar and radio group ids must exist there because listeners
         * are set on them directly.
         */
        BenchTest(final Context context, final MavlinkLMHealthScreen lmHealthScreen, MavlinkVehicle autopilot) {
            this.autopilot = autopilot;
            final Button settingsButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_open_setting_screen);
            this.rollText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_roll_value);
            this.pitchText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_pitch_value);
            this.altitudeText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_altitude_value);
            this.accelXText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_accel_x_value);
            this.accelYText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_accel_y_value);
            this.accelZText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_accel_z_value);
            this.gyroXText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_gyro_x_value);
            this.gyroYText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_gyro_y_value);
            this.gyroZText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_gyro_z_value);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inflates a fresh settings screen on each click and hands it to the health
                    // screen to show.
                    MavlinkLMSettingsScreen lmSettingsScreen = (MavlinkLMSettingsScreen) LayoutInflater.from(context).inflate(PluginResources.Layout.mavlink_lm_settings_layout, null);
                    lmHealthScreen.showScreen(lmSettingsScreen);
                }
            });
            this.throttleSeekBar = (SeekBar) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_throttle_percent);
            final TextView throttleText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_throttle_text);
            this.motorTimeSeekBar = (SeekBar) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_time);
            final TextView timeText = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_time_text);
            RadioGroup timeButtonGroup = (RadioGroup) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_radio_group);
            Button allButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_all);
            Button oneButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_1);
            Button twoButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_2);
            Button threeButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_3);
            Button fourButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_motor_4);
            Button noneButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_stop);
            final Button benchTestButton = (Button) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_auto_start);
            TextView testResultView = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_test_result);
            TextView errorMessageView = (TextView) lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_benchtest_error_message);
            // Passes this BenchTest so the listener stores and checks benchTestThread here.
            benchTestButton.setOnClickListener(new BenchTestClickListener(this, HealthInterface.this, benchTestButton, testResultView, errorMessageView, autopilot));
            this.throttleSeekBar.setOnSeekBarChangeListener(new aq() {
                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                    ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the percent; for example, progress 40 gives "40%".
                            throttleText.setText(String.format("%d%%", progress));
                        }
                    });
                }
            });
            this.motorTimeSeekBar.setOnSeekBarChangeListener(new aq() {
                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                    ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setText(String.valueOf(progress));
                        }
                    });
                }
            });
            // Chooses seconds per unit of the time seek bar: minutes 60, hours 3600, days 86400,
            // and any other checked id falls back to 1. For example, a time of 5 with hours
            // selected gives 18000 s.
            timeButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (checkedId == PluginResources.ViewIds.mavlinkhealth_benchtest_time_minutes) {
                        BenchTest.this.timeScale = 60.0f;
                    } else if (checkedId == PluginResources.ViewIds.mavlinkhealth_benchtest_time_hours) {
                        BenchTest.this.timeScale = 3600.0f;
                    } else if (checkedId == PluginResources.ViewIds.mavlinkhealth_benchtest_time_days) {
                        BenchTest.this.timeScale = 86400.0f;
                    } else {
                        BenchTest.this.timeScale = 1.0f;
                    }
                }
            });
            // Variable names and test indices differ for motors two to four: two sends 3, three
            // sends 4 and four sends 2, while stop sends 0 and all sends 5.
            noneButton.setOnClickListener(new MotorTestListener(0));
            oneButton.setOnClickListener(new MotorTestListener(1));
            twoButton.setOnClickListener(new MotorTestListener(3));
            threeButton.setOnClickListener(new MotorTestListener(4));
            fourButton.setOnClickListener(new MotorTestListener(2));
            allButton.setOnClickListener(new MotorTestListener(5));
            HealthInterface.this.benchTestInitialized = true;
        }

        /**
         * Per-motor button handler; motorIndex goes to testMotor as is, and 0 or less means stop.
         */
        class MotorTestListener implements View.OnClickListener {
            private final int motorIndex;

            MotorTestListener(int index) {
                this.motorIndex = index;
            }

            public void onClick(View arg0) {
                // Caps the throttle at 100 even if the seek bar allows more; the duration is the
                // time seek bar value times timeScale, so 5 with minutes selected is 300.0.
                int throttle = Math.min(BenchTest.this.throttleSeekBar.getProgress(), 100);
                float duration = BenchTest.this.motorTimeSeekBar.getProgress();
                float scaledDuration = BenchTest.this.timeScale * duration * 1.0f;
                // Stop forces zero throttle and zero duration, so the ramp below sends a single
                // testMotor(0, 0, 0.0).
                if (this.motorIndex <= 0) {
                    throttle = 0;
                    scaledDuration = 0.0f;
                }
                // Interrupting the previous ramp means only the newest click keeps stepping the
                // throttle; the old thread exits at its next check or sleep.
                if (BenchTest.this.motorThread != null) {
                    BenchTest.this.motorThread.interrupt();
                }
                final int finalThrottle = throttle;
                final float finalDuration = scaledDuration;
                BenchTest.this.motorThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Ramp the throttle up in steps of at most 10 every 250 ms
                        int throttle = Math.min(10, finalThrottle);
                        // Caps the ramp at ten sends, which is enough to climb from 10 to 100 in
                        // steps of 10.
                        int delay = 10;
                        while (true) {
                            // Stops on interruption or once the send limit is used up.
                            if (Thread.currentThread().isInterrupted() || throttle > finalThrottle || delay <= 0) {
                                return;
                            }
                            // Each step sends the full duration together with the current
                            // throttle.
                            BenchTest.this.setMotorOutput(MotorTestListener.this.motorIndex, throttle, finalDuration);
                            // For a target of 35 this sends 10, 20, 30, then 35 and returns here;
                            // a target of 0 sends 0 once and returns.
                            if (throttle >= finalThrottle) {
                                return;
                            }
                            delay--;
                            // Adds at most the remaining distance, so the last step lands exactly
                            // on the target.
                            throttle += Math.min(10, finalThrottle - throttle);
                            try {
                                Thread.sleep(250L);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                });
                BenchTest.this.motorThread.start();
            }
        }

        private void setMotorOutput(int motorIndex, int throttle, float duration) {
            this.autopilot.testMotor(motorIndex, throttle, duration);
        }

        /**
         * MAVLink AHRS2 gives roll and pitch in radians; they are shown in degrees with two
         * decimals.
         */
        void updateAttitude(msg_ahrs2 m) {
            this.rollText.setText(String.format("%.2f °", Math.toDegrees(m.roll)));
            this.pitchText.setText(String.format("%.2f °", Math.toDegrees(m.pitch)));
        }

        void updateAltitude(msg_global_position_int m) {
            // relative_alt is in millimetres, so 12345 shows as "12.3 m".
            this.altitudeText.setText(String.format("%.1f m", m.relative_alt / 1000.0f));
        }

        void updateImu(msg_raw_imu m) {
            // Each raw value is divided by 100 and shown with two decimals; for example, 981 shows
            // as "9.81".
            this.accelXText.setText(String.format("%.2f", m.xacc / 100.0f));
            this.accelYText.setText(String.format("%.2f", m.yacc / 100.0f));
            this.accelZText.setText(String.format("%.2f", m.zacc / 100.0f));
            this.gyroXText.setText(String.format("%.2f", m.xgyro / 100.0f));
            this.gyroYText.setText(String.format("%.2f", m.ygyro / 100.0f));
            this.gyroZText.setText(String.format("%.2f", m.zgyro / 100.0f));
        }
    }

    public abstract int getOverviewViewId();

    /**
     * Only reveals the test screen layout, posted to the UI thread through the map view's
     * activity.
     */
    public void showTestScreen(Context context, MavlinkLMHealthScreen lmHealthScreen, MavlinkVehicle autopilot) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lmHealthScreen.findViewById(PluginResources.ViewIds.mavlinkhealth_test_screen_layout).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One indicator's views and display state; rows built with the one-argument constructor have
     * no views, which isBound reports.
     */
    class IndicatorRow {
        static final float HIGH_STEP = 9.0f;
        static final float LOW_STEP = 10.0f;
        protected TextView extraView;
        protected TextView maxView;
        protected TextView minView;
        protected TextView primaryView;
        protected TextView secondaryView;
        protected TextView unitView;
        protected ProgressBar progressBar;
        protected Double value;
        protected ArrayList<TextView> levelViews;
        protected boolean running = false;
        protected long startTime;
        protected double lastValue = 0.0d;
        protected int maxPercent = 100;
        protected long lastUpdate = 0;

        public IndicatorRow(Double value) {
            // Leaves every view null and passes an empty level list, so isBound returns false.
            this(value, null, null, null, null, null, null, null, new ArrayList<TextView>());
        }

        public IndicatorRow(Double value, TextView primaryView, TextView secondaryView, ProgressBar progressBar, TextView extraView, TextView unitView, TextView minView, TextView maxView, ArrayList<TextView> levelViews) {
            this.value = value;
            this.primaryView = primaryView;
            this.secondaryView = secondaryView;
            this.progressBar = progressBar;
            this.extraView = extraView;
            this.unitView = unitView;
            this.minView = minView;
            this.maxView = maxView;
            this.levelViews = levelViews;
            // Each level view passed in is made visible once, here.
            Iterator<TextView> it = levelViews.iterator();
            while (it.hasNext()) {
                TextView levelView = it.next();
                levelView.setVisibility(View.VISIBLE);
            }
        }

        public boolean isBound() {
            // Tests only extraView, so a row counts as bound whenever that one view was supplied.
            return this.extraView != null;
        }

        /**
         * Returns the row to its empty look on the UI thread: placeholder text in each view, white
         * primary text, zero progress, grey level backgrounds and lastValue back to 0. It needs a
         * bound row, since every view is used.
         */
        public void resetDisplay() {
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IndicatorRow.this.primaryView.setText(PluginResources.StringIds.dashdashdash);
                    IndicatorRow.this.primaryView.setTextColor(HealthInterface.this.getResources().getColor(PluginResources.Color2.white));
                    IndicatorRow.this.secondaryView.setText(PluginResources.StringIds.dashdashdash);
                    IndicatorRow.this.progressBar.setProgress(0);
                    IndicatorRow.this.extraView.setText(PluginResources.StringIds.dashdashdash);
                    IndicatorRow.this.unitView.setText(PluginResources.StringIds.dashdashdash);
                    IndicatorRow.this.minView.setText(PluginResources.StringIds.dashdashdash);
                    IndicatorRow.this.maxView.setText(PluginResources.StringIds.dashdashdash);
                    IndicatorRow.this.lastValue = 0.0d;
                    Iterator<TextView> it = IndicatorRow.this.levelViews.iterator();
                    while (it.hasNext()) {
                        TextView levelView = it.next();
                        levelView.setText(PluginResources.StringIds.dashdashdash);
                        levelView.setBackground(HealthInterface.this.getResources().getDrawable(PluginResources.Drawables.health_indicator_grey));
                    }
                }
            });
        }
    }

    /**
     * Three display views for one value, plus tracking fields that start at zero; this class
     * itself never updates them.
     */
    static class IndicatorViews {
        public long lastSeen;
        public float minValue = 0.0f;
        public float maxValue = 0.0f;
        public int sampleCount = 0;
        public TextView detailView;
        public TextView iconView;
        public TextView valueView;

        public IndicatorViews(TextView valueView, TextView detailView, TextView iconView) {
            this.valueView = valueView;
            this.detailView = detailView;
            this.iconView = iconView;
        }
    }

    /**
     * Returns the value unchanged whatever the dialect; subclasses can override it to convert per
     * dialect.
     */
    public Integer convertValue(MavlinkLmDialect dialect, int value) {
        return Integer.valueOf(value);
    }
}
