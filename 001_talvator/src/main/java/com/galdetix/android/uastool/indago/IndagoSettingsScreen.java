/*
 * Shows and edits an aircraft's failsafe, altitude-limit and laser settings through the telemetry
 * thread held by the selected item. When the view is attached to a window, it binds every view,
 * registers two message listeners on that thread and requests the current values. Each
 * FailsafeConfig or ConfigRequestMessage that arrives calls refreshSettings, which fills the text
 * rows, edit fields and spinners on the UI thread while the shared updating flag is set. Edit
 * buttons and most spinner changes call saveSettings, which sends an altitude message and a
 * failsafe message built from every field, asks the aircraft to write flash and requests values
 * again, so the reply refreshes the screen. hide removes both listeners.
 */
package com.galdetix.android.uastool.indago;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.ConfigRequestMessage;
import talvator.UASTool.FailsafeConfig;
import talvator.UASTool.FailsafeConfigMessage;
import talvator.UASTool.FlightSettings;
import talvator.UASTool.KestrelMessage;
import talvator.UASTool.KestrelTelemetryThread;
import talvator.UASTool.SetByteCommand;
import talvator.UASTool.SettingsMessage2;
import talvator.UASTool.TelemetryPacket2;
import talvator.UASTool.UasItem;
import talvator.UASTool.UasUnits;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.indago.kestrel.IndagoCompassCalibScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.plugin.PluginResources.ViewIds;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.android.util.FileProviderHelper;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every use of selectedItem here casts it to IndagoUASItem and reaches its kestrelThread, so the
 * screen needs that item type. selectedItem, TAG, context, distanceUnit, showScreen and hide come
 * from SettingsScreen.
 */
public class IndagoSettingsScreen
    extends SettingsScreen
{

    /**
     * Shared by the enable/disable spinners and the laser pulse spinner. Position 0 is "Enable"
     * and position 1 is "Disable", and saveSettings reads position 0 as true. Being static, one
     * list backs the adapters of every instance.
     */
    private static final ArrayList<String> binaryOptions = new ArrayList<String>();
    /**
     * The selected position is sent unchanged as laser parameter two, so "Low" stands for 0 and
     * "High" for 1. refreshSettings uses the stored value as a position, so the list order must
     * follow those values.
     */
    private static final ArrayList<String> laserPowerOptions;
    /**
     * Position p is sent as 25 * (p + 1), so "25%" gives 25 and "100%" gives 100. refreshSettings
     * maps a value v back to position v / 25 - 1.
     */
    private static final ArrayList<String> brightnessOptions;

    static
    {
        binaryOptions.add("Enable");
        binaryOptions.add("Disable");

        laserPowerOptions = new ArrayList<String>();
        laserPowerOptions.add("Low");
        laserPowerOptions.add("High");

        brightnessOptions = new ArrayList<String>();
        brightnessOptions.add("25%");
        brightnessOptions.add("50%");
        brightnessOptions.add("75%");
        brightnessOptions.add("100%");
    }

    // vehicle config variable ids
    private static final short MAX_AGL_PARAM = 45;
    /**
     * Both ids are keys in three places: the paramIds of the config request, the values map of
     * SettingsMessage2 and the paramValues of the reply read in refreshSettings. The values under
     * them are in meters.
     */
    private static final short GO_HOME_AGL_PARAM = 46;

    /**
     * Read from the active UAS in getPlatformSettings. A value of 0 shows altitudes in feet and
     * any other value in meters. It also indexes unitLabels, so 0 gives " feet" and 1 gives "
     * meters".
     */
    private int vehicleType;
    private PluginSpinner lowBatteryFailsafeSpinner;
    private PluginSpinner commlossFailsafeSpinner;
    private PluginSpinner commlossStage1ActionSpinner;
    private PluginSpinner laserPulseSpinner, laserBrightnessSpinner,
            laserPowerSpinner;
    private Button setHomeButton;
    private TextView setHomeValue, cellGapValue, flightTimeValue,
            packVoltageValue, maxStage1TimeoutValue, stage2TimeoutValue,
            maxAltValue, goHomeAltValue, calibCompassValue, cellVoltageValue,
            lowBatteryStage2ActionValue,
            gpsSafeStage2GuideValue;
    private ImageButton cellGapButton, flightTimeButton, packVoltageButton,
            maxStage1TimeoutButton, stage2TimeoutButton, maxAltButton,
            goHomeAltButton;
    private EditText cellGapEdit, flightTimeEdit, packVoltageEdit,
            maxStage1TimeoutEdit, stage2TimeoutEdit, maxAltEdit, goHomeAltEdit;
    private TextView lowBatteryFailsafeValue, commlossFailsafeValue,
            commlossStage1ActionValue;
    private PluginSpinner commlossStage2ActionSpinner;
    private TextView commlossStage2ActionValue;
    /**
     * Set true while refreshSettings writes telemetry into the spinners. Listeners that check it
     * then return at once, so values loaded from the aircraft are not sent straight back as edits.
     * A runnable posted behind those selection changes clears it.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Picks the path through saveSettings. UserInput stops on unparseable fields. DefaultValues
     * goes on and replaces every value with fixed defaults.
     */
    private enum SaveSource
    {
        UserInput, DefaultValues
    }

    /**
     * Indexed by vehicleType to label the altitude rows, matching the units toDisplayAltitude
     * chose.
     */
    private final String[] unitLabels = new String[]
    {
            " feet", " meters"
    };
    /**
     * Each range array holds {min, max} and is passed to clamp in saveSettings. A flight time
     * typed as 55 is sent as 40, and one typed as 0.5 is sent as 1.0.
     */
    private final double[] flightTimeRange =
    {
            1.0, 40
    };
    /**
     * Cell gap limits in volts, as shown by the " volt" label refreshSettings writes. An entry of
     * 0.01 is raised to 0.02 and one of 0.5 is lowered to 0.2.
     */
    private final double[] cellGapRange =
    {
            0.02, 0.2
    };
    /**
     * Pack voltage entries are held between 14 and 18. The default of 14.0 sits on the lower
     * bound.
     */
    private final double[] packVoltageRange =
    {
            14, 18
    };
    /**
     * Both timeout ranges allow 0 to 999. refreshSettings shows these timeouts in whole seconds.
     */
    private final double[] stage1TimeoutRange =
    {
            0.0, 999
    };
    private final double[] stage2TimeoutRange =
    {
            0.0, 999
    };
    /**
     * Used both ways: toDisplayAltitude multiplies by it and fromDisplayAltitude divides by it.
     * saveSettings also uses it to refill the fields with the default altitudes.
     */
    private static final double FEET_PER_METER = 3.28084;

    public IndagoSettingsScreen(Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
        // TAG is inherited and reassigned here so that log lines from this screen carry this
        // class's name.
        TAG = IndagoSettingsScreen.class.getSimpleName();
    }

    /**
     * Converts a stored altitude in meters to the whole number shown in the field. For vehicle
     * type 0, 122 m becomes 400.26 ft and then rounds to 400. For other types the meters are only
     * rounded, so 31.6 becomes 32.
     */
    private float toDisplayAltitude(float m)
    {
        if (vehicleType == 0)
            return roundTo(m * (float) FEET_PER_METER, 0);

        return roundTo(m, 0);
    }

    /**
     * Turns a displayed altitude back into meters for saveSettings. For type 0 it keeps two
     * decimals, so 400 ft becomes 121.92 m, and a stored 122 m therefore comes back as 121.92
     * after one display round trip. Other types round to whole meters.
     */
    private float fromDisplayAltitude(float d)
    {
        if (vehicleType == 0)
            return roundTo(d / (float) FEET_PER_METER, 2);
        return roundTo(d, 0);
    }

    /**
     * Applies the lower bound first, then the upper, so a value below min returns min and one
     * above max returns max. With min 0.02 and max 0.2, 0.5 gives 0.2.
     */
    private double clamp(double val, double min, double max)
    {
        return Math.min(max, Math.max(min, val));
    }

    /**
     * The drop-down is hidden so the map can be tapped. The first picked point is sent as the
     * aircraft's home, which the item keeps, and is shown right away, then picking stops. The
     * displayed value is not re-read from the vehicle here.
     */
    private void moveHome()
    {
        Log.d(TAG, "onMoveHomeButton");
        if (UASToolDropDownReceiver.getInstance().isDropDownOpen())
            UASToolDropDownReceiver.getInstance().hideDropDown();
        // The listener runs once per picked point. Calling stopPicking inside it ends picking
        // after the first tap, so later taps do not move home again.
        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener()
        {
            @Override
            public void onPointPicked(GeoPoint loc)
            {
                selectedItem.setHomePoint(loc);
                Log.d(TAG, "MoveHomePositon: " + loc.toString());
                setHomeValue.setText(UasUnits.formatShortCoordinate(loc));
                MapPointPicker.stopPicking();
            }
        });
    }

    /**
     * Static so it can be used without a screen instance. It copies the bundled HTML page from the
     * plugin's assets into tools/uastool on storage, then asks the system to view that file as
     * text/html.
     */
    public static void showFailsafeHelp()
    {
        Context pluginContext = UASToolDropDownReceiver.getInstance()
                .getPluginContext();
        // The asset path uses separator characters and the destination path is built relative to
        // the tools area. The File built below must name the same place, so changing one path
        // means changing the other.
        FileSystemUtils.copyFromAssetsToStorageFile(pluginContext,
                "support" + File.separatorChar + "docs" + File.separatorChar
                        + "indago_kestrel_failsafes.html",
                "tools" + File.separator + "uastool"
                        + File.separator + "indago_kestrel_failsafes.html",
                true);

        File outFile = new File(
                new File(FileSystemUtils.getItem("tools"), "uastool")
                        .getAbsolutePath(),
                "indago_kestrel_failsafes.html");
        try
        {
            // The file is passed to FileProviderHelper rather than as a plain file path.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer read what it is given.
            // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is
            // not an Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            FileProviderHelper.setDataAndType(
                    pluginContext, intent, new File(outFile.getAbsolutePath()),
                    "text/html");
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            pluginContext.startActivity(intent);
        } catch (Exception e)
        {
            Log.e(TAG, "error launching a html viewer", e);
        }
    }

    /**
     * Sends requests only; the answers arrive later through the two listeners, which call
     * refreshSettings. vehicleType is read first so the refresh those replies trigger converts
     * altitudes with the current vehicle's units.
     */
    private void getPlatformSettings()
    {

        vehicleType = UASToolDropDownReceiver.getActiveUAS().getType();
        // A failed real-time request is only logged, and the config request below is still
        // attempted.
        try
        {
            ((IndagoUASItem) selectedItem).kestrelThread.sendRtRequest();
        } catch (IOException e)
        {
            Log.d(TAG, "Could not send packet 191");
        }

        try
        {
            ConfigRequestMessage configRequestMessage = new ConfigRequestMessage();
            // Request type 2 together with the two parameter ids asks for the max and go-home
            // altitudes. The reply is read back in refreshSettings through paramValues under the
            // same ids.
            configRequestMessage.requestType = 2;
            configRequestMessage.paramIds.add(MAX_AGL_PARAM);
            configRequestMessage.paramIds.add(GO_HOME_AGL_PARAM);
            ((IndagoUASItem) selectedItem).kestrelThread
                    .sendMessage(configRequestMessage);
        } catch (IOException ex)
        {
            Log.d(TAG, "Could not request config variables");
        }
    }

    /**
     * Going through Float.toString gives the decimal digits the float prints as, rather than its
     * exact binary value, before rounding half up. For example, 400.5 rounds to 401 at 0 places
     * and 121.9201 rounds to 121.92 at 2 places.
     */
    private float roundTo(float val, int places)
    {
        BigDecimal bd = new BigDecimal(Float.toString(val));
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Builds and sends the full setting set, then writes flash and re-requests values. Every edit
     * button and most spinners call this, so any change sends all fields, not just the one edited.
     * The five numeric fields must hold parseable numbers. On empty or non-numeric text a toast is
     * shown and nothing is sent, unless the defaults are being applied.
     */
    private void saveSettings(SaveSource source)
    {
        // The altitude limits travel in this message and the failsafe values in a separate
        // message. Both are sent below, before the flash write.
        SettingsMessage2 c = new SettingsMessage2();
        c.version = 12;
        // An empty altitude field leaves its key out of the message. Text that is present is read
        // in display units and stored in meters, so 400 with vehicle type 0 is sent as 121.92.
        if (!TextUtils.isEmpty(maxAltEdit.getText()))
            c.values.put(MAX_AGL_PARAM, fromDisplayAltitude(
                    Float.valueOf(maxAltEdit.getText().toString())));
        if (!TextUtils.isEmpty(goHomeAltEdit.getText()))
            c.values.put(GO_HOME_AGL_PARAM, fromDisplayAltitude(
                    Float.valueOf(goHomeAltEdit.getText().toString())));

        // Starts from the latest FailsafeConfig received, when there is one. The fields this
        // method sets are then overwritten, while anything else in the message keeps the
        // aircraft's last reported value instead of a fresh message's defaults.
        final FlightSettings failsafeConfig = new FailsafeConfigMessage();

        try
        {
            FailsafeConfig f = ((IndagoUASItem) selectedItem).kestrelThread
                    .getTelemetry(
                            FailsafeConfig.class);
            if (f != null)
                failsafeConfig.copyFrom(f);
        } catch (Exception ex)
        {
            Log.e(TAG, "Could not get latest config message", ex);
        }

        // These start at 0. If parsing fails partway, the fields parsed earlier keep their values
        // and the rest stay 0. That only matters on the defaults path, which replaces all five
        // before use.
        double flightTime = 0, cellGap = 0, packVoltage = 0, maxStage1Timeout = 0,
                stage2Timeout = 0;
        try
        {
            // Each field is parsed as a double and clamped to its range, so "55" for flight time
            // becomes 40 and "0.3" for cell gap becomes 0.2.
            flightTime = clamp(
                    Double.parseDouble(flightTimeEdit.getText().toString()),
                    flightTimeRange[0],
                    flightTimeRange[1]);
            cellGap = clamp(
                    Double.parseDouble(cellGapEdit.getText().toString()),
                    cellGapRange[0],
                    cellGapRange[1]);
            packVoltage = clamp(
                    Double.parseDouble(packVoltageEdit.getText().toString()),
                    packVoltageRange[0],
                    packVoltageRange[1]);
            maxStage1Timeout = clamp(
                    Double.parseDouble(maxStage1TimeoutEdit.getText().toString()),
                    stage1TimeoutRange[0],
                    stage1TimeoutRange[1]);
            stage2Timeout = clamp(
                    Double.parseDouble(stage2TimeoutEdit.getText().toString()),
                    stage2TimeoutRange[0],
                    stage2TimeoutRange[1]);
        } catch (NumberFormatException e)
        {
            // On user input one bad field cancels the whole save, so nothing is sent and no flash
            // write happens. On the defaults path the exception is ignored because every value is
            // replaced below.
            if (source != SaveSource.DefaultValues)
            {
                UASToolDropDownReceiver.showToast("Error setting values", Toast.LENGTH_SHORT);
                return;
            }
        }

        // Position 0 of binaryOptions is "Enable", so the failsafe is on only when the first entry
        // is selected.
        boolean enableCommLossFailsafe = commlossFailsafeSpinner
                .getSelectedItemPosition() == 0;
        boolean enableLowBatteryFailsafe = lowBatteryFailsafeSpinner
                .getSelectedItemPosition() == 0;
        // The spinner position is sent as the action code, and refreshSettings selects the
        // position equal to the stored code. The order of FlightSettings.LostComms2Action.LABELS
        // must therefore follow the action codes.
        int stage2Action = commlossStage2ActionSpinner
                .getSelectedItemPosition();

        // Defaults replace whatever was read from the fields above, including fields that did not
        // parse. The altitude fields are refilled in feet: 122 m shows 400 and 31.2 m shows
        // 102.
        if (source == SaveSource.DefaultValues)
        {
            // The altitude defaults go into the message in meters. The edit fields get their
            // values in feet by truncation: 122 × 3.28084 = 400.26 gives 400, and 31.2 × 3.28084 =
            // 102.36 gives 102.
            c.values.put(MAX_AGL_PARAM, 122f);
            c.values.put(GO_HOME_AGL_PARAM, 31.2F);
            maxAltEdit.setText(Integer.toString(
                    (int) (122f * FEET_PER_METER)));
            goHomeAltEdit.setText(Integer.toString(
                    (int) (31.2F * FEET_PER_METER)));
            // The default timing and voltage values bypass clamp, so they must lie within the
            // ranges above. They do: 2.0 is in 1–40, 0.07 in 0.02–0.2, 14.0 in 14–18, and 10 and
            // 30 in 0–999.
            flightTime = 2.0;
            cellGap = .07;
            packVoltage = 14.0;
            maxStage1Timeout = 10.0;
            stage2Timeout = 30.0;
            enableCommLossFailsafe = true;
            enableLowBatteryFailsafe = true;
            stage2Action = 1;
        }
        // The edit fields carry each value between this setter and the getter refreshSettings
        // reads. Flight time pairs with getRtlTime, cell gap with getCellGap, pack voltage with
        // getPackVoltage, the stage 1 timeout with getStage1Timeout and the stage 2 timeout with
        // getStage2Timeout. Change a pair only on both sides.
        failsafeConfig.setRtlBatteryLevel(flightTime);
        failsafeConfig.setLowBatteryVoltage(cellGap);
        failsafeConfig.setSpeed(packVoltage);
        failsafeConfig.setLowBatteryLevel(maxStage1Timeout);
        failsafeConfig.setLostCommsBatteryLevel(stage2Timeout);
        failsafeConfig.setLostCommsFailsafe(enableCommLossFailsafe);
        failsafeConfig.setLowBatteryFailsafe(enableLowBatteryFailsafe);
        failsafeConfig.setLostComms2Action(stage2Action);

        ((IndagoUASItem) selectedItem).kestrelThread.setLaserParamOne(
                (short) (laserPulseSpinner.getSelectedItemPosition() == 1 ? 0 : 1));
        ((IndagoUASItem) selectedItem).kestrelThread.setLaserParamTwo(
                (short) laserPowerSpinner.getSelectedItemPosition());
        ((IndagoUASItem) selectedItem).kestrelThread.setLaserParamThree(
                (short) (25 * (laserBrightnessSpinner.getSelectedItemPosition() + 1)));

        // Each send has its own try, so a failed altitude send is logged and the failsafe send and
        // flash write still go ahead.
        try
        {
            ((IndagoUASItem) selectedItem).kestrelThread.sendMessage(c);
        } catch (IOException e)
        {
            Log.d(TAG, "Could not send altitude restrictions", e);
        }

        try
        {
            ((IndagoUASItem) selectedItem).kestrelThread.sendMessage(
                    failsafeConfig);
        } catch (Exception e)
        {
            Log.d(TAG, "Could not send failsafe config", e);
        }
        // The flash write is sent only after both messages. getPlatformSettings then requests
        // fresh values, and the replies redraw the screen through the listeners, showing what the
        // aircraft accepted.
        writeFlash();

        getPlatformSettings();
    }

    private void showLongPressHint(String title, String message)
    {
        UASToolDropDownReceiver.getInstance().showHint(title, message);
    }

    /**
     * Sends a SetByteCommand with value 0. A send failure is only logged, and "Settings Saved" is
     * logged either way.
     */
    private void writeFlash()
    {
        SetByteCommand writeFlashCommand = new SetByteCommand();
        writeFlashCommand.value = 0; // writes the flash
        try
        {
            ((IndagoUASItem) selectedItem).kestrelThread.sendMessage(
                    writeFlashCommand);
        } catch (Exception ex)
        {
            Log.e(TAG, "Could not write flash with failsafe config", ex);
        }
        Log.d(TAG, "Settings Saved");
    }

    /**
     * A true argument hides the four comm-loss detail rows. The spinner listener passes position
     * != 0, so choosing "Disable" (position 1) hides them and choosing "Enable" shows them again.
     */
    private void setConlossFailsafeEnabled(boolean enabled)
    {
        findViewById(ViewIds.indagosettings_stage1_timeout_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_comloss_stage1_action_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_stage2_timeout_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_commloss_stage2_action_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Same inverted sense as the comm-loss version: true hides the seven low-battery rows, which
     * the spinner listener does when "Disable" is selected.
     */
    private void setLowBatteryFailsafeEnable(boolean enabled)
    {
        findViewById(ViewIds.indagosettings_stage1_flighttime_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_maxdist_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_stage1_action_hc_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_stage1_action_guide_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_packvoltage_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_cellvoltage_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        findViewById(ViewIds.indagosettings_lowbattery_stage2_action_layout)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes the same listener instances registered in onAttachedToWindow, so replies that arrive
     * after the screen is hidden no longer call refreshSettings.
     */
    @Override
    public void hide()
    {
        super.hide();
        ((IndagoUASItem) selectedItem).kestrelThread
                .removeListener(failsafeConfigListener);
        ((IndagoUASItem) selectedItem).kestrelThread
                .removeListener(configRequestListener);
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment fragment)
    {
        super.attachTo(item, fragment);

    }

    /**
     * When the selected item has no telemetry thread, shows a toast naming the setting and returns
     * before reading the spinner.
     */
    public void applySpinner(String name, Spinner s)
    {
        if (((IndagoUASItem) selectedItem).kestrelThread == null)
        {
            UASToolDropDownReceiver.showToast("Error setting " + name
                    + ". No connection.", Toast.LENGTH_SHORT);
            return;
        }
        try
        {
            final int position = s.getSelectedItemPosition();

        } catch (Exception ex)
        {

        }
    }

    /**
     * Shows the "No connection" toast when there is no telemetry thread. Text that does not parse
     * as a number shows a toast naming the setting.
     */
    public void applyTextValue(String name, TextView t, double newValue)
    {
        if (((IndagoUASItem) selectedItem).kestrelThread == null)
        {
            UASToolDropDownReceiver.showToast("Error setting " + name
                    + ". No connection.", Toast.LENGTH_SHORT);
            return;
        }
        try
        {
            final double finalNewValue = Double
                    .parseDouble(t.getText().toString());

        } catch (Exception ex)
        {
            UASToolDropDownReceiver
                    .showToast("Error setting " + name, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads the thread's latest FailsafeConfig, UasItem, TelemetryPacket2 and ConfigRequestMessage
     * before switching threads, then applies them to the views through the map's Activity on the
     * UI thread. Any of the four may be null, and each is checked before use.
     */
    public void refreshSettings()
    {
        try
        {
            final FailsafeConfig failsafe = ((IndagoUASItem) selectedItem).kestrelThread
                    .getTelemetry(
                            FailsafeConfig.class);
            final UasItem uas = ((IndagoUASItem) selectedItem).kestrelThread
                    .getTelemetry(
                            UasItem.class);
            final TelemetryPacket2 packet = ((IndagoUASItem) selectedItem).kestrelThread
                    .getTelemetry(
                            TelemetryPacket2.class);
            final ConfigRequestMessage configResponse = ((IndagoUASItem) selectedItem).kestrelThread
                    .getTelemetry(
                            ConfigRequestMessage.class);

            ((Activity) MapView.getMapView().getContext())
                    .runOnUiThread(new Runnable()
                    {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run()
                        {
                            // Set before any setSelection below, so the spinner listeners that
                            // check the flag ignore the changes made here instead of calling
                            // saveSettings.
                            updating.set(true);

                            // Without a failsafe message nothing in this block runs, so the
                            // heading, home position and laser spinners also stay as they were.
                            // The altitude rows below are handled separately.
                            if (failsafe != null)
                            {
                                // The heading is shown with two decimals, so 87.456 becomes "87.46
                                // deg".
                                if (packet != null)
                                    calibCompassValue.setText(
                                            String.format("%.2f",
                                                    packet.getHeading()) + " deg");
                                if (uas != null)
                                {
                                    // Home is built from the aircraft's reported home latitude and
                                    // longitude, with the barometric altitude as its height, and
                                    // shown in short coordinate form.
                                    GeoPoint homeLocation = new GeoPoint(
                                            uas.getHomeLatitude(),
                                            uas.getHomeLongitude(),
                                            uas.getBarometricAltitude());
                                    setHomeValue.setText(
                                            UasUnits.formatShortCoordinate(
                                                    homeLocation));
                                }

                                double fs_rtlTime = failsafe.getRtlTime();
                                double fs_cellGap = failsafe.getCellGap();
                                double fs_packVoltage = failsafe
                                        .getPackVoltage();
                                // Both timeouts are cast to int, dropping any fraction, so 10.9 is
                                // shown as "10 sec" and placed in the edit field as 10.
                                int fs_maxStage1Timeout = (int) failsafe
                                        .getStage1Timeout();
                                int fs_stage2Timeout = (int) failsafe
                                        .getStage2Timeout();
                                double fs_cellOvervoltage = failsafe
                                        .getCellOvervoltage();
                                double fs_stage2GpsSafe = failsafe
                                        .getStage2GpsSafe();

                                // The text rows get units while the edit fields below get the same
                                // formatted numbers without units, so saveSettings can parse the
                                // fields as they stand. The flight time row shows one decimal and
                                // the cell gap row three.
                                flightTimeValue.setText(String.format("%.1f",
                                        fs_rtlTime) + " min");
                                cellGapValue.setText(String.format("%.3f",
                                        fs_cellGap) + " volt");
                                packVoltageValue
                                        .setText(String.format(
                                                "%.1f",
                                                fs_packVoltage) + " volt");
                                maxStage1TimeoutValue
                                        .setText(fs_maxStage1Timeout + " sec");
                                stage2TimeoutValue
                                        .setText(fs_stage2Timeout + " sec");
                                cellVoltageValue
                                        .setText(String.format(
                                                "%.2f",
                                                fs_cellOvervoltage) + " volt");
                                gpsSafeStage2GuideValue
                                        .setText(String.format(
                                                "%.1f",
                                                fs_stage2GpsSafe)
                                                + " sec Land Now");

                                flightTimeEdit.setText(
                                        String.format("%.1f", fs_rtlTime));
                                cellGapEdit.setText(String.format("%.3f",
                                        fs_cellGap));
                                packVoltageEdit
                                        .setText(String.format(
                                                "%.1f",
                                                fs_packVoltage));
                                maxStage1TimeoutEdit
                                        .setText(Integer.toString(
                                                fs_maxStage1Timeout));
                                stage2TimeoutEdit
                                        .setText(Integer.toString(
                                                fs_stage2Timeout));

                                // The first spinner entry is "Enable", so an enabled failsafe
                                // selects position 0. Passing false to setSelection applies the
                                // change without animation.
                                commlossFailsafeSpinner
                                        .setSelection(
                                                failsafe.isCommLossFailsafeEnabled()
                                                        ? 0
                                                        : 1, false);
                                lowBatteryFailsafeSpinner
                                        .setSelection(
                                                failsafe.isLowBatteryFailsafeEnabled()
                                                        ? 0
                                                        : 1);

                                // The stored action code is used directly as the spinner position,
                                // the reverse of what saveSettings sends.
                                commlossStage2ActionSpinner
                                        .setSelection(
                                                failsafe.getLostComms2Action(), false);

                                // A stored pulse value of 1 selects "Enable" (position 0), and any
                                // other value selects "Disable".
                                laserPulseSpinner.setSelection(
                                        ((IndagoUASItem) selectedItem).kestrelThread
                                                .getLaserParamOne() == 1 ? 0
                                                        : 1);
                                laserPowerSpinner.setSelection(
                                        ((IndagoUASItem) selectedItem).kestrelThread
                                                .getLaserParamTwo());
                                // Integer division maps the stored brightness to a position: 75 /
                                // 25 - 1 = 2 selects "75%", and 100 selects position 3, "100%".
                                laserBrightnessSpinner.setSelection(
                                        (((IndagoUASItem) selectedItem).kestrelThread
                                                .getLaserParamThree() / 25) - 1);

                            } else
                            {
                                Log.e(TAG,
                                        "Failed to get latest failSafeConfig");
                            }
                            // The altitude rows depend only on the config reply, so they update
                            // even when no failsafe message has arrived yet.
                            if (configResponse != null)
                            {
                                if (configResponse.paramValues
                                        .containsKey(MAX_AGL_PARAM))
                                {
                                    // The value is unboxed from Float and kept in meters for
                                    // setMaxAgl. Only the displayed number is converted: with
                                    // vehicle type 0, 121.92 m becomes 400 and is shown as "400
                                    // feet".
                                    float mAgl = (Float) configResponse.paramValues
                                            .get(MAX_AGL_PARAM);
                                    int alt = (int) toDisplayAltitude(mAgl);
                                    maxAltValue
                                            .setText(
                                                    alt + unitLabels[vehicleType]);
                                    maxAltEdit
                                            .setText(
                                                    Integer.toString(alt));

                                    ((IndagoUASItem) selectedItem)
                                            .setMaxAgl(mAgl);
                                }
                                // The go-home altitude is handled like the max altitude, except
                                // that the item does not store it.
                                if (configResponse.paramValues
                                        .containsKey(GO_HOME_AGL_PARAM))
                                {
                                    float mAgl = (Float) configResponse.paramValues
                                            .get(GO_HOME_AGL_PARAM);

                                    int alt = (int) toDisplayAltitude(mAgl);

                                    goHomeAltValue
                                            .setText(
                                                    alt + unitLabels[vehicleType]);
                                    goHomeAltEdit
                                            .setText(
                                                    Integer.toString(alt));
                                }
                            } else
                            {
                                Log.e(TAG,
                                        "Failed to get latest vehicleConfigVars");
                            }
                            // Queued after the selection callbacks posted above, so they still see
                            // the flag set.
                            commlossFailsafeSpinner.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    updating.set(false);
                                }
                            });
                        }
                    });

        } catch (Exception ex)
        {
            UASToolDropDownReceiver.showMessage("Could not save all Settings");
            Log.e(TAG, "Could not get latest config message", ex);
        }
    }

    /**
     * Binds all views and listeners each time the screen is attached. The two message listeners
     * are added only after every field is assigned, and the first request is sent after that, so a
     * reply cannot reach refreshSettings while a view field is still unset.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        ImageButton helpButton = (ImageButton) findViewById(
                ViewIds.indagosettings_help_button);
        helpButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showFailsafeHelp();
            }
        });
        ImageButton revert = (ImageButton) findViewById(
                ViewIds.action_revert);
        revert.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Runs the defaults path of saveSettings. The values are sent, written to flash
                // and then requested back, without reading or checking the edit fields.
                saveSettings(SaveSource.DefaultValues);
            }
        });
        revert.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Reset to Defaults",
                                "Resets all settings to their default values");
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });
        ImageButton refreshButton = (ImageButton) findViewById(
                ViewIds.indagosettings_refresh_button);
        refreshButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only sends the requests. The screen changes when the replies arrive and
                // refreshSettings runs.
                getPlatformSettings();
            }
        });
        refreshButton.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Refresh All",
                                "Retrieves all current settings stored on the UAS.");

                return true;
            }
        });
        calibCompassValue = (TextView) findViewById(
                ViewIds.indagosettings_calibcompass_value);
        ImageButton calibrateCompassButton = (ImageButton) findViewById(
                ViewIds.indagosettings_calibcompass_button);

        calibrateCompassButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The compass calibration layout is inflated with no parent and cast to
                // IndagoCompassCalibScreen, then handed to showScreen from the superclass.
                IndagoCompassCalibScreen calib = (IndagoCompassCalibScreen) LayoutInflater
                        .from(context)
                        .inflate(PluginResources.Layout.indago_compass_screen,
                                null);
                showScreen(calib);
            }
        });

        calibrateCompassButton
                .setOnLongClickListener(new OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        showLongPressHint("Calibrate Compass",
                                "Allows the user to calibrate the compass on the UAS.");

                        return true;
                    }
                });

        // Max altitude
        TextView maxAltText = (TextView) findViewById(
                ViewIds.indagosettings_maxalt_text);
        maxAltValue = (TextView) findViewById(
                ViewIds.indagosettings_maxalt_value);
        maxAltButton = (ImageButton) findViewById(
                ViewIds.indagosettings_maxalt_button);
        maxAltEdit = (EditText) findViewById(
                ViewIds.indagosettings_maxalt_edit);
        // Selecting all the text on focus lets a typed value replace the shown one instead of
        // being added to it.
        maxAltEdit.setSelectAllOnFocus(true);
        maxAltButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving from any single field sends all settings. A bad value in another field
                // aborts this save as well.
                saveSettings(SaveSource.UserInput);
            }
        });
        maxAltButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Maximum Altitude",
                                "Set the maximum altitude of the aircraft. AGL");
                return true;
            }
        });

        TextView cellGapText = (TextView) findViewById(
                ViewIds.indagosettings_stage1_cellgap_text);
        cellGapValue = (TextView) findViewById(
                ViewIds.indagosettings_stage1_cellgap_value);
        cellGapButton = (ImageButton) findViewById(
                ViewIds.indagosettings_stage1_cellgap_button);
        cellGapEdit = (EditText) findViewById(
                ViewIds.indagosettings_stage1_cellgap_edit);
        cellGapEdit.setSelectAllOnFocus(true);
        // Same save path as the altitude button. The typed cell gap is clamped to 0.02–0.2 before
        // it is sent.
        cellGapButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings(SaveSource.UserInput);
            }
        });
        cellGapButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Stage 1 Cell Gap Voltage",
                                "You can specify a Cell Gap voltage, representing the difference between the highest voltage and lowest voltage battery cells. This failsafe will trigger if this voltage difference exceeds the specified threshold.");
                return true;
            }
        });

        flightTimeValue = (TextView) findViewById(
                ViewIds.indagosettings_stage1_flighttime_value);
        flightTimeButton = (ImageButton) findViewById(
                ViewIds.indagosettings_stage1_flighttime_button);
        flightTimeEdit = (EditText) findViewById(
                ViewIds.indagosettings_stage1_flighttime_edit);
        flightTimeEdit.setSelectAllOnFocus(true);

        // Flight time entries are clamped to 1–40 on save. As the hint below describes, this is
        // the battery margin left after returning home.
        flightTimeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings(SaveSource.UserInput);
            }
        });
        flightTimeButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Stage 1 Flight Time Remaining",
                                "You can specify a number of minutes of Flight Time, representing the flight time remaining after the vehicle returns to the Home location. This failsafe is triggered when the vehicle has just enough battery left to return to home, with the user-specified Flight Time remaining.\nFor example, if the vehicle is an estimated 10 minutes from Home, and Flight Time is set to 2 minutes, this failsafe will trigger when 12 minutes of battery life remain.");
                return true;
            }
        });

        packVoltageValue = (TextView) findViewById(
                ViewIds.indagosettings_packvoltage_value);
        packVoltageButton = (ImageButton) findViewById(
                ViewIds.indagosettings_packvoltage_button);
        packVoltageEdit = (EditText) findViewById(
                ViewIds.indagosettings_packvoltage_edit);
        packVoltageEdit.setSelectAllOnFocus(true);

        // The pack voltage field is clamped to 14–18 before it is sent.
        packVoltageButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings(SaveSource.UserInput);
            }
        });

        packVoltageButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Stage 2 Pack Voltage",
                                "You can specify an overall battery voltage (Pack Voltage) threshold. If the battery voltage falls below this level, this failsafe will trigger.\n"
                                        + "Note: If using an older battery, battery cell voltage may be unavailable. This failsafe will only be triggered by the user-specified Pack Voltage threshold.\n");
                return true;
            }
        });

        lowBatteryStage2ActionValue = (TextView) findViewById(
                ViewIds.indagosettings_lowbattery_stage2_action_value);

        // Go Home altitude

        TextView goHomeAltText = (TextView) findViewById(
                ViewIds.indagosettings_gohomealt_text);
        goHomeAltValue = (TextView) findViewById(
                ViewIds.indagosettings_gohomealt_value);
        goHomeAltButton = (ImageButton) findViewById(
                ViewIds.indagosettings_gohomealt_button);
        goHomeAltEdit = (EditText) findViewById(
                ViewIds.indagosettings_gohomealt_edit);
        goHomeAltEdit.setSelectAllOnFocus(true);
        // The go-home altitude field is converted from display units to meters on save, like the
        // max altitude field.
        goHomeAltButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings(SaveSource.UserInput);
            }
        });
        goHomeAltButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // The unit abbreviation comes from distanceUnit in the superclass, not from
                // vehicleType, which picks the units for the value rows.
                UASToolDropDownReceiver.getInstance()
                        .showHint("Go Home Altitude",
                                "Set the go home altitude of the aircraft."
                                        + distanceUnit.getAbbrev()
                                        + "AGL.");
                return true;
            }
        });

        // Cell voltage

        TextView cellVoltageText = (TextView) findViewById(
                ViewIds.indagosettings_cellvoltage_text);
        cellVoltageValue = (TextView) findViewById(
                ViewIds.indagosettings_cellvoltage_value);

        // gpsSafeStage2Guide

        gpsSafeStage2GuideValue = (TextView) findViewById(
                ViewIds.indagosettings_gpssafe_stage2_guide_value);

        // Stage 2 Timeout
        TextView stage2TimeoutText = (TextView) findViewById(
                ViewIds.indagosettings_stage2_timeout_text);
        stage2TimeoutValue = (TextView) findViewById(
                ViewIds.indagosettings_stage2_timeout_value);
        stage2TimeoutButton = (ImageButton) findViewById(
                ViewIds.indagosettings_stage2_timeout_button);
        stage2TimeoutEdit = (EditText) findViewById(
                ViewIds.indagosettings_stage2_timeout_edit);
        stage2TimeoutEdit.setSelectAllOnFocus(true);
        // The stage 2 timeout is clamped to 0–999 seconds. Going by the hint below, it counts from
        // the end of stage 1.
        stage2TimeoutButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings(SaveSource.UserInput);
            }
        });
        stage2TimeoutButton.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Stage 2 CommLoss Timeout",
                                "This failsafe is triggered if the vehicle continues to receive no communication from the hand controller for the user-specified number of seconds, after the Stage 1 time has passed.\n"
                                        + "For example, if the user specifies 10 seconds for the Stage 1 failsafe and 30 seconds for Stage 2, the Stage 2 failsafe will trigger after 40 seconds of no comms.");
                return true;
            }
        });

        // Max Stage 1 Timeout
        TextView stage1TimeoutText = (TextView) findViewById(
                ViewIds.indagosettings_max_stage1_timeout_text);
        maxStage1TimeoutValue = (TextView) findViewById(
                ViewIds.indagosettings_max_stage1_timeout_value);
        maxStage1TimeoutButton = (ImageButton) findViewById(
                ViewIds.indagosettings_max_stage1_timeout_button);
        maxStage1TimeoutEdit = (EditText) findViewById(
                ViewIds.indagosettings_max_stage1_timeout_edit);
        maxStage1TimeoutEdit.setSelectAllOnFocus(true);
        // The stage 1 timeout is clamped to 0–999 seconds and shown back in whole seconds after
        // the refresh.
        maxStage1TimeoutButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings(SaveSource.UserInput);
            }
        });
        maxStage1TimeoutButton.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Stage 1 CommLoss Timeout",
                                "This failsafe is triggered if the vehicle receives no communication from the hand controller for the user-specified number of seconds.");
                return true;
            }
        });

        // Low battery spinner
        lowBatteryFailsafeValue = (TextView) findViewById(
                ViewIds.indagosettings_lowbatteryfailsafe_value);

        lowBatteryFailsafeSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_lowbatteryfailsafe_spinner);
        ArrayAdapter<String> lowBatteryFailsafeAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                binaryOptions);
        lowBatteryFailsafeAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        lowBatteryFailsafeSpinner.setAdapter(lowBatteryFailsafeAdapter);
        // The listener is registered from a posted runnable, so it is in place only once the
        // message queue reaches that runnable, not while the adapter is being installed.
        lowBatteryFailsafeSpinner.post(new Runnable()
        {
            public void run()
            {
                lowBatteryFailsafeSpinner
                        .setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener()
                                {
                                    public void onItemSelected(
                                            AdapterView<?> parentView,
                                            View selectedItemView,
                                            int position, long id)
                                    {
                                        // Position 1 ("Disable") passes true and hides the
                                        // low-battery rows. All settings are then sent, including
                                        // the new enable state.
                                        setLowBatteryFailsafeEnable(
                                                position != 0);

                                        saveSettings(SaveSource.UserInput);
                                    }

                                    public void onNothingSelected(
                                            AdapterView<?> parentView)
                                    {
                                    }
                                });
            }
        });

        // Stage 2 Action spinner
        commlossStage2ActionValue = (TextView) findViewById(
                ViewIds.indagosettings_commloss_stage2_action_value);
        commlossStage2ActionSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_commloss_stage2_action_spinner);
        ArrayAdapter<String> commLossStage2Adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                FlightSettings.LostComms2Action.LABELS);
        commLossStage2Adapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        commlossStage2ActionSpinner.setAdapter(commLossStage2Adapter);
        commlossStage2ActionSpinner.post(new Runnable()
        {
            public void run()
            {
                commlossStage2ActionSpinner
                        .setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener()
                                {
                                    public void onItemSelected(
                                            AdapterView<?> parentView,
                                            View selectedItemView,
                                            int position, long id)
                                    {
                                        // Skips changes made by refreshSettings so that loading
                                        // the stored action does not send it back.
                                        if (updating.get())
                                            return;
                                        saveSettings(SaveSource.UserInput);
                                    }

                                    public void onNothingSelected(
                                            AdapterView<?> parentView)
                                    {
                                    }
                                });
            }
        });

        // Comm loss failsafe spinner
        commlossFailsafeValue = (TextView) findViewById(
                ViewIds.indagosettings_commlossfailsafe_value);
        commlossFailsafeSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_commlossfailsafe_spinner);
        ArrayAdapter<String> commlossFailsafeAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                binaryOptions);
        commlossFailsafeAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        commlossFailsafeSpinner.setAdapter(commlossFailsafeAdapter);
        // On touch the spinner becomes focusable and takes focus, so focus leaves any edit field.
        // Returning false lets the spinner still handle the touch and open its list.
        commlossFailsafeSpinner.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                commlossFailsafeSpinner.setFocusable(true);
                commlossFailsafeSpinner.setFocusableInTouchMode(true);
                commlossFailsafeSpinner.requestFocus();
                return false;
            }
        });
        commlossFailsafeSpinner.post(new Runnable()
        {
            public void run()
            {
                commlossFailsafeSpinner
                        .setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener()
                                {
                                    public void onItemSelected(
                                            AdapterView<?> parentView,
                                            View selectedItemView,
                                            int position, long id)
                                    {
                                        // This check must come before the row visibility change
                                        // and the save, so a refresh neither sends settings nor
                                        // runs this handler's code for loaded values.
                                        if (updating.get())
                                            return;
                                        setConlossFailsafeEnabled(
                                                position != 0);

                                        saveSettings(SaveSource.UserInput);
                                    }

                                    public void onNothingSelected(
                                            AdapterView<?> parentView)
                                    {
                                    }
                                });
            }
        });

        // Comm loss stage 1 action spinner
        commlossStage1ActionValue = (TextView) findViewById(
                ViewIds.indagosettings_comloss_stage1_action_value);
        commlossStage1ActionSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_comloss_stage1_action_spinner);
        ArrayAdapter<String> commlossStage1ActionAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                FlightSettings.LostComms1Action.LABELS);
        commlossStage1ActionAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        commlossStage1ActionSpinner.setAdapter(commlossStage1ActionAdapter);
        commlossStage1ActionSpinner.post(new Runnable()
        {
            public void run()
            {

                commlossStage1ActionSpinner
                        .setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener()
                                {
                                    public void onItemSelected(
                                            AdapterView<?> parentView,
                                            View selectedItemView,
                                            int position, long id)
                                    {
                                        if (updating.get())
                                            return;
                                    }

                                    public void onNothingSelected(
                                            AdapterView<?> parentView)
                                    {
                                    }
                                });
            }
        });

        // Laser Pulse spinner
        laserPulseSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_laser_pulse_spinner);
        ArrayAdapter<String> laserPulseAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                binaryOptions);
        laserPulseAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        laserPulseSpinner.setAdapter(laserPulseAdapter);
        // A pulse change saves everything. saveSettings passes the inverted pulse value, the power
        // and the brightness to the thread on every save.
        laserPulseSpinner.post(new Runnable()
        {
            public void run()
            {
                laserPulseSpinner
                        .setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener()
                        {
                            public void onItemSelected(
                                    AdapterView<?> parentView,
                                    View selectedItemView, int position,
                                    long id)
                            {
                                saveSettings(SaveSource.UserInput);
                            }

                            public void onNothingSelected(
                                    AdapterView<?> parentView)
                            {
                            }
                        });
            }
        });

        // Laser Power spinner
        laserPowerSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_laser_power_spinner);
        ArrayAdapter<String> laserPowerAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                laserPowerOptions);
        laserPowerAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        laserPowerSpinner.setAdapter(laserPowerAdapter);
        // The power position is handed to the thread unchanged as laser parameter two when saving.
        laserPowerSpinner.post(new Runnable()
        {
            public void run()
            {
                laserPowerSpinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener()

                        {
                            public void onItemSelected(
                                    AdapterView<?> parentView,
                                    View selectedItemView, int position,
                                    long id)
                            {
                                saveSettings(SaveSource.UserInput);
                            }

                            public void onNothingSelected(
                                    AdapterView<?> parentView)
                            {
                            }
                        });
            }
        });

        // Laser Brightness spinner
        laserBrightnessSpinner = (PluginSpinner) findViewById(
                ViewIds.indagosettings_laser_brightness_spinner);
        ArrayAdapter<String> laserBrightnessAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                brightnessOptions);
        laserBrightnessAdapter
                .setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
        laserBrightnessSpinner.setAdapter(laserBrightnessAdapter);
        // The brightness position becomes 25, 50, 75 or 100 when saveSettings runs.
        laserBrightnessSpinner.post(new Runnable()
        {
            public void run()
            {
                laserBrightnessSpinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener()
                        {
                            public void onItemSelected(
                                    AdapterView<?> parentView,
                                    View selectedItemView, int position,
                                    long id)
                            {
                                saveSettings(SaveSource.UserInput);
                            }

                            public void onNothingSelected(
                                    AdapterView<?> parentView)
                            {
                            }
                        });
            }
        });

        // Set Home Value
        setHomeValue = (TextView) findViewById(
                ViewIds.indagosettings_set_home_value);

        // Set Home button
        setHomeButton = (Button) findViewById(
                ViewIds.indagosettings_set_home_button);
        // Starts picking on the map. The home point is set from the first tap, as described on
        // moveHome.
        setHomeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                moveHome();
            }
        });
        setHomeButton.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Move Home Position",
                                "Moves the home position by tapping on the map.");
                return true;
            }
        });

        ((IndagoUASItem) selectedItem).kestrelThread
                .addListener(failsafeConfigListener,
                        FailsafeConfig.class);
        ((IndagoUASItem) selectedItem).kestrelThread
                .addListener(configRequestListener,
                        ConfigRequestMessage.class);

        // This first request is what fills the screen. Until a reply arrives, the rows and fields
        // show whatever the layout holds.
        getPlatformSettings();

        UASItem selectedCopy = selectedItem;
        // The sensor check is restarted only when its thread object exists and has ended. A null
        // sensorCheckThread is left as it is.
        if (((IndagoUASItem) selectedCopy).kestrelThread.sensorCheckThread != null
                && !((IndagoUASItem) selectedCopy).kestrelThread.sensorCheckThread
                        .isAlive())
        {
            ((IndagoUASItem) selectedItem).kestrelThread
                    .restartSensorCheck();
        }
    }

    /**
     * Created once per screen, so hide can remove the same instance that was added. Each
     * FailsafeConfig it receives triggers a full refresh.
     */
    final KestrelTelemetryThread.MessageListener failsafeConfigListener = new KestrelTelemetryThread.MessageListener(
            FailsafeConfig.class)
    {
        @Override
        public <T extends KestrelMessage> void onMessage(T message)
        {
            // The listener is registered for FailsafeConfig, and this type test makes sure other
            // message types never start a refresh.
            if (message instanceof FailsafeConfig)
                refreshSettings();
        }
    };

    /**
     * Receives the replies to the config requests sent by getPlatformSettings. Each reply
     * refreshes the whole screen, not only the altitude rows.
     */
    final KestrelTelemetryThread.MessageListener configRequestListener = new KestrelTelemetryThread.MessageListener(
            ConfigRequestMessage.class)
    {
        @Override
        public <T extends KestrelMessage> void onMessage(T message)
        {
            // Only a ConfigRequestMessage, which carries the altitude values in paramValues,
            // triggers this refresh.
            if (message instanceof ConfigRequestMessage)
                refreshSettings();
        }
    };
}
