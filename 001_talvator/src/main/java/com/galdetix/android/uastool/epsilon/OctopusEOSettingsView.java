/*
 * Shows a camera's EO exposure settings over the video and edits them: defog level, exposure mode,
 * the ICR toggle, shutter, iris and gain. setUASItem takes the camera component from the item,
 * registers statusListener on its command queue and sends an empty EOSettingsMessage as a query.
 * Each reply is kept in latestStatus and copied into the controls on the UI thread. Each user edit
 * calls pushSettings, which reads every control back into a fresh message and sends it. The
 * control fields are assigned in onAttachedToWindow, and the two nested enums map between display
 * strings and the message's short codes.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.BaseBox;
import talvator.UASTool.EOSettingsMessage;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class OctopusEOSettingsView extends VideoWidget {

    private final String logTag = "OctopusEOSettingsEdit";

    private Button defogButton;
    private Button aeButton;
    private Button icrButton;
    private SeekBar shutterSeekBar;
    private SeekBar irisSeekBar;
    private SeekBar gainSeekBar;
    private TextView shutterValueText;
    private TextView irisValueText;
    private TextView gainValueText;

    /**
     * Null until the first reply arrives; the defog and exposure buttons re-query instead of
     * opening a dialog while it is null.
     */
    private EOSettingsMessage latestStatus;
    private OctopusCameraComponent controller;

    public OctopusEOSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only messages whose id is -111 are cast to EOSettingsMessage, so the cast depends on that id
     * check. The reply may arrive off the UI thread, which is why updateViews posts its work.
     */
    private final OctopusNetworkInterface.MessageListener statusListener = new OctopusNetworkInterface.MessageListener() {
        @Override
        public void onMessage(BaseBox msg) {
            // only EO settings replies are handled here
            if (msg.getMessageId() != -111) {
                return;
            }
            EOSettingsMessage typedMsg = (EOSettingsMessage) msg;
            latestStatus = typedMsg;
            updateViews(typedMsg);
        }
    };

    /**
     * Sets the button to the mode's short name, which pushSettings later reads back as the
     * exposure code. Enabled controls by mode: AUTO enables none, MANUAL enables all three bars
     * and ICR, SHUTTER enables only the shutter bar and ICR, IRIS enables only the iris bar and
     * ICR. Gain is therefore editable only in MANUAL.
     */
    private void updateModeUi(ExposureMode mode) {
        aeButton.setText(mode.shortName);
        if (mode.equals(ExposureMode.AUTO)) {
            shutterSeekBar.setEnabled(false);
            irisSeekBar.setEnabled(false);
            gainSeekBar.setEnabled(false);
            icrButton.setEnabled(false);
        } else if (mode.equals(ExposureMode.MANUAL)) {
            shutterSeekBar.setEnabled(true);
            irisSeekBar.setEnabled(true);
            gainSeekBar.setEnabled(true);
            icrButton.setEnabled(true);
        } else if (mode.equals(ExposureMode.SHUTTER)) {
            shutterSeekBar.setEnabled(true);
            irisSeekBar.setEnabled(false);
            gainSeekBar.setEnabled(false);
            icrButton.setEnabled(true);
        } else if (mode.equals(ExposureMode.IRIS)) {
            shutterSeekBar.setEnabled(false);
            irisSeekBar.setEnabled(true);
            gainSeekBar.setEnabled(false);
            icrButton.setEnabled(true);
        }
    }

    /**
     * The query is sent only when a component and its queue exist; otherwise the call does
     * nothing.
     */
    private void queryStatus() {
        OctopusCameraComponent comp = controller;
        if (comp == null || comp.getCommandQueue() == null) {
            return;
        }
        comp.getCommandQueue().addMessageListener(statusListener);
        comp.getCommandQueue().sendMessage(new EOSettingsMessage());
    }

    /**
     * The controls are the source of every value, so each caller must update a button's text or
     * selection before calling this. For example, an AE button reading "SHTR" gives exposure code
     * 2, and a defog button reading "Defog Level 2" gives code 3. Each seek bar's progress index
     * is sent as is, so shutter 0 means "1/1".
     */
    private void pushSettings() {
        EOSettingsMessage msg = new EOSettingsMessage();
        // ICR is encoded as 8 when the button is selected and 0 otherwise; updateViews uses the
        // same 8 to decide selection.
        int icrVal = icrButton.isSelected() ? 8 : 0;
        short exposureVal = ExposureMode.fromShortName(aeButton.getText().toString()).code;
        short defogVal = DefogLevel.fromDisplayName(defogButton.getText().toString()).code;
        short shutterVal = (short) shutterSeekBar.getProgress();
        short irisVal = (short) irisSeekBar.getProgress();
        short gainVal = (short) gainSeekBar.getProgress();
        msg.setValue0(icrVal);
        msg.setValue2(exposureVal);
        msg.setValue3(shutterVal);
        msg.setValue4(irisVal);
        msg.setValue5(gainVal);
        msg.setValue6(defogVal);
        // The message is built first and then dropped if there is no queue, so an edit made with
        // no connected camera is lost silently.
        OctopusCameraComponent comp = controller;
        if (comp == null || comp.getCommandQueue() == null) {
            return;
        }
        comp.getCommandQueue().send(msg);
    }

    /**
     * The work is posted through the Activity behind the MapView because views may only be touched
     * on the UI thread. setProgress here fires onProgressChanged, which refreshes the value texts,
     * but not onStopTrackingTouch, so applying a reply does not send settings back.
     */
    private void updateViews(EOSettingsMessage msg) {
        final EOSettingsMessage status = msg;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Defog code 1 maps to "Defog Off". An unknown code falls back to LEVEL_0
                        // and also shows Off.
                        defogButton.setText(
                                DefogLevel.fromCode(status.getValue6()).getDisplayName());
                        shutterSeekBar.setProgress(status.getValue3());
                        irisSeekBar.setProgress(status.getValue4());
                        gainSeekBar.setProgress(status.getValue5());
                        icrButton.setSelected(status.getValue0() == 8);
                        updateModeUi(ExposureMode.fromCode(status.getValue2()));
                    }
                });
    }

    @Override
    public void setUASItem(UASItem item) {
        super.setUASItem(item);
        // The cast assumes this widget is only given items whose component is an
        // OctopusCameraComponent.
        this.controller = (OctopusCameraComponent) item.getComponent();
        queryStatus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The label order matches code order, so dialog index i stands for code i + 1.
        final String[] DEFOG_LABELS = DefogLevel.getLabels();

        defogButton = (Button) findViewById(PluginResources.ViewIds.octopus_eo_defog_button);
        defogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EOSettingsMessage status = latestStatus;
                if (status == null) {
                    queryStatus();
                    return;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder();
                // The checked row is value6 - 1 because defog codes start at 1. For example, a
                // status of 1 (Off) checks row 0.
                builder.setSingleChoiceItems(DEFOG_LABELS,
                        status.getValue6() - 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is turned back into a code with which + 1. The text is
                                // set before pushSettings because that method reads the defog
                                // value from this button's text.
                                DefogLevel selected = DefogLevel.fromCode((short) (which + 1));
                                defogButton.setText(selected.getDisplayName());
                                pushSettings();
                                dialog.dismiss();
                                try {
                                    // This sleep blocks the thread handling the dialog click for
                                    // half a second before re-querying, so the camera has time to
                                    // apply the change and the reply shows the new state.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    Log.e(logTag, "", e);
                                }
                                queryStatus();
                            }
                        });
                builder.show();
            }
        });

        final String[] AE_SHORT_LABELS = ExposureMode.getShortNames();
        final String[] AE_FULL_LABELS = ExposureMode.getFullLabels();

        aeButton = (Button) findViewById(PluginResources.ViewIds.octopus_eo_ae_button);
        aeButton.setOnClickListener(new AeClickListener(this, AE_FULL_LABELS, AE_SHORT_LABELS));

        icrButton = (Button) findViewById(PluginResources.ViewIds.octopus_eo_icr_button);
        icrButton.setText("ICR");
        icrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection acts as the ICR on/off flag that pushSettings reads.
                icrButton.setSelected(!icrButton.isSelected());
                pushSettings();
            }
        });

        shutterSeekBar = (SeekBar) findViewById(PluginResources.ViewIds.octopus_eo_shutter_seekbar);
        irisSeekBar = (SeekBar) findViewById(PluginResources.ViewIds.octopus_eo_iris_seekbar);
        gainSeekBar = (SeekBar) findViewById(PluginResources.ViewIds.octopus_eo_gain_seekbar);
        shutterValueText = (TextView) findViewById(PluginResources.ViewIds.octopus_eo_shutter_value_text);
        irisValueText = (TextView) findViewById(PluginResources.ViewIds.octopus_eo_iris_value_text);
        gainValueText = (TextView) findViewById(PluginResources.ViewIds.octopus_eo_gain_value_text);

        // Each seek bar index maps to one entry here. With 22 entries, the bar's maximum is 21 and
        // the index is what gets sent.
        final String[] shutterSpeeds = {
                "1/1", "1/2", "1/4", "1/8", "1/15", "1/30", "1/60", "1/90", "1/100", "1/125",
                "1/180", "1/250", "1/350", "1/500", "1/725", "1/1000", "1/1500",
                "1/2000", "1/3000", "1/4000", "1/6000", "1/10000"
        };

        shutterSeekBar.setMin(0);
        shutterSeekBar.setMax(shutterSpeeds.length - 1);
        shutterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shutterValueText.setText(shutterSpeeds[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Settings are sent only when the drag ends, so one drag sends one message however
                // far it moves.
                pushSettings();
            }
        });

        // There are 14 entries, so the iris bar runs from 0 to 13, and index 0 shows "Close".
        final String[] apertures = {
                "Close", "F14", "F11", "F9.6", "F8", "F6.8", "F5.6",
                "F4.8", "F4", "F3.4", "F2.8", "F2.4", "F2", "F1.6"
        };

        irisSeekBar.setMin(0);
        irisSeekBar.setMax(apertures.length - 1);
        irisSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                irisValueText.setText(apertures[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pushSettings();
            }
        });

        gainSeekBar.setMin(0);
        // Gain runs from 0 to 14. The label shows twice the index, so progress 5 displays "10
        // step", while 5 is the value sent.
        gainSeekBar.setMax(0x0E);
        gainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gainValueText.setText(((progress * 2) + " step"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pushSettings();
            }
        });

        // The widget's own layout params are reused and adjusted so the panel's height fits its
        // content. They are then applied to the inner layout view.
        RelativeLayout.LayoutParams params = getWidgetLayoutParams();
        // The panel is no longer pinned to the bottom.
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 0;
        findViewById(PluginResources.ViewIds.octopus_eo_layout).setLayoutParams(params);
    }

    /** Below the top bar rather than centred, so the full-size quick bar stays in reach. */
    @Override
    public int getGravityHintY() {
        return RelativeLayout.ALIGN_PARENT_TOP;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OctopusCameraComponent comp = controller;
        if (comp == null || comp.getCommandQueue() == null) {
            return;
        }
        // Removing the listener stops replies from reaching a view that is no longer on screen. It
        // is skipped when there is no queue.
        controller.getCommandQueue().removeMessageListener(statusListener);
    }

    //  --------------------------------------------------------------------
    //  DefogLevel enum
    //  --------------------------------------------------------------------

    public enum DefogLevel {
        /**
         * Codes run from 1 to 4 and follow declaration order. getLabels and the defog dialog both
         * rely on that order.
         */
        LEVEL_0("Off", (short) 1),
        LEVEL_1("Level 1", (short) 2),
        LEVEL_2("Level 2", (short) 3),
        LEVEL_3("Level 3", (short) 4);

        final String label;
        final short code;

        DefogLevel(String label, short code) {
            this.label = label;
            this.code = code;
        }

        /**
         * The button shows this prefixed form, while the dialog lists the bare labels. Lookups
         * from button text must therefore use fromDisplayName, not fromLabel.
         */
        public String getDisplayName() {
            return "Defog " + label;
        }

        /**
         * Any text that matches no level, including the button's text before it is first set, maps
         * to LEVEL_0 and so sends code 1.
         */
        public static DefogLevel fromDisplayName(String displayName) {
            for (DefogLevel level : values()) {
                if (level.getDisplayName().equals(displayName)) {
                    return level;
                }
            }
            return LEVEL_0;
        }

        public static DefogLevel fromLabel(String label) {
            for (DefogLevel level : values()) {
                if (level.label.equals(label)) {
                    return level;
                }
            }
            return LEVEL_0;
        }

        /**
         * Unknown codes, such as 0 or 5, fall back to LEVEL_0 rather than failing.
         */
        public static DefogLevel fromCode(short code) {
            for (DefogLevel level : values()) {
                if (level.code == code) {
                    return level;
                }
            }
            return LEVEL_0;
        }

        /**
         * Builds the labels by code instead of by ordinal, so entry i is the label for code i + 1.
         */
        public static String[] getLabels() {
            String[] labels = new String[values().length];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = fromCode((short) (i + 1)).label;
            }
            return labels;
        }
    }

    //  --------------------------------------------------------------------
    //  AeClickListener nested class
    //  --------------------------------------------------------------------

    static class AeClickListener implements View.OnClickListener {

        final OctopusEOSettingsView view;
        final String[] fullLabels;
        final String[] shortNames;

        AeClickListener(OctopusEOSettingsView view, String[] fullLabels, String[] shortNames) {
            this.view = view;
            this.fullLabels = fullLabels;
            this.shortNames = shortNames;
        }

        @Override
        public void onClick(View v) {
            final EOSettingsMessage status = view.latestStatus;
            if (status == null) {
                view.queryStatus();
                return;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder();
            // The exposure code is used directly as the checked row. This works because codes
            // start at 0 and getFullLabels is ordered by code.
            builder.setSingleChoiceItems(fullLabels,
                    status.getValue2(),
                    new AeDialogClickListener(this));
            builder.show();
        }
    }

    //  --------------------------------------------------------------------
    //  AeDialogClickListener nested class
    //  --------------------------------------------------------------------

    static class AeDialogClickListener implements DialogInterface.OnClickListener {

        final AeClickListener listener;

        AeDialogClickListener(AeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The chosen row indexes shortNames, which shares its order with fullLabels. Row 2,
            // for example, yields "SHTR" and SHUTTER.
            ExposureMode selected = ExposureMode.fromShortName(listener.shortNames[which]);
            // updateModeUi changes the AE button's text, which pushSettings then reads as the
            // exposure code, so these two calls must stay in this order.
            listener.view.updateModeUi(selected);
            listener.view.pushSettings();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e(listener.view.logTag, "", e);
            }
            listener.view.queryStatus();
            dialog.dismiss();
        }
    }

    //  --------------------------------------------------------------------
    //  ExposureMode enum
    //  --------------------------------------------------------------------

    public enum ExposureMode {
        /**
         * Codes run from 0 to 3 in declaration order, and the dialog indexes depend on that order.
         */
        AUTO("Full Auto", "AUTO", (short) 0),
        MANUAL("Manual", "MAN", (short) 1),
        SHUTTER("Shutter Priority", "SHTR", (short) 2),
        IRIS("Iris Priority", "IRIS", (short) 3);

        final String fullLabel;
        final String shortName;
        final short code;

        ExposureMode(String fullLabel, String shortName, short code) {
            this.fullLabel = fullLabel;
            this.shortName = shortName;
            this.code = code;
        }

        /**
         * Text that matches no short name falls back to AUTO, so an unset button sends code 0.
         */
        public static ExposureMode fromShortName(String shortName) {
            for (ExposureMode mode : values()) {
                if (mode.shortName.equals(shortName)) {
                    return mode;
                }
            }
            return AUTO;
        }

        /**
         * Unknown codes also fall back to AUTO, and updateModeUi then disables every exposure
         * control.
         */
        public static ExposureMode fromCode(short code) {
            for (ExposureMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return AUTO;
        }

        /**
         * Entry i is the short name for code i, which keeps it aligned with getFullLabels row for
         * row.
         */
        public static String[] getShortNames() {
            String[] names = new String[values().length];
            for (int i = 0; i < names.length; i++) {
                names[i] = fromCode((short) i).shortName;
            }
            return names;
        }

        public static String[] getFullLabels() {
            String[] labels = new String[values().length];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = fromCode((short) i).fullLabel;
            }
            return labels;
        }
    }
}
