/*
 * Drives a settings panel for a DJI platform: it reads unit preferences, binds its views, wires
 * each button to an action and a long-press help text, and shows the home point of the inherited
 * selectedItem. The calibration, format and unlock controls are all left disabled with a yellow
 * "not available" label once attachment ends. A format runs in three steps: a confirmation dialog,
 * a request to DJIMonitor's service connection that marks the value as formatting and disables the
 * button, and then an onFormat...Done callback that posts the result to the UI thread and enables
 * the button again. setStatus owns the single status line, which any step may update from any
 * thread.
 */
package com.galdetix.android.uastool.dji.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.UasUnits;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DJISettingsScreenV5 extends DJISettingsScreen {

    public static String LOG_TAG = "DJISettingsScreenV5";

    protected static final String MODE_MANUAL = "Manual";
    protected static final String MODE_AUTO = "Auto";
    protected static final String BAND_DUAL = "Dual";
    protected static final String BAND_2_4_GHZ = "2.4 GHz";
    protected static final String BAND_5_GHZ = "5 GHz";
    protected static final String BANDWIDTH_5_MHZ = "5 MHz";
    protected static final String BANDWIDTH_10_MHZ = "10 MHz";
    protected static final String BANDWIDTH_20_MHZ = "20 MHz";
    protected static final String BANDWIDTH_40_MHZ = "40 MHz";

    /**
     * Severity codes for setStatus: LEVEL_WARNING paints the status line yellow and LEVEL_ERROR
     * paints it red. Any other value, LEVEL_NORMAL included, paints it white.
     */
    private static final int LEVEL_NORMAL = 0;
    private static final int LEVEL_WARNING = 1;
    private static final int LEVEL_ERROR = 2;

    /**
     * Single status line shared by the whole panel. Only setStatus writes to it after attachment,
     * and it wraps any non-empty message in parentheses.
     */
    private TextView msgText;
    /**
     * Each calibration value/button pair shows its state next to its button. onAttachedToWindow
     * leaves every pair disabled with a yellow "not available" label.
     */
    private TextView calibAccelValue;
    private ImageButton calibAccelButton;
    private TextView calibGyroValue;
    private ImageButton calibGyroButton;
    private TextView calibCompassValue;
    private ImageButton calibCompassButton;
    private TextView calibGimbalValue;
    private ImageButton calibGimbalButton;

    /**
     * Shows the current home coordinate in green, an unknown position in yellow, or an error text
     * from applyHomePoint in red.
     */
    private TextView setHomeValue;
    private Button setHomeButton;

    private TextView sdCardValue;
    private ImageButton sdCardButton;
    private TextView storageValue;
    private ImageButton storageButton;
    private TextView unlockValue;
    private ImageButton unlockButton;

    /**
     * Chosen from the "alt_unit_pref" preference only outside edit mode. In a layout preview it
     * stays null.
     */
    private Span altitudeUnit;
    /**
     * Chosen from "rab_rng_units_pref". Like altitudeUnit, it is never assigned in edit mode.
     */
    private Span rangeUnit2;

    public DJISettingsScreenV5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // isInEditMode is true in a layout design preview, where the plugin's shared preferences
        // cannot be read. The unit lookup is skipped there, but the view binding below still runs.
        if (!this.isInEditMode()) {
            SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();

            // Preferences are stored as strings, so the value is parsed. A missing key falls back
            // to "1". A non-numeric string would make parseInt throw NumberFormatException and
            // abort the rest of the attachment.
            int alt_unit_type = Integer.parseInt(prefs.getString("alt_unit_pref",
                    String.valueOf(1)));
            // Example: "0" gives FOOT, while "1", "5" or the missing-key default all give METER.
            if (alt_unit_type == 0)
                this.altitudeUnit = Span.FOOT;
            else
                this.altitudeUnit = Span.METER;

            int rng_unit_type = Integer.parseInt(prefs.getString("rab_rng_units_pref",
                    String.valueOf(1)));
            // Example: "0" gives FOOT, "2" gives NAUTICALMILE, and "1" or any other integer falls
            // through to METER.
            switch (rng_unit_type) {
                case 0:
                    this.rangeUnit2 = Span.FOOT;
                    break;
                case 2:
                    this.rangeUnit2 = Span.NAUTICALMILE;
                    break;
                default:
                    this.rangeUnit2 = Span.METER;
                    break;
            }
        }

        msgText = findViewById(PluginResources.ViewIds.djisettings_v5_msg_text);
        // The status line is cleared on each attachment so a message from an earlier session does
        // not carry over.
        msgText.setText("");

        TextView customButtonsValue = findViewById(PluginResources.ViewIds.djisettings_v5_buttons_value);
        // This value is cleared here and never written anywhere else in this class.
        customButtonsValue.setText("");
        ImageButton customButtonsButton = findViewById(PluginResources.ViewIds.djisettings_v5_buttons_button);
        customButtonsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomButtons();
            }
        });
        // Returning true marks the long press as handled, so Android does not also deliver a click
        // that would open the screen. Every long-click listener below follows the same rule.
        customButtonsButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp("Customize Buttons",
                        "Allows the user to customize buttons on the UAS remote controller.");
                return true;
            }
        });

        // All four calibration buttons follow one pattern: a click opens a calibration screen and
        // a long press shows help. The buttons are disabled further down, so the click handlers
        // only run once something enables them again.
        calibAccelValue = findViewById(PluginResources.ViewIds.djisettings_v5_calibaccel_value);
        calibAccelButton = findViewById(PluginResources.ViewIds.djisettings_v5_calibaccel_button);
        calibAccelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccelCalib();
            }
        });
        calibAccelButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp("Calibrate Accelerometer",
                        "Allows the user to calibrate the accelerometer on the UAS.");
                return true;
            }
        });

        calibGyroValue = findViewById(PluginResources.ViewIds.djisettings_v5_calibgyro_value);
        calibGyroButton = findViewById(PluginResources.ViewIds.djisettings_v5_calibgyro_button);
        calibGyroButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGyroCalib();
            }
        });
        calibGyroButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp("Calibrate Gyroscope",
                        "Allows the user to calibrate the gyroscope on the UAS.");
                return true;
            }
        });

        calibCompassValue = findViewById(PluginResources.ViewIds.djisettings_v5_calibcompass_value);
        calibCompassButton = findViewById(PluginResources.ViewIds.djisettings_v5_calibcompass_button);
        calibCompassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompassCalib();
            }
        });
        calibCompassButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp("Calibrate Compass",
                        "Allows the user to calibrate the compass on the UAS.");
                return true;
            }
        });

        calibGimbalValue = findViewById(PluginResources.ViewIds.djisettings_v5_calibgimbal_value);
        calibGimbalButton = findViewById(PluginResources.ViewIds.djisettings_v5_calibgimbal_button);
        calibGimbalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGimbalCalib();
            }
        });
        calibGimbalButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp("Calibrate Gimbal",
                        "Allows the user to calibrate the gimbal on the UAS.");
                return true;
            }
        });

        setHomeValue = findViewById(PluginResources.ViewIds.djisettings_v5_set_home_value);
        setHomeButton = findViewById(PluginResources.ViewIds.djisettings_v5_set_home_button);

        // selectedItem must already be set when the view attaches, because it is dereferenced here
        // without a check. A null or invalid point shows the yellow unknown-position text instead
        // of a coordinate.
        GeoPoint home_point = selectedItem.getHomePoint();
        if (home_point != null && home_point.isValid()) {
            setHomeValue.setTextColor(Color.GREEN);
            setHomeValue.setText(UasUnits.formatShortCoordinate(home_point));
        } else {
            setHomeValue.setTextColor(Color.YELLOW);
            setHomeValue.setText(PluginResources.StringIds.dji_home_position_unknown);
        }
        setHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomePosition();
            }
        });
        // This calls the receiver's showHelp directly rather than the private showHelp helper. The
        // helper forwards to the same call, so the result is identical.
        setHomeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showHelp(
                        "Move Home Position", "Moves the home position by tapping on the map.");
                return true;
            }
        });

        sdCardValue = findViewById(PluginResources.ViewIds.djisettings_v5_sdcard_value);
        sdCardValue.setText("");
        sdCardButton = findViewById(PluginResources.ViewIds.djisettings_v5_sdcard_button);
        sdCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status line is cleared before the dialog opens, so an earlier "Format SD
                // Card failed" message does not sit beside a new attempt.
                setStatus("", LEVEL_NORMAL);
                confirmFormatSdCard();
            }
        });

        sdCardButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp(context.getString(PluginResources.StringIds.format_sd_card),
                        context.getString(PluginResources.StringIds.format_sd_card_msg));
                return true;
            }
        });

        storageValue = findViewById(PluginResources.ViewIds.djisettings_v5_storage_value);
        storageValue.setText("");
        storageButton = findViewById(PluginResources.ViewIds.djisettings_v5_storage_button);
        storageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus("", LEVEL_NORMAL);
                confirmFormatInternalStorage();
            }
        });

        storageButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp(context.getString(PluginResources.StringIds.format_internal_storage),
                        context.getString(PluginResources.StringIds.format_internal_storage_msg));
                return true;
            }
        });

        unlockValue = findViewById(PluginResources.ViewIds.djisettings_v5_unlock_value);
        unlockValue.setText("");
        unlockButton = findViewById(PluginResources.ViewIds.djisettings_v5_unlock_button);
        unlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock request is sent only when selectedItem is a DjiUasPlatform. For any
                // other platform, or for null, the click does nothing.
                if (selectedItem instanceof DjiUasPlatform) {
                    selectedItem.unlockPlatform();
                }
            }
        });

        unlockButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHelp(context.getString(PluginResources.StringIds.unlock_uas),
                        context.getString(PluginResources.StringIds.unlock_uas_msg));
                return true;
            }
        });

        // These seven controls end the attachment disabled, while their listeners stay attached.
        // In this class, only the two format callbacks enable a button again: storageButton and
        // sdCardButton.
        calibAccelButton.setEnabled(false);
        calibAccelValue.setText(context.getString(PluginResources.StringIds.not_available));
        calibAccelValue.setTextColor(Color.YELLOW);

        calibGyroButton.setEnabled(false);
        calibGyroValue.setText(context.getString(PluginResources.StringIds.not_available));
        calibGyroValue.setTextColor(Color.YELLOW);

        calibCompassButton.setEnabled(false);
        calibCompassValue.setText(context.getString(PluginResources.StringIds.not_available));
        calibCompassValue.setTextColor(Color.YELLOW);

        calibGimbalButton.setEnabled(false);
        calibGimbalValue.setText(context.getString(PluginResources.StringIds.not_available));
        calibGimbalValue.setTextColor(Color.YELLOW);

        sdCardButton.setEnabled(false);
        sdCardValue.setText(context.getString(PluginResources.StringIds.not_available));
        sdCardValue.setTextColor(Color.YELLOW);

        storageButton.setEnabled(false);
        storageValue.setText(context.getString(PluginResources.StringIds.not_available));
        storageValue.setTextColor(Color.YELLOW);

        unlockButton.setEnabled(false);
        unlockValue.setText(context.getString(PluginResources.StringIds.not_available));
        unlockValue.setTextColor(Color.YELLOW);
    }

    /**
     * Nothing is formatted until the user picks yes. The dialog is built on the map view's context
     * because an AlertDialog needs an Activity context rather than the plugin context, and that
     * Activity context is also what the callbacks cast to Activity.
     */
    private void confirmFormatInternalStorage() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        alertDialog.setTitle(context.getString(PluginResources.StringIds.format_uas_internal_storage_q));
        alertDialog.setMessage(context.getString(PluginResources.StringIds.format_uas_internal_storage_q_msg));
        alertDialog.setPositiveButton(context.getString(PluginResources.StringIds.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        formatInternalStorage();
                    }
                });
        alertDialog.setNegativeButton(context.getString(PluginResources.StringIds.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * This is the SD card counterpart of confirmFormatInternalStorage: yes calls formatSdCard, and
     * no only cancels the dialog.
     */
    private void confirmFormatSdCard() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                MapView.getMapView().getContext());
        alertDialog.setTitle(context.getString(PluginResources.StringIds.format_uas_sd_card_q));
        alertDialog.setMessage(context.getString(PluginResources.StringIds.format_uas_sd_card_q_msg));
        alertDialog.setPositiveButton(context.getString(PluginResources.StringIds.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        formatSdCard();
                    }
                });
        alertDialog.setNegativeButton(context.getString(PluginResources.StringIds.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * A null or empty results string counts as success and shows the green format-successful text.
     * Any other string is shown in red as the error. The button is enabled again in both cases.
     */
    @Override
    public void onFormatInternalDone(String results) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            // The result and the re-enabling are posted to the UI thread because this callback may
            // arrive from the service connection's thread.
            public void run() {
                if (TextUtils.isEmpty(results)) {
                    storageValue.setTextColor(Color.GREEN);
                    storageValue.setText(context.getString(PluginResources.StringIds.format_successful));
                } else {
                    storageValue.setTextColor(Color.RED);
                    storageValue.setText(results);
                }
                storageButton.setEnabled(true);
            }
        });
    }

    /**
     * The outcome is decided on the calling thread and stored in Atomic holders, because the
     * Runnable can only capture effectively final locals. Example: results "" shows green "format
     * successful" with an empty white status line. Results "E" shows red "E" and "(Format SD Card
     * failed)" in red on the status line. This callback also updates the status line, which the
     * internal-storage callback does not.
     */
    @Override
    public void onFormatSDCardDone(String results) {
        AtomicInteger color = new AtomicInteger(Color.GREEN);
        AtomicReference<String> status = new AtomicReference<String>("format successful");
        AtomicReference<String> title = new AtomicReference<String>("");
        AtomicInteger level = new AtomicInteger(LEVEL_NORMAL);

        if (!TextUtils.isEmpty(results)) {
            color.set(Color.RED);
            status.set(results);
            title.set("Format SD Card failed");
            level.set(LEVEL_ERROR);
        }

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                sdCardValue.setTextColor(color.get());
                sdCardValue.setText(status.get());
                setStatus(title.get(), level.get());
                sdCardButton.setEnabled(true);
            }
        });
    }

    /**
     * The button is disabled before the request goes out so a second format cannot start until
     * onFormatInternalDone runs. The request is sent only when a service connection exists.
     */
    private void formatInternalStorage() {
        storageValue.setText(context.getString(PluginResources.StringIds.formatting_ellipses));
        storageValue.setTextColor(Color.YELLOW);
        storageButton.setEnabled(false);
        // When getServiceConnection returns null, no request is sent. The value then stays at the
        // formatting text and the button stays disabled, since nothing in this class clears them
        // without a callback.
        ATAKGoServiceConnection djiServConn = DJIMonitor.getServiceConnection();
        if (djiServConn != null)
            djiServConn.formatInternalStart();
    }

    /**
     * This mirrors formatInternalStorage. onFormatSDCardDone is the path that re-enables the button.
     */
    private void formatSdCard() {
        sdCardValue.setText(context.getString(PluginResources.StringIds.formatting_ellipses));
        sdCardValue.setTextColor(Color.YELLOW);
        sdCardButton.setEnabled(false);
        // The same null-connection rule applies here: without a connection, sdCardValue stays at
        // the formatting text and sdCardButton stays disabled.
        ATAKGoServiceConnection djiServConn = DJIMonitor.getServiceConnection();
        if (djiServConn != null)
            djiServConn.formatSDCardStart();
    }

    private void setHomePosition() {
        // Any active map tool is ended first, so the point picker is the only map tool running
        // when the user taps the map.
        if (UASToolDropDownReceiver.getInstance().isMapToolActive())
            UASToolDropDownReceiver.getInstance().endMapTool();
        // the map shows beside the settings while the user picks
        UASToolDropDownReceiver.getInstance().showMap();
        MapPointPicker.start(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint gp) {
                // The picker is stopped on the first pick, so a single tap produces exactly one
                // home-point update.
                MapPointPicker.stop();
                // applyHomePoint writes an error message into rtn. A null or empty value
                // afterward counts as success.
                AtomicReference<String> rtn = new AtomicReference<String>(null);
                // This will only work with DJI platforms
                ((DjiUasPlatform) selectedItem).applyHomePoint(gp.set(Double.NaN), rtn);
                // On success, only the value turns green and the status line is left as it was. On
                // failure, the value shows rtn's text in red and the status line gets the set-home
                // error in red.
                if (TextUtils.isEmpty(rtn.get())) {
                    setHomeValue.setTextColor(Color.GREEN);
                    setHomeValue.setText(UasUnits.formatShortCoordinate(gp));
                } else {
                    setHomeValue.setTextColor(Color.RED);
                    setHomeValue.setText(rtn.get());
                    setStatus(context.getString(PluginResources.StringIds.set_home_position_returned_error),
                            LEVEL_ERROR);
                }
            }
        });
    }

    /**
     * The update is posted to the Activity's UI thread, so format callbacks arriving on other
     * threads can call this method directly. Example: ("Format SD Card failed", LEVEL_ERROR) shows
     * red "(Format SD Card failed)", and ("", LEVEL_NORMAL) shows an empty line in white.
     */
    private void setStatus(final String message, final int level) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            public void run() {
                if (level == LEVEL_WARNING) {
                    msgText.setTextColor(Color.YELLOW);
                } else if (level == LEVEL_ERROR) {
                    msgText.setTextColor(Color.RED);
                } else {
                    msgText.setTextColor(Color.WHITE);
                }
                if (TextUtils.isEmpty(message))
                    msgText.setText("");
                else
                    msgText.setText("(" + message + ")");
            }
        });
    }

    private void openAccelCalib() {
        // The accelerometer and gyroscope screens share the dji_imu_screen layout, and setMode
        // picks which sensor it calibrates. The cast requires that layout's root view to be a
        // DJIIMUCalibScreen. showScreen is inherited.
        DJIIMUCalibScreen djiCalibScreen = (DJIIMUCalibScreen)LayoutInflater.from(context).inflate(
                PluginResources.Layout.dji_imu_screen, null);
        djiCalibScreen.setMode(DJIIMUCalibScreen.CalibrationMode.ACCEL);
        showScreen(djiCalibScreen);
    }

    private void openGyroCalib() {
        DJIIMUCalibScreen djiCalibScreen = (DJIIMUCalibScreen)LayoutInflater.from(context).inflate(
                PluginResources.Layout.dji_imu_screen, null);
        djiCalibScreen.setMode(DJIIMUCalibScreen.CalibrationMode.GYRO);
        showScreen(djiCalibScreen);
    }

    private void openCompassCalib() {
        // Unlike the IMU screens, the compass and gimbal screens each have their own layout and
        // need no mode.
        DJICompassCalibScreen djiCalibScreen = (DJICompassCalibScreen)LayoutInflater.from(context).inflate(
                PluginResources.Layout.dji_compass_screen, null);
        showScreen(djiCalibScreen);
    }

    private void openGimbalCalib() {
        DJIGimbalCalibScreen djiCalibScreen = (DJIGimbalCalibScreen)LayoutInflater.from(context).inflate(
                PluginResources.Layout.dji_gimbal_screen, null);
        showScreen(djiCalibScreen);
    }

    private void openCustomButtons() {
        // The cast requires the root of dji_custombuttons_v5_layout to be a DJIButtonsScreenV5,
        // even though the local name says calib.
        DJIButtonsScreenV5 djiCalibScreen = (DJIButtonsScreenV5)LayoutInflater.from(context).inflate(
                PluginResources.Layout.dji_custombuttons_v5_layout, null);
        showScreen(djiCalibScreen);
    }

    /**
     * This forwards to the drop-down receiver's help display, so every long press shows its help
     * the same way.
     */
    private void showHelp(String title, String helpMsg) {
        UASToolDropDownReceiver.getInstance().showHelp(title, helpMsg);
    }

    /**
     * This shows a toast through the receiver instead of writing to the status line.
     */
    private void showMessage(String message) {
        UASToolDropDownReceiver.showToast(message);
    }

    private String getAccelState() {
        return "";
    }

    private String getCompassState() {
        return "";
    }

    private String getGimbalMode() {
        return "";
    }

    private String getGyroState() {
        return "";
    }
}
