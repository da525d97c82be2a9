/*
 * Shows and edits the IR camera's image settings: three buttons pick the exposure mode, and five
 * sliders set contrast, brightness, DDE, ACE and SSO. Once setUASItem supplies the connection, it
 * registers statusListener on the command queue and sends an empty IrFlirSettings. Incoming
 * settings messages with id 39 pass through applyStatus, which moves the sliders and selects one
 * button on the UI thread. Going the other way, a mode button press or a slider release calls
 * sendSettings, which packs the current selection and slider positions into one IrFlirSettings.
 * Views are looked up in onAttachedToWindow, so the handlers rely on the view being attached
 * first.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.BaseBox;
import talvator.UASTool.IrFlirSettings;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

public class OctopusIRSettingsView extends VideoWidget {

    /**
     * Stays null until setUASItem runs. sendSettings and onDetachedFromWindow both check for that,
     * so controls used earlier send nothing.
     */
    private OctopusCameraComponent connection;
    private final String logTag = "OctopusIRFLIRSettingsEdit";
    private Button autoButton;
    private Button manualButton;
    private Button linearButton;
    private SeekBar contrastSeekBar;
    private SeekBar brightnessSeekBar;
    private SeekBar ddeSeekBar;
    private SeekBar aceSeekBar;
    private SeekBar ssoSeekBar;
    private TextView contrastValueText;
    private TextView brightnessValueText;
    private TextView ddeValueText;
    private TextView aceValueText;
    private TextView ssoValueText;

    /**
     * Kept as one final instance so the same object can be removed in onDetachedFromWindow. This
     * callback touches no views itself; applyStatus posts that work to the UI thread.
     */
    private final OctopusNetworkInterface.MessageListener statusListener = new OctopusNetworkInterface.MessageListener() {
        @Override
        public void onMessage(BaseBox message) {
            // 39 identifies an IR settings message
            if (message.getCommandId() != 39) {
                return;
            }

            // The cast depends on the id check above, since the listener sees every message the
            // queue delivers.
            IrFlirSettings status = (IrFlirSettings) message;
            applyStatus(status);
        }
    };

    /**
     * Each mode carries the short code sent and received in the roll field of IrFlirSettings. Both
     * lookups fall back to AUTO, so an unknown code such as 7 reads as AUTO.
     */
    private enum ControlMode
    {
        AUTO("Auto", (short) 0),
        MANUAL("Manual", (short) 3),
        LINEAR("Linear", (short) 5);

        final String label;
        final short code;
        ControlMode(String label, short code) {
            this.label = label;
            this.code = code;
        }
        public static ControlMode fromLabel(String label) {
            for (ControlMode m : ControlMode.values()) {
                if (m.label.equals(label)) {
                    return m;
                }
            }
            return AUTO;
        }
        public static ControlMode fromCode(short code) {
            for (ControlMode m : ControlMode.values()) {
                if (m.code == code) {
                    return m;
                }
            }
            return AUTO;
        }
    }

    /**
     * Codes for the aux field. sendSettings always sends DEFAULT's code 0, and both lookups fall
     * back to DEFAULT when nothing matches.
     */
    private enum SceneMode {
        DEFAULT("Default", (short)0),
        SKYSEA("Sky/Sea", (short) 1),
        INDOORS("Indoors", (short)2),
        OUTDOORS("Outdoors", (short) 3);

        String label;
        short code;
        SceneMode(String label, short code) {
            this.label = label;
            this.code = code;
        }

        public static SceneMode fromLabel(String label) {
            for (SceneMode s : SceneMode.values()) {
                if (s.label.equals(label)) {
                    return s;
                }
            }
            return DEFAULT;
        }
        public static SceneMode fromCode(short code) {
            for (SceneMode s : SceneMode.values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return DEFAULT;
        }

    }

    public OctopusIRSettingsView(Context context) {
        super(context);
    }

    public OctopusIRSettingsView(Context context, AttributeSet attribs) {
        super(context, attribs);
    }

    public OctopusIRSettingsView(Context context, AttributeSet attribs, int defstyle) {
        super(context, attribs, defstyle);
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        super.setUASItem(uasItem);
        // The cast throws ClassCastException if the item's connection is not an
        // OctopusCameraComponent.
        connection = (OctopusCameraComponent) uasItem.getConnection();

        // The listener is registered before the request goes out, so a quick reply still reaches
        // applyStatus.
        connection.getCommandQueue().addMessageListener(statusListener);

        // Sends a new IrFlirSettings with no field set. Settings that come back with id 39 fill
        // the controls through statusListener.
        IrFlirSettings request = new IrFlirSettings();
        connection.getCommandQueue().sendMessage(request);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every button and slider field is first set here. The mode and status handlers
        // dereference them, so those must not run before attach.
        autoButton = findViewById(PluginResources.ViewIds.octopus_ir_auto_button);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAutoClick();
            }
        });

        manualButton = findViewById(PluginResources.ViewIds.octopus_ir_manual_button);
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleManualClick();
            }
        });

        linearButton = findViewById(PluginResources.ViewIds.octopus_ir_linear_button);
        linearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLinearClick();
            }
        });

        contrastSeekBar = findViewById(PluginResources.ViewIds.octopus_ir_contrast_seekbar);
        contrastValueText = findViewById(PluginResources.ViewIds.octopus_ir_contrast_value_text);
        brightnessValueText = findViewById(PluginResources.ViewIds.octopus_ir_brightness_value_text);
        aceValueText = findViewById(PluginResources.ViewIds.octopus_ir_ace_value_text);
        ddeValueText = findViewById(PluginResources.ViewIds.octopus_ir_dde_value_text);
        ssoValueText = findViewById(PluginResources.ViewIds.octopus_ir_sso_value_text);
        // The ranges set here also limit what sendSettings can send. For example, DDE at -20 and
        // ACE at -8 still fit the byte casts there.
        bindSeekBar(contrastSeekBar, contrastValueText, 0, 100);

        brightnessSeekBar = findViewById(PluginResources.ViewIds.octopus_ir_brightness_seekbar);
        bindSeekBar(brightnessSeekBar, brightnessValueText, 0, 100);

        ddeSeekBar = findViewById(PluginResources.ViewIds.octopus_ir_dde_seekbar);
        bindSeekBar(ddeSeekBar, ddeValueText, -20, 100);

        aceSeekBar = findViewById(PluginResources.ViewIds.octopus_ir_ace_seekbar);
        bindSeekBar(aceSeekBar, aceValueText, -8, 8 );

        ssoSeekBar = findViewById(PluginResources.ViewIds.octopus_ir_sso_seekbar);
        bindSeekBar(ssoSeekBar, ssoValueText, 0, 100);

        // Makes the container as tall as its content and unpins it from the parent's bottom edge,
        // in step with the top gravity hint below.
        RelativeLayout.LayoutParams layoutParams = getContainerLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = 0;

        View octopusFlirLayout = findViewById(PluginResources.ViewIds.octopus_ir_layout);
        octopusFlirLayout.setLayoutParams(layoutParams);
    }

    /** Below the top bar rather than centred, so the full-size quick bar stays in reach. */
    @Override
    public int getGravityHintY() {
        return RelativeLayout.ALIGN_PARENT_TOP;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in setUASItem; a view the side bar drops again across a
        // resize, before its first layout handed it the item, registered nothing (as the EO view).
        if (connection != null)
            connection.getCommandQueue().removeMessageListener(statusListener);
    }

    private void handleAutoClick() {
        applyAutoMode();
    }

    private void handleManualClick() {
        applyManualMode();

    }

    private void handleLinearClick() {
        applyLinearMode();
    }

    /**
     * Brightness and contrast are disabled in this mode, yet sendSettings still reads and sends
     * their current positions.
     */
    private void applyAutoMode() {
        autoButton.setSelected(true);
        manualButton.setSelected(false);
        linearButton.setSelected(false);
        brightnessSeekBar.setEnabled(false);
        contrastSeekBar.setEnabled(false);
        ssoSeekBar.setEnabled(true);
        ddeSeekBar.setEnabled(true);
        aceSeekBar.setEnabled(true);

        sendSettings();
    }

    private void applyLinearMode() {
        autoButton.setSelected(false);
        manualButton.setSelected(false);
        linearButton.setSelected(true);
        brightnessSeekBar.setEnabled(false);
        contrastSeekBar.setEnabled(false);
        ssoSeekBar.setEnabled(true);
        ddeSeekBar.setEnabled(true);
        aceSeekBar.setEnabled(true);

        sendSettings();
    }

    /**
     * Manual is the only mode that enables the brightness and contrast sliders.
     */
    private void applyManualMode() {
        autoButton.setSelected(false);
        manualButton.setSelected(true);
        linearButton.setSelected(false);
        brightnessSeekBar.setEnabled(true);
        contrastSeekBar.setEnabled(true);
        ssoSeekBar.setEnabled(true);
        ddeSeekBar.setEnabled(true);
        aceSeekBar.setEnabled(true);

        sendSettings();

    }

    /**
     * The mode comes from button selection, with manual checked first and auto second. If no
     * button is selected yet, LINEAR is sent.
     */
    private void sendSettings() {
        short mode;
        if (manualButton.isSelected()) {
            mode = ControlMode.MANUAL.code;
        } else if (autoButton.isSelected()) {
            mode = ControlMode.AUTO.code;
        } else {
            mode = ControlMode.LINEAR.code;
        }

        // Each value goes in a field whose name does not match it: contrast in pitch, brightness
        // in yaw, ACE in mode, DDE in flags, SSO in zoom. applyStatus reads them back through the
        // same getters.
        short contrast = (short) contrastSeekBar.getProgress();
        short brightness = (short) brightnessSeekBar.getProgress();
        short sharpness = (short) ssoSeekBar.getProgress();
        // The byte casts keep negative slider values, so DDE -20 goes out as byte -20.
        byte dde = (byte) ddeSeekBar.getProgress();
        byte ace = (byte) aceSeekBar.getProgress();
        short scene = SceneMode.DEFAULT.code;
        IrFlirSettings status = new IrFlirSettings();

        status.setRoll(mode);
        status.setPitch(contrast);
        status.setYaw(brightness);
        status.setMode(ace);
        status.setFlags(dde);
        status.setZoom(sharpness);
        status.setAux(scene);

        // Nothing is sent until setUASItem has supplied a connection with a queue.
        if (connection != null && connection.getCommandQueue() != null) {
            connection.getCommandQueue().send(status);
        }
    }

    /**
     * onProgressChanged also fires when applyStatus calls setProgress, so the value text follows
     * the device. Sending happens only on touch release, which means one message per drag, and
     * status updates never echo back to the camera.
     */
    private void bindSeekBar (SeekBar seekBar, TextView valueText, int start, int end) {
        seekBar.setMin(start);
        seekBar.setMax(end);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                valueText.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handleSliderStop();
            }
        });
    }

    private void handleSliderStop() {
        sendSettings();
    }

    private void applyStatus(final IrFlirSettings status) {
        // The activity is found through the shared MapView's context so the updates can run on the
        // UI thread.
        Activity activity = ((Activity)MapView.getMapView().getContext());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SeekBar clamps values outside the min..max set in bindSeekBar, so out-of-range
                // status values show at the nearest end. Each value is read through the getter of
                // the field it is sent in (see sendSettings).
                getBrightnessSeekBar().setProgress(status.getYaw());
                getContrastSeekBar().setProgress(status.getPitch());
                getAceSeekBar().setProgress(status.getMode());
                getDdeSeekBar().setProgress(status.getFlags());
                getSsoSeekBar().setProgress(status.getZoom());

                // scene modes are not currently shown
                status.getAux();
                // Only the button selection follows the received mode. Which sliders are enabled
                // changes only in the apply*Mode methods.
                short mode = status.getRoll();

                // For example, roll 5 gives LINEAR and the last branch, while an unknown roll
                // gives AUTO through the fallback in fromCode.
                ControlMode controlMode = ControlMode.fromCode(mode);
                if (controlMode == ControlMode.AUTO) {
                    getAutoButton().setSelected(true);
                    getManualButton().setSelected(false);
                    getLinearButton().setSelected(false);
                } else if (controlMode == ControlMode.MANUAL) {
                    getAutoButton().setSelected(false);
                    getManualButton().setSelected(true);
                    getLinearButton().setSelected(false);
                } else {
                    getAutoButton().setSelected(false);
                    getManualButton().setSelected(false);
                    getLinearButton().setSelected(true);
                }
            }
        });
    }

    private SeekBar getContrastSeekBar() {
        return contrastSeekBar;
    }

    private SeekBar getBrightnessSeekBar() {
        return brightnessSeekBar;
    }

    private SeekBar getAceSeekBar() {
        return aceSeekBar;
    }

    private SeekBar getDdeSeekBar() {
        return ddeSeekBar;
    }

    private SeekBar getSsoSeekBar() {
        return ssoSeekBar;
    }
    private Button getAutoButton() {
        return autoButton;
    }

    private Button getManualButton() {
        return manualButton;
    }

    private Button getLinearButton() {
        return linearButton;
    }

}
