/*
 * Shows and drives a bottom-drawer panel for an aircraft's laser payload. A repeating timer task
 * reads the aircraft's reported laser status into class-wide static fields, decides which state to
 * request, sends that request at most once per FIRE_INTERVAL_MS, counts down a firing budget and
 * then redraws the panel. The button handlers mostly change the requested state or the selected
 * prf in those statics, so a user action reaches the aircraft on a later tick; disarm is the
 * exception, because it also calls the aircraft at once. refreshUi reads the same statics and
 * makes its view changes on the map activity's UI thread. The timer starts when the view attaches
 * to a window, and detaching closes the drawer.
 */
package com.galdetix.android.uastool.r80d.laser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.NumberParser;

import com.zaldania.java.types.AdkLaserStatus;
import com.zaldania.java.types.Aircraft;
import com.zaldania.java.types.Constants;
import com.zaldania.java.types.LaserDeviceType;
import com.zaldania.java.types.LstDetection;
import com.zaldania.java.types.SibErrorFlag;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.LaserCodeEditor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.r80d.R80dAircraftHolder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LaserEdit extends DrawerEdit
{
    /**
     * This is the period of the status timer in ms. It is also the amount taken off firingTimeLeft
     * on each tick while firing, so the countdown assumes that ticks arrive on schedule.
     */
    public final static int TICK_MS = 125;
    /**
     * The timer task compares this against differences in SystemClock.elapsedRealtime(). With
     * TICK_MS at 125, a command goes out on about every fourth tick.
     */
    public final static int FIRE_INTERVAL_MS = 500; // Minimum time between laser commands sent to the aircraft
    final public static String TAG = "LaserEdit";

    /**
     * The field is static, so all instances share one timer. A cancelled Timer cannot schedule
     * again, which is why onAttachedToWindow replaces it once it has been started.
     */
    private static Timer timer = new Timer(); // timer for updating the UI


    /**
     * This is the code passed to fireLaser. It stays null until the first status report copies
     * laserStatusPrf into it or the user enters one.
     */
    private static Integer selectedPrf;
    /**
     * Holds the last prf reported in the aircraft's laser status, and seeds the code editor's
     * initial text.
     */
    private static Integer laserStatusPrf;
    /**
     * Set after the first scheduling, so that a later attachment knows it must cancel the existing
     * timer before scheduling a new task.
     */
    private static boolean timerStarted = false;
    /**
     * Holds the elapsedRealtime of the last fireLaser send. Starting at 0 means the first tick
     * sends at once unless the device has been up for less than 500 ms.
     */
    private static long lastFireTime = 0L;
    /**
     * The requested state is what the app asks the aircraft for; the button handlers write it and
     * the timer task corrects it. reportedState is what the aircraft last said. Both start
     * disabled.
     */
    private static int requestedState = Constants.ADK_LASER_STATE_Disable;
    private static int reportedState = requestedState;
    /**
     * The timer task overwrites requestedLevel with reportedLevel on every status tick, so each
     * command echoes the aircraft's own level back to it.
     */
    private static int requestedLevel = Constants.ADK_LASER_LEVEL_Low;
    private static int reportedLevel = requestedLevel;
    /**
     * Holds the temperature from the latest status. It is rounded for display and shown only for
     * one device type.
     */
    private static double temperature;
    /**
     * Copies aircraft.isPayloadAuthorized() on each status tick. It gates the arm, fire and config
     * controls in refreshUi.
     */
    private static boolean payloadAuthorized = false;

    /**
     * The budget is refilled from the safety setting, in seconds times 1000, on every tick while
     * firing is not active. For example, a setting of 30 gives 30000 ms.
     */
    private static long firingTimeLeft = SafetySettingsEditor.getLaserTimer() * 1000; // laser firing time left in ms
    /**
     * True while the aircraft reports the fire state. The budget counts down only while this is
     * true.
     */
    private static boolean firingActive = false;




    public LaserEdit(Context context) {
        super(context);
    }

    public LaserEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaserEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     *
     * START SET/GET HELPER METHODS
     *
     */

    private static boolean isFiringActive() { return firingActive; }
    /**
     * The setters are package-private so that other classes in this package can write the shared
     * state. The getters stay private.
     */
    static void setFiringActive(boolean active) {firingActive = active;}
    static void setFiringTimeLeft(long timeLeft) {firingTimeLeft = timeLeft;}

    private static long getFiringTimeLeft() {return firingTimeLeft;}

    static void setPayloadAuthorized(boolean authorized) {payloadAuthorized = authorized;}

    private static boolean isPayloadAuthorized() {return payloadAuthorized;}

    private static long getLastFireTime() {return lastFireTime;}

    static void setLastFireTime(long time) {lastFireTime = time;}


    private static double getTemperature() {return temperature;}

    static void setTemperature(double temp) {temperature = temp;}



    private static Integer getLaserStatusPrf() {return laserStatusPrf;}

    static void setLaserStatusPrf(Integer prf) {laserStatusPrf = prf;}

    private static Integer getSelectedPrf() {return selectedPrf;}

    static void setSelectedPrf(Integer prf) {selectedPrf = prf;}



    private static int getRequestedState() {return requestedState;}

    static void setRequestedState(int state) {requestedState = state;}

    private static int getReportedState() {return reportedState;}

    static void setReportedState(int state) {reportedState = state;}


    private static int getRequestedLevel() {return requestedLevel;}

    static void setRequestedLevel(int level) {requestedLevel = level;}

    private static int getReportedLevel() {return reportedLevel;}

    static void setReportedLevel(int level) {reportedLevel = level;}

    /**
     *
     * END SET/GET HELPER METHODS
     *
     */


    private void removeDetectionViews() {
       final GridLayout ll = (GridLayout) findViewById(PluginResources.ViewIds.r80d_laser_detection_grid);

        // This clears the detection grid before refreshUi adds the current detections again, so
        // old entries do not pile up. The addView calls that follow request the relayout.
        ll.removeAllViewsInLayout();
    }


    /**
     * Asks DrawerManager to close the bottom drawer, passing the laser drawer's layout id. cancel
     * uses it when there is no callback, and so does detaching.
     */
    public static void closeLaserDrawer() {
        DrawerManager.getInstance().closeBottomIfId(PluginResources.Layout.r80d_laser_drawer);
    }

    /**
     * Inflates one detection label, sets its text and appends it to the grid. It returns the view
     * so the caller can recolor it.
     */
    private TextView addDetectionView(String string){
        final GridLayout ll = (GridLayout) findViewById(PluginResources.ViewIds.r80d_laser_detection_grid);
        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());

        // The label is inflated with a null parent, so its XML layout params are not applied and
        // the grid supplies defaults on addView.
        final TextView textView = (TextView) inflater.inflate(PluginResources.Layout.r80d_prf_detection, null);

        textView.setText(string);
        ll.addView(textView);
        return textView;
    }

    /**
     * The method returns early when there is no host, in layout-editor mode, when the host has no
     * aircraft, or when another drawer is showing. Timer ticks keep calling it either way.
     */
    public void refreshUi() {
        if (host == null || isInEditMode())
            return;

        // The host is cast without an instanceof check, so the host is expected to be an
        // R80dAircraftHolder here.
        final Aircraft aircraft = ((R80dAircraftHolder)host).getAircraft();

        if (aircraft == null || DrawerManager.getInstance().getBottomDrawerId()!= PluginResources.Layout.r80d_laser_drawer)
            return;

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This body runs through runOnUiThread because the timer task calls refreshUi from
                // the timer's own thread, and Android views may only be changed on the main
                // thread.
                final Button armButton = (Button)findViewById(PluginResources.ViewIds.r80d_laser_arm_button);
                final Button firingButton = (Button)findViewById(PluginResources.ViewIds.r80d_laser_firing_button);
                final TextView firingStatusText = (TextView) findViewById(PluginResources.ViewIds.r80d_laser_firing_status_text);
                final TextView prfCodeText = (TextView)findViewById(PluginResources.ViewIds.r80d_prf_code_text);
                final ImageView configButton = (ImageView) findViewById(PluginResources.ViewIds.r80d_laser_config_button);
                final TextView tempText = (TextView) findViewById(PluginResources.ViewIds.r80d_laser_temp_text);

                // The temperature line is visible only for the FlirLtd device type. Its text is
                // still updated on every refresh.
                tempText.setVisibility(aircraft.getLaserDeviceType() == LaserDeviceType.FlirLtd ? View.VISIBLE : View.GONE);

                // Arming needs authorization, and firing also needs a reported state other than
                // disabled. The else branch further down disables firing again whenever the state
                // is neither enable nor fire.
                armButton.setEnabled(isPayloadAuthorized());
                firingButton.setEnabled(isPayloadAuthorized() && getReportedState() != Constants.ADK_LASER_STATE_Disable);
                // Objects.toString with an empty default shows a blank field while no prf is
                // known.
                prfCodeText.setText(java.util.Objects.toString(getLaserStatusPrf(), ""));

                // If payload is authorized, enable the config button. Otherwise make it grey and disabled
                if (configButton != null) {
                    if (isPayloadAuthorized()) {
                        configButton.setEnabled(true);
                        configButton.setColorFilter(null);
                    } else {
                        configButton.setEnabled(false);
                        configButton.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    }
                }

                // TODO: Use the value in the text box OR the value from the aircraft dependent on whats right?
                if(isPayloadAuthorized()) {
                    ((TextView) findViewById(PluginResources.ViewIds.r80d_prf_code_text)).setText(java.util.Objects.toString(getSelectedPrf(), ""));
                } else {
                    ((TextView) findViewById(PluginResources.ViewIds.r80d_prf_code_text)).setText(java.util.Objects.toString(getLaserStatusPrf(), ""));
                }

                // Each error string goes on its own line, and the flag first keeps a separator
                // from going before the first entry. For example, errors A and B give "A\nB". With
                // no errors, the status line is hidden.
                TextView statusText = (TextView) findViewById(PluginResources.ViewIds.r80d_laser_status_text);
                List<String> errorFlags = SibErrorFlag.errorFlagsToStrings(aircraft);
                if (errorFlags.size()==0){
                    statusText.setVisibility(View.GONE);
                }else {
                    statusText.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    for (String error : errorFlags){
                        if (!first) {
                            builder.append("\n");
                        }
                        first = false;
                        builder.append(error);
                    }
                    statusText.setText(builder.toString());
                }

                // Set the firing info if enabled/firing
                if (getReportedState() == Constants.ADK_LASER_STATE_Enable || getReportedState() == Constants.ADK_LASER_STATE_Fire) {

                    // In the fire state the button shows Stop and is selected. The fire click
                    // handler reads that selected flag, so the next click stops firing instead of
                    // opening the confirmation dialog.
                    if(getReportedState() == Constants.ADK_LASER_STATE_Fire) {
                        firingStatusText.setText("Firing");
                        firingStatusText.setTextColor(Color.RED);
                        firingButton.setText("Stop");
                        firingButton.setSelected(true);

                    } else {
                        firingStatusText.setText("");
                        firingButton.setText("Fire");
                        firingButton.setSelected(false);
                    }

                    // The remaining budget is shown as m:ss. For example, 95500 ms gives 95 s,
                    // which is 1 minute and 35 seconds, shown as 1:35.
                    long seconds = getFiringTimeLeft() / 1000;
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    ((TextView)findViewById(PluginResources.ViewIds.r80d_laser_firing_time_text)).setText(String.format("%d:%02d", minutes, seconds));

                    // Set the arming info
                    armButton.setSelected(true);
                    ((TextView) findViewById(PluginResources.ViewIds.r80d_laser_arm_status_text)).setText("Armed");
                    // The arm button's selected flag is what its click handler uses to choose
                    // between arming and disarming.
                    armButton.setText("Disarm");

                } else {
                    // Disabled, and any state mapped to it, shows Disarmed and turns the fire
                    // button off whatever the authorization.
                    armButton.setSelected(false);
                    ((TextView) findViewById(PluginResources.ViewIds.r80d_laser_arm_status_text)).setText("Disarmed");
                    armButton.setText("Arm");
                    firingButton.setEnabled(false);
                }
                // Math.round gives a whole number. For example, 41.6 shows as 42.
                tempText.setText(Math.round(getTemperature()) + "\u00b0c");

                // The grid is rebuilt from the aircraft's detections on each refresh, and a
                // detection whose prf equals selectedPrf is drawn red. Objects.equals does not
                // throw when selectedPrf is null.
                removeDetectionViews();
                LstDetection[] detections = aircraft.getLaserSpotTrackerStatus();
                if (detections != null){
                    for (LstDetection detection : detections) {
                        if (java.util.Objects.equals(getSelectedPrf(), detection.prf)) {
                            addDetectionView(String.valueOf(detection.prf)).setTextColor(Color.RED);
                        } else {
                            addDetectionView(String.valueOf(detection.prf));
                        }
                    }
                }
            }
        });

    }



    @Override
    protected void cancel(){
        // When a callback is set, cancelling is left to it. Otherwise the drawer closes itself.
        if (callback != null)
            callback.onCancel();
        else
            closeLaserDrawer();
    }


    @Override
    public void setCallbacks(UASItem addTool, DrawerEdit.DrawerEditCallback callback) {
        // Refreshes right away so the panel shows the current statics without waiting for the next
        // tick.
        super.setCallbacks(addTool, callback);
        refreshUi();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode())
        {
            // setButtons and the click listeners below are skipped in layout-editor mode.
            setButtons(false, false, true);
        }

        // A cancelled Timer cannot take new tasks, so a fresh one replaces it. Cancelling also
        // stops the task scheduled by an earlier attachment.
        if (timerStarted) {
            timer.cancel();
            timer = new Timer();
        }

        // The task runs at once and then every TICK_MS on the timer's background thread. Each run
        // reads the status, reconciles the requests, sends a command when one is due, counts down
        // the budget and then refreshes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                final Aircraft aircraft;
                // Without a host, the status work is skipped, but the countdown and the refresh
                // still run.
                if (host != null) {
                    aircraft = ((R80dAircraftHolder) host).getAircraft();
                } else {
                    aircraft = null;
                }

                // Handle firing logic
                if (aircraft != null) {
                    // Check laser actual status
                    AdkLaserStatus status = aircraft.getLaserStatus();
                    // When there is no status report, nothing is read or sent on this tick.
                    if (status != null) {

                        // Set prf number
                        setLaserStatusPrf(status.prf);
                        // The aircraft's prf is copied in only while nothing is selected, so a
                        // code the user chose is not overwritten later.
                        if(getSelectedPrf() == null) {setSelectedPrf(getLaserStatusPrf());}

                        // Set firing status
                        int reportedState;
                        // Any string other than the three known ones maps to disabled.
                        switch(status.laserState){
                            case("FIRE"):
                                reportedState = Constants.ADK_LASER_STATE_Fire;
                                break;
                            case("ENABLE"):
                                reportedState = Constants.ADK_LASER_STATE_Enable;
                                break;
                            case("DISABLE"):
                                reportedState = Constants.ADK_LASER_STATE_Disable;
                                break;
                            default:
                                reportedState = Constants.ADK_LASER_STATE_Disable;
                                break;
                        }

                        setReportedState(reportedState);

                        // firingActive follows the reported state. It turns on when the aircraft
                        // reports fire and off for any other state, so the countdown starts when
                        // the aircraft confirms firing, not when the user confirms.
                        if (reportedState == Constants.ADK_LASER_STATE_Fire && !isFiringActive()){
                            setFiringActive(true);
                        } else if(reportedState != Constants.ADK_LASER_STATE_Fire) {
                            setFiringActive(false);
                        }

                        // Set laser level
                        int reportedLevel;
                        // Unknown level strings map to low.
                        switch(status.laserLevel){
                            case("HIGH"):
                                reportedLevel = Constants.ADK_LASER_LEVEL_High;
                                break;
                            case("LOW"):
                                reportedLevel = Constants.ADK_LASER_LEVEL_Low;
                                break;
                            case("MEDIUM"):
                                reportedLevel = Constants.ADK_LASER_LEVEL_Medium;
                                break;
                            default:
                                reportedLevel = Constants.ADK_LASER_LEVEL_Low;
                                break;
                        }

                        setReportedLevel(reportedLevel);
                        // Copying the reported level into the requested one means the command sent
                        // below repeats the aircraft's current level instead of changing it.
                        setRequestedLevel(getReportedLevel());

                        // Set Temperature
                        setTemperature(status.temp);

                        // Set if payload is authorised
                        setPayloadAuthorized(aircraft.isPayloadAuthorized());

                        // Fix requested state if there is an error on aircraft
                        if ((status.errorFlags & 1)!=0 && getRequestedState() != Constants.ADK_LASER_STATE_Disable) {
                            // When the lowest bit of status.errorFlags is set and something other
                            // than disabled is requested, the request falls back to the reported
                            // state. For example, a fire request while the aircraft reports enable
                            // becomes an enable request.
                            setRequestedState(getReportedState());
                        }

                        // If we are using the camera without a laser, ensure the Fire requests become Arm requests.
                        String videoUri = UASToolDropDownReceiver
                                .getPrefs().getString("uastool.r80d.pref_video_uri", "");
                        // When the video URI preference contains neither of these two substrings,
                        // a fire request becomes an enable request before sending. A missing
                        // preference returns the empty default, which contains neither substring,
                        // so the request is also downgraded.
                        if (videoUri != null && !videoUri.contains("boson_18") && !videoUri.contains("boson_75")) {
                            if(getRequestedState() == Constants.ADK_LASER_STATE_Fire) {
                                setRequestedState(Constants.ADK_LASER_STATE_Enable);
                            }
                        }

                        // Send state update/fire command. Only does so if FIRE_INTERVAL_MS has passed since last send.
                        long currentTime = SystemClock.elapsedRealtime();
                        // For example, with the last send at 10000 ms and the time now at 10375
                        // ms, 375 is less than 500 and nothing is sent. At 10500 ms the command is
                        // sent and the stamp moves forward.
                        long sinceLastUpdate = currentTime - getLastFireTime();
                        if (sinceLastUpdate >= FIRE_INTERVAL_MS) {
                            // Each send carries the selected prf, the requested state and the
                            // requested level together.
                            aircraft.fireLaser(getSelectedPrf(), getRequestedState(),getRequestedLevel());
                            setLastFireTime(currentTime);
                        }
                    }
                }

                // If enabled and firing time left, decrement firing time
                if (isFiringActive()) {
                    // Each firing tick takes TICK_MS off the budget, so 30000 ms lasts 240 ticks.
                    // Once the budget is zero or below, the request drops to enable, which is
                    // armed but not firing, and the budget is refilled from the safety setting.
                    if (getFiringTimeLeft() > 0) {
                        setFiringTimeLeft(getFiringTimeLeft() - TICK_MS);
                    } else {
                        // Otherwise, firing time is zero, so stop firing and reset the timer
                        setFiringActive(false);
                        setRequestedState(Constants.ADK_LASER_STATE_Enable);
                        setFiringTimeLeft(SafetySettingsEditor.getLaserTimer() * 1000);
                    }
                } else {
                    // While not firing, the budget is refilled on every tick, so each firing
                    // period starts from the full setting instead of resuming.
                    setFiringTimeLeft( SafetySettingsEditor.getLaserTimer() * 1000);
                }

                // This call is made from the timer thread; refreshUi itself moves its view work to
                // the UI thread.
                refreshUi();
            }
        }, 0, TICK_MS);

        timerStarted = true;


        if (!isInEditMode()) {

            final TextView prfCodeText = (TextView) findViewById(PluginResources.ViewIds.r80d_prf_code_text);
            // The prf editor opens with the aircraft-reported prf. When a code is accepted, it is
            // parsed with a fallback of -1, sent with setPrf inside the host's aircraft task
            // runner and stored as selectedPrf.
            findViewById(PluginResources.ViewIds.r80d_set_prf).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Create a text entry popup and call for it to get a code from the user
                    LaserCodeEditor.show(host, java.util.Objects.toString(getLaserStatusPrf(), ""), new LaserCodeEditor.OnCodeAccepted() {
                        @Override
                        public void onAccepted(final String code) {
                            // Nothing happens when the host is missing or is not an
                            // R80dAircraftHolder.
                            if (host != null && host instanceof R80dAircraftHolder) {
                                final Aircraft aircraft = ((R80dAircraftHolder) host).getAircraft();
                                ((R80dAircraftHolder) host).runAircraftTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (aircraft != null) {
                                            Integer prfCode = NumberParser.parseInt(code, -1);
                                            aircraft.setPrf(prfCode);
                                        }
                                        // Set the selected prf value to the new value
                                        setSelectedPrf(NumberParser.parseInt(code, -1));

                                        // post hands the raw entered string to the text view's UI
                                        // thread.
                                        prfCodeText.post(() -> prfCodeText.setText(code));
                                    }
                                });
                            }
                        }
                    });
                }
            });

            // Logs the remaining firing budget at attach time.
            Log.d(TAG, "On Attached Laser timer left: " + firingTimeLeft);

            // Button onclick listeners
            final TextView firingTimeText = (TextView) findViewById(PluginResources.ViewIds.r80d_laser_firing_time_text);
            final TextView firingStatusText = (TextView) findViewById(PluginResources.ViewIds.r80d_laser_firing_status_text);

            // Fire button
            Button fireLaserButton = (Button)findViewById(PluginResources.ViewIds.r80d_laser_firing_button);
            // When the button is not selected (not firing), a dialog asks for confirmation, and
            // only Confirm records a fire request for the timer to send. When it is selected
            // (firing), the handler refills the budget and drops the request to enable, which
            // leaves the laser armed.
            fireLaserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If button was enabled on start press, do the warning dialog
                    if (!((Button) v).isSelected()) {
                        AlertDialogBuilder builder = new AlertDialogBuilder();
                        builder.setMessage("Fire Laser?");
                        // Set up the buttons
                        builder.setTitle("Fire Laser?");
                        builder.setPositiveButton("Confirm/Fire", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // This only records the request. The next tick may downgrade it,
                                // and it is sent once FIRE_INTERVAL_MS allows.
                                setRequestedState(Constants.ADK_LASER_STATE_Fire);
                            }
                        });

                        // Dismissing leaves the request unchanged.
                        builder.setNegativeButton("Abort/Stop", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // do nothing
                            }
                        });

                        builder.show();
                    } else {
                        setFiringTimeLeft(SafetySettingsEditor.getLaserTimer() * 1000);
                        setRequestedState(Constants.ADK_LASER_STATE_Enable);
                    }
                }
            });

            // Arm button
            final TextView armStatusText = (TextView) findViewById(PluginResources.ViewIds.r80d_laser_arm_status_text);
            Button armLaserButton = (Button)findViewById(PluginResources.ViewIds.r80d_laser_arm_button);
            // When the button is not selected (disarmed), Confirm in the danger dialog sets an
            // enable request inside the host's aircraft task runner, and only when the host has an
            // aircraft. When it is selected (armed), the handler disarms.
            armLaserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If button was enabled on start press, do the warning dialog
                    if (!((Button) v).isSelected()) {
                        AlertDialogBuilder builder = new AlertDialogBuilder();
                        // Use danger popup
                        builder.setCustomView(AlertDialogBuilder.inflateView(PluginResources.Layout.danger_laser));
                        builder.setPositiveButton("Confirm/Arm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                if (host != null && host instanceof R80dAircraftHolder) {
                                    final Aircraft aircraft = ((R80dAircraftHolder) host).getAircraft();
                                    ((R80dAircraftHolder) host).runAircraftTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (aircraft != null) {
                                                setRequestedState(Constants.ADK_LASER_STATE_Enable);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        builder.setNegativeButton("Abort/Stop", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // do nothing
                            }
                        });



                        builder.show();
                    } else {
                        // ACTUALLY DISABLE THE LASER ON PRESS OF DISARM!!
                        final Aircraft aircraft = ((R80dAircraftHolder) host).getAircraft();
                        if (aircraft != null) {
                            // The laser is turned off by a direct call to the aircraft instead of
                            // waiting for the next tick. The disable request that follows keeps
                            // later sends from arming it again.
                            aircraft.laserEnabled(false);
                        }
                        setRequestedState(Constants.ADK_LASER_STATE_Disable);
                    }
                }
            });

            // Config button
            ImageView configButton = (ImageView) findViewById(PluginResources.ViewIds.r80d_laser_config_button);
            // Opens the safety settings. Their laser timer value, in seconds, is multiplied by
            // 1000 to give the firing budget.
            configButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SafetySettingsEditor.show(host);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching closes the drawer. The timer task keeps running after detach, and its
        // refreshUi calls return early while another drawer is showing.
        closeLaserDrawer();
    }
}
