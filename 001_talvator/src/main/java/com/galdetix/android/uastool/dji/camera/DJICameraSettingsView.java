/*
 * Shows a DJI camera's current settings as buttons, a checkbox and a seek bar, and sends user
 * changes over the service connection obtained from DJIMonitor. Settings are fetched in
 * setController and again on attach, then replaced whenever DJIMonitor reports new ones through
 * onCameraSettingsChanged; each update redraws all controls on the UI thread in refreshUi. A
 * button tap opens a dialog whose list keeps the positions of a settings list. The chosen position
 * goes back through handleOptionChange and applySetting to a setter that reads the raw value at
 * that position. Most setters then schedule a redraw 1.5 seconds later.
 */
package com.galdetix.android.uastool.dji.camera;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.CameraLabels;
import talvator.UASTool.CameraSettingsListener;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.CameraSettingsView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Controls are looked up only in onAttachedToWindow, so anything touching them must run after a
 * successful attach; the settings listener registered there is removed on detach.
 */
public class DJICameraSettingsView extends CameraSettingsView implements CameraSettingsListener {

    final public static String TAG = "DJICameraSettingsView";

    /**
     * Latest snapshot of camera settings; null until a fetch succeeds, and left unchanged when the
     * service connection is missing.
     */
    private DJICameraSettings settings;

    private TextView headerView, nightSceneModeText;
    private Button expModeButton, expCompButton, isoButton, shutterSpeedButton,
            focusModeButton, resFrameRateButton, nightSceneModeButton;

    private CheckBox aeLockCheckBox;
    private SeekBar focusRingSeekBar;

    public DJICameraSettingsView(Context context) {
        super(context);
    }

    public DJICameraSettingsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DJICameraSettingsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Posts the redraw to the UI thread through the map view's context, which must be an Activity
     * for the cast to succeed. The runnable reads settings when it runs, not when it is posted.
     */
    private void refreshUi() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no settings every button gets no options and no value, so populateButton
                // disables it and labels it N/A.
                if (settings == null) {
                    populateButton(expModeButton, null, null);
                    populateButton(expCompButton, null, null);
                    aeLockCheckBox.setEnabled(false);
                    populateButton(isoButton, null, null);
                    populateButton(shutterSpeedButton, null, null);
                    populateButton(focusModeButton, null, null);
                    focusRingSeekBar.setEnabled(false);
                    populateButton(resFrameRateButton, null, null);
                    populateButton(nightSceneModeButton, null, null);
                    showMessage("DJI failed to load camera settings: null settings");
                    Log.d(TAG, "DJI failed to load camera settings: null settings");
                    return;
                }

                // The position name stays empty for a null or UNKNOWN model, so the header then
                // starts with a space, e.g. " ModelName, LensName".
                String cameraName = "";
                if (settings.cameraModel != null && !"UNKNOWN".equals(settings.cameraModel)) {
                    cameraName = CameraLabels.getCameraPositionName(settings.cameraModel);
                }
                headerView.setText(String.format("%s, %s",
                        cameraName + " " + CameraLabels.getCameraModelName(settings.displayName),
                        CameraLabels.getLensTypeName(settings.lensType)));

                String expModeLabel = CameraLabels.exposureModes.get(settings.exposureMode);
                String expCompLabel = CameraLabels.exposureCompensations.get(settings.exposureCompensationValue);
                String isoLabel = CameraLabels.shutterSpeeds.get(settings.shutterSpeed);
                String focusModeLabel = CameraLabels.focusModes.get(settings.focusMode);
                String resFrameRateLabel = settings.exposureValue;
                String nightSceneModeLabel = CameraLabels.enableStates.get(settings.nightSceneMode);

                // Each options list keeps the order of the settings list it came from, which the
                // matching setter indexes by the chosen position.
                populateButton(expModeButton, expModeLabel, toDisplayValues(settings.exposureModes, CameraLabels.exposureModes));
                populateButton(focusModeButton, focusModeLabel, toDisplayValues(settings.shutterOptions, CameraLabels.focusModes));
                populateButton(resFrameRateButton, resFrameRateLabel, settings.formatOptions);

                populateButton(expCompButton, expCompLabel, toDisplayValues(settings.exposureCompensations, CameraLabels.exposureCompensations));
                // The exposure compensation button is disabled whenever exposureMode is "MANUAL".
                expCompButton
                        .setEnabled(expCompButton.isEnabled() && !"MANUAL".equals(settings.exposureMode));
                populateButton(isoButton, settings.videoResolution,
                        toDisplayValues(settings.whiteBalanceOptions, CameraLabels.isoValues));
                populateButton(shutterSpeedButton, isoLabel, toDisplayValues(settings.isoOptions, CameraLabels.shutterSpeeds));

                // ISO and shutter stay disabled whenever exposureMode is "PROGRAM".
                boolean manualMode = "PROGRAM".equals(settings.exposureMode);
                // Each enable is ANDed with the state populateButton left, so a button with no
                // options or no current value stays disabled whatever the mode.
                isoButton.setEnabled(isoButton.isEnabled() && !manualMode);
                shutterSpeedButton.setEnabled(shutterSpeedButton.isEnabled() && !manualMode);

                // AE lock is offered only in PROGRAM mode on a non-thermal lens; while locked,
                // exposure compensation is disabled too.
                if ("PROGRAM".equals(settings.exposureMode)
                        && !"CAMERA_LENS_THERMAL".equals(settings.lensType)) {
                    aeLockCheckBox.setChecked(settings.aeLocked);
                    aeLockCheckBox.setEnabled(true);
                    if (settings.aeLocked)
                        expCompButton.setEnabled(false);
                } else {
                    aeLockCheckBox.setEnabled(false);
                    aeLockCheckBox.setChecked(false);
                }

                // The seek bar runs from 0 to focusRingMax - focusRingMin and is shown offset. For
                // example, min 100, max 500 and value 300 give max 400 and progress 200. Values
                // outside the range disable it.
                if ("MANUAL".equals(settings.focusMode) && settings.shutterOptions.size() > 0
                        && settings.focusRingMax > settings.focusRingMin && settings.focusRingValue >= settings.focusRingMin
                        && settings.focusRingValue <= settings.focusRingMax) {
                    focusRingSeekBar.setMax(settings.focusRingMax - settings.focusRingMin);
                    focusRingSeekBar.setProgress(settings.focusRingValue - settings.focusRingMin);
                    focusRingSeekBar.setEnabled(true);
                } else {
                    focusRingSeekBar.setEnabled(false);
                }

                // The options come from enableStates.values(); setNightSceneMode maps the chosen
                // position back to the key at the same position in keySet().
                populateButton(nightSceneModeButton, nightSceneModeLabel, CameraLabels.enableStates.values());

                // The night scene button and its label are hidden when nightSceneMode is null or
                // empty.
                int visibility = TextUtils.isEmpty(settings.nightSceneMode) ? View.GONE : View.VISIBLE;
                nightSceneModeButton.setVisibility(visibility);
                nightSceneModeText.setVisibility(visibility);

                // Runs last, so it overrides every enable decided above for the controls it lists.
                if (settings.recording) {
                    showMessage("Cannot adjust camera settings while PiP enabled");

                    expModeButton.setEnabled(false);
                    expCompButton.setEnabled(false);
                    isoButton.setEnabled(false);
                    shutterSpeedButton.setEnabled(false);
                    focusModeButton.setEnabled(false);
                    resFrameRateButton.setEnabled(false);

                    aeLockCheckBox.setEnabled(false);
                    focusRingSeekBar.setEnabled(false);
                }

            }

        });
    }

    /**
     * Called by the checkbox listener on each check change; the result shows after the delayed
     * redraw.
     */
    private void setAELock(boolean enabled) {
        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraAELock(enabled);
            refreshDelayed();
        } else {
            Log.e(TAG, "DJI failed to set camera AE lock setting: null service connection");
        }
    }

    /**
     * choice is a position in the list refreshUi built from exposureCompensations, so it selects
     * the raw value, not the display label.
     */
    private void setExpComp(int choice) {
        String expComp = settings.exposureCompensations.get(choice);

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraExpComp(expComp);
            refreshDelayed();
        } else {
            Log.e(TAG, "DJI failed to set camera exp comp setting: null service connection");
        }
    }

    /**
     * Logs the raw mode before sending it; without a connection the failure is logged and nothing
     * is sent.
     */
    private void setExpMode(int choice) {
        String expMode = settings.exposureModes.get(choice);

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            Log.d(TAG, "DJI set camera exp mode: " + expMode);
            c.setCameraExpMode(expMode);
            refreshDelayed();
        } else {
            Log.e(TAG, "DJI failed to set camera exp mode setting: null service connection");
        }
    }

    /**
     * Picks from shutterOptions, the list refreshUi used for the focus mode choices; a missing
     * connection is ignored without a log.
     */
    private void setFocusMode(int choice) {
        String focusMode = settings.shutterOptions.get(choice);

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraFocusMode(focusMode);
            refreshDelayed();
        }
    }

    /**
     * Takes an absolute ring value, not seek-bar progress; no redraw is scheduled afterwards.
     */
    private void setFocusRing(int focusRing) {
        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null)
            c.setCameraFocusRing(focusRing);
    }

    /**
     * Picks from whiteBalanceOptions, the list behind the ISO button's choices.
     */
    private void setISO(int choice) {
        String iso = settings.whiteBalanceOptions.get(choice);

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraISO(iso);
            refreshDelayed();
        }
    }

    /**
     * Labels were shown in values() order, so the key at the same keySet() position is sent; with
     * keys [A, B] and choice 1, B is sent. No redraw is scheduled, so the button updates only on a
     * settings callback.
     */
    private void setNightSceneMode(int choice) {
        String nightSceneMode = CameraLabels.enableStates.keySet().toArray(new String[0])[choice];

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraNightSceneMode(nightSceneMode);
        }

    }

    /**
     * Picks from formatOptions, which the button shows without mapping; no delayed redraw follows.
     */
    private void setResFrameRate(int choice) {
        String resFrameRate = settings.formatOptions.get(choice);

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraResFrameRate(resFrameRate);
        }
    }

    /**
     * Picks from isoOptions, the list behind the shutter speed button's choices.
     */
    private void setShutterSpeed(int choice) {
        String shutterSpeed = settings.isoOptions.get(choice);

        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null) {
            c.setCameraShutterSpeed(shutterSpeed);
            refreshDelayed();
        }
    }

    /**
     * Gives the spinner with this id a new adapter built in the plugin context, using plugin
     * resources for the closed view and the platform layout for the drop-down; populateSpinner
     * later reuses that adapter.
     */
    private PluginSpinner createSpinner(int spinnerId, ArrayList<String> params) {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        PluginSpinner spinner = findViewById(spinnerId);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
                PluginResources.Layout.spinner_smalltext_white_view, params);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        return spinner;
    }

    // Called from the choice dialog with the id of the button that opened it
    static void handleOptionChange(DJICameraSettingsView view, int id, int choice) {
        // Static entry that lets the dialog listener in this package reach the private
        // applySetting.
        view.applySetting(id, choice);
    }

    /**
     * Dispatches by the id of the tapped button; an id matching none of the seven button ids does
     * nothing. AE lock and focus ring changes do not pass through here.
     */
    private void applySetting(int id, int choice) {
        if (id == PluginResources.ViewIds.djicamera_expmode_value)
            setExpMode(choice);

        if (id == PluginResources.ViewIds.djicamera_expcomp_value)
            setExpComp(choice);

        if (id == PluginResources.ViewIds.djicamera_iso_value)
            setISO(choice);

        if (id == PluginResources.ViewIds.djicamera_shutterspd_value)
            setShutterSpeed(choice);

        if (id == PluginResources.ViewIds.djicamera_focusmode_value)
            setFocusMode(choice);

        if (id == PluginResources.ViewIds.djicamera_resframerate_value)
            setResFrameRate(choice);

        if (id == PluginResources.ViewIds.djicamera_nightscenemode_value)
            setNightSceneMode(choice);
    }

    /**
     * Replaces settings with the service's current copy; without a connection it logs and returns
     * the previous value, which may be null.
     */
    private DJICameraSettings getSettings() {
        ATAKGoServiceConnection c = DJIMonitor.getServiceConnection();
        if (c != null)
            settings = c.getCameraSettings();
        else
            Log.e(TAG, "DJI failed to get camera settings: null service connection");
        return settings;
    }

    /**
     * Redraws 1500 ms later on the main looper from whatever settings holds at that time; it
     * fetches nothing itself.
     */
    private void refreshDelayed() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshUi();
            }

        }, 1500);
    }

    /**
     * Keeps one entry per key in the same order, so dialog positions still match the keys. For
     * example, keys [A, B] with only A mapped give [labelA, "<ERROR>"]. A range the camera has not
     * reported (null keys) gives null, so populateButton offers no choices.
     */
    private ArrayList<String> toDisplayValues(ArrayList<String> keys, HashMap<String, String> valueMap) {
        if (keys == null)
            return null;
        ArrayList<String> displayValues = new ArrayList<>();
        for (String key : keys) {
            String value = valueMap.get(key);
            displayValues.add(value != null ? value : "<ERROR>");
        }
        return displayValues;
    }

    /**
     * With options, enables the button and gives it a fresh dialog listener over a copy of values;
     * otherwise disables it. An empty or null current value then shows N/A and disables the button
     * even when options exist, e.g. options [A, B] with value null give a disabled N/A button.
     */
    private void populateButton(Button button, String currentValue, Collection<String> values) {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        if (values == null || values.isEmpty()) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, PluginResources.Layout.dialog_spinner_item,
                    new ArrayList<>(values));

            button.setOnClickListener(new ChoiceClickListener(this, arrayAdapter, button));
        }

        if (TextUtils.isEmpty(currentValue)) {
            button.setText("N/A");
            button.setEnabled(false);
        } else {
            button.setText(currentValue);
        }
    }

    @SuppressWarnings("deprecation")
    private void populateSpinner(PluginSpinner spinner, String currentValue, ArrayList<String> values) {
        @SuppressWarnings("unchecked")
        final ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) spinner.getAdapter();
        if (arrayAdapter == null) {
            showMessage("DJI failed to set spinner: null adapter");
            Log.d(TAG, "DJI failed to set spinner: null adapter");
            return;
        }

        arrayAdapter.clear();
        if (values != null && values.size() > 1) {
            arrayAdapter.addAll(values);
            int index = Math.max(values.indexOf(currentValue), 0);
            spinner.setSelection(index, true);
            spinner.setEnabled(true);

        } else {
            if (!TextUtils.isEmpty(currentValue))
                arrayAdapter.add(currentValue);
            else
                arrayAdapter.add("N/A");
            spinner.setSelection(0, true);
            spinner.setEnabled(false);
        }

    }

    @Override
    public void setController(UASItem controller) {
        // Fetches settings as soon as a controller is set, so they can exist before the view is
        // attached.
        super.setController(controller);
        settings = getSettings();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without settings it returns before binding views or registering the listener, so the
        // controls stay unwired for this attach.
        if (settings == null) {
            showMessage("DJI failed to show camera settings: null settings");
            Log.d(TAG, "ATAKGo failed to show camera settings: null settings");
            return;
        }

        // Skipped when isInEditMode() is true, as in a layout editor preview.
        if (!isInEditMode()) {

            headerView = findViewById(PluginResources.ViewIds.djicamera_header);

            nightSceneModeText = findViewById(PluginResources.ViewIds.djicamera_nightscenemode_text);

            expModeButton = findViewById(PluginResources.ViewIds.djicamera_expmode_value);
            expCompButton = findViewById(PluginResources.ViewIds.djicamera_expcomp_value);
            isoButton = findViewById(PluginResources.ViewIds.djicamera_iso_value);
            shutterSpeedButton = findViewById(PluginResources.ViewIds.djicamera_shutterspd_value);
            focusModeButton = findViewById(PluginResources.ViewIds.djicamera_focusmode_value);
            resFrameRateButton = findViewById(PluginResources.ViewIds.djicamera_resframerate_value);
            nightSceneModeButton = findViewById(PluginResources.ViewIds.djicamera_nightscenemode_value);

            aeLockCheckBox = findViewById(PluginResources.ViewIds.djicamera_aelock_value);
            focusRingSeekBar = findViewById(PluginResources.ViewIds.djicamera_focusring_value);

            aeLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setAELock(isChecked);
                }
            });
            // Sends only when the touch ends; progress is shifted back by focusRingMin, e.g. min
            // 10 and progress 40 send 50.
            focusRingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setFocusRing(seekBar.getProgress() + settings.focusRingMin);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

            });

            // Fetches again so the first redraw uses the newest settings. Registration comes after
            // the views are bound, because each callback calls refreshUi.
            settings = getSettings();
            refreshUi();

            DJIMonitor.addCameraSettingsListener(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops callbacks once detached; pairs with the registration in onAttachedToWindow.
        DJIMonitor.removeCameraSettingsListener(this);
    }

    @Override
    public void onCameraSettingsChanged(DJICameraSettings settings) {
        // Stores the new snapshot, which may be null, and redraws; a null snapshot disables the
        // controls through refreshUi's null branch.
        this.settings = settings;
        refreshUi();
    }

    public void showMessage(String s) {
        // Toasts only outside the layout editor preview.
        if (!isInEditMode())
            UASToolDropDownReceiver.toast(s);
    }

}
