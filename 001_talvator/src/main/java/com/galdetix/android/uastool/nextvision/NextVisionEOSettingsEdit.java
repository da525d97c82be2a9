/*
 * Wires the EO settings panel's controls to a NextVisionCameraComponent taken from the widget's
 * item. setItem must run before any control is used, because every handler calls the component
 * without a null check. onAttachedToWindow looks up two choice buttons and two seek bars. Each
 * button opens a single-choice dialog and sends the picked index to the component. Each seek bar
 * shows its value live and sends it only when the drag ends.
 */
package com.galdetix.android.uastool.nextvision;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

public class NextVisionEOSettingsEdit extends VideoWidget {

    private final String LOG_TAG = "NextVisionEOSettingsEdit";
    private NextVisionCameraComponent model;

    private Button vividStateButton;
    private Button whiteBalanceModeButton;

    private SeekBar sharpnessSeekBar;
    private SeekBar whiteBalanceTempSeekBar;

    private TextView sharpnessValueText;
    private TextView whiteBalanceTempValueText;

    @Override
    public void setItem(final UASItem item) {
        // Let the parent class set the item
        super.setItem(item);
        // Throws ClassCastException when the item's component is not a NextVisionCameraComponent.
        this.model = (NextVisionCameraComponent) item.getComponent();

    }

    public NextVisionEOSettingsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // Uses the default full-size layout parameters from VideoWidget.
        return getDefaultLayoutFull();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The picked index is the first argument, Automatic 0 and Manual 1, sent with the
        // temperature slider's current position, e.g. Manual at 4500 sends (1, 4500).
        final String[] setWhiteBalanceManualOptions = { "Automatic", "Manual" };
        whiteBalanceModeButton = findViewById(
                PluginResources.ViewIds.nextvision_white_balance_mode_button);
        whiteBalanceModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder();
                alertBuilder.setSingleChoiceItems(
                        setWhiteBalanceManualOptions, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                model.setPointPosition(i,
                                        whiteBalanceTempSeekBar.getProgress());
                                // Dismissing right after the send closes the dialog on the first
                                // pick, with no separate confirm step.
                                dialogInterface.dismiss();
                            }
                        });
                alertBuilder.show();
            }
        });

        // Disable reaches setVividState as 0 and Enable as 1.
        final String[] setVividStateOptions = { "Disable", "Enable" };
        vividStateButton = findViewById(
                PluginResources.ViewIds.nextvision_set_vivid_state_button);
        vividStateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder();
                alertBuilder.setSingleChoiceItems(setVividStateOptions, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                model.setVividState(i);
                                dialogInterface.dismiss();
                            }
                        });
                alertBuilder.show();
            }
        });

        sharpnessSeekBar = findViewById(
                PluginResources.ViewIds.nextvision_eo_sharpness_seekbar);
        whiteBalanceTempSeekBar = findViewById(
                PluginResources.ViewIds.nextvision_eo_white_balance_temp_seekbar);

        sharpnessValueText = findViewById(
                PluginResources.ViewIds.nextvision_eo_sharpness_value_text);
        whiteBalanceTempValueText = findViewById(
                PluginResources.ViewIds.nextvision_eo_white_balance_temp_value_text);

        // SeekBar.setMin needs API level 26 or later; the range 0 to 2 gives three sharpness
        // steps.
        sharpnessSeekBar.setMin(0);
        sharpnessSeekBar.setMax(2);
        sharpnessSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {

                        // The label follows every progress change, including mid-drag, while the
                        // command waits for release.
                        NextVisionEOSettingsEdit.this.sharpnessValueText
                                .setText(String.valueOf(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Sending only on release makes one drag produce one command with the
                        // final value, not one per step.
                        model.setVideoMode(seekBar.getProgress());
                    }
                });

        // Range 2000 to 7000 is shown in kelvin by the label, e.g. progress 5600 reads "5600 K".
        whiteBalanceTempSeekBar.setMin(2000);
        whiteBalanceTempSeekBar.setMax(7000);
        whiteBalanceTempSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {
                        NextVisionEOSettingsEdit.this.whiteBalanceTempValueText
                                .setText(String.format("%d K", progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Release sends the temperature with 1.0F as the first argument, the same
                        // value the Manual choice sends from the mode dialog.
                        model.setPointPosition(1.0F, seekBar.getProgress());
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
