/*
 * Wires the IR settings panel's controls to a NextVisionCameraComponent taken from the widget's
 * item. Three buttons open single-choice dialogs that send the picked index to the component. Five
 * level and gain buttons send fixed codes through setShutter and log any failure. A NUC button
 * calls sendNuc, and a seek bar sends its step when a drag ends. setItem must run before the
 * controls are used, since most handlers call the component directly.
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
import com.galdetix.coremap.log.Log;

public class NextVisionIRSettingsEdit extends VideoWidget {

    private final String LOG_TAG = "NextVisionIRSettingsEdit";
    /**
     * Set in setItem from the item's component and used by every control handler.
     */
    private NextVisionCameraComponent model;

    private Button polarityButton;
    private Button colorButton;
    private Button noiseReductionButton;

    private Button levelDecrementButton;
    private Button levelIncrementButton;
    private Button gainDecrementButton;
    private Button gainIncrementButton;
    private Button gainLevelResetButton;

    private Button sendNucButton;

    private SeekBar sharpnessSeekBar;
    private TextView sharpnessValueText;

    @Override
    public void setItem(final UASItem item) {
        // Let the parent class set the item
        super.setItem(item);
        // Throws ClassCastException when the component is not a NextVisionCameraComponent; a null
        // component leaves model null.
        this.model = (NextVisionCameraComponent) item.getComponent();

    }

    public NextVisionIRSettingsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // Returns the default full-size layout from VideoWidget rather than a custom one.
        return getDefaultLayoutFull();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Index 0 (White Hot) or 1 (Black Hot) is passed to setPolarity.
        final String[] polarityOptions = { "White Hot", "Black Hot" };
        polarityButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_polarity_button);
        polarityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder();
                alertBuilder.setSingleChoiceItems(polarityOptions, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                model.setPolarity(i);
                                // Dismissing after the send means one tap both applies the choice
                                // and closes the dialog.
                                dialogInterface.dismiss();
                            }
                        });
                alertBuilder.show();
            }
        });

        // Options are listed in command order, so Greyscale reaches setColorMode as 0 and Color #3
        // as 3.
        final String[] noiseReductionOptions = { "Greyscale", "Color #1",
                "Color #2", "Color #3" };
        colorButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_color_button);
        colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder();
                alertBuilder.setSingleChoiceItems(noiseReductionOptions, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                model.setColorMode(i);
                                dialogInterface.dismiss();
                            }
                        });
                alertBuilder.show();
            }
        });

        // Level and gain commands: 0/1 level down/up, 2/3 gain down/up, 4 reset
        levelDecrementButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_level_decrement_button);
        // Each of the five level and gain buttons sends one fixed code as a float through
        // setShutter, e.g. gain up sends 3.0F.
        levelDecrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch covers any Exception from the call, including one from a null model,
                // and only writes a debug log; the panel stays as it is and the user sees no
                // message.
                try {
                    model.setShutter(0.0F);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Failed to decrement IR Level");
                }
            }
        });
        levelIncrementButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_level_increment_button);
        levelIncrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 1.0F raises the level by one step per tap; repeated taps send the same code
                    // again.
                    model.setShutter(1.0F);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Failed to increment IR Level");
                }
            }
        });
        gainDecrementButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_gain_decrement_button);
        gainDecrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    model.setShutter(2.0F);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Failed to decrement IR Gain");
                }
            }
        });
        gainIncrementButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_gain_increment_button);
        gainIncrementButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    model.setShutter(3.0F);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Failed to increment IR Gain");
                }
            }
        });
        gainLevelResetButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_gainlevel_reset_button);
        gainLevelResetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 4.0F resets level and gain together in one command.
                    model.setShutter(4.0F);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Failed to reset IR Level and Gain");
                }
            }
        });

        // Low, Medium and High reach setNoiseReductionLevel as 0, 1 and 2.
        final String[] setNoiseReductionOptions = {
                "Low level of noise reduction", "Medium level of noise reduction",
                "High level of noise reduction" };
        noiseReductionButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_noise_reduction_level_button);
        noiseReductionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder();
                alertBuilder.setSingleChoiceItems(setNoiseReductionOptions, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                model.setNoiseReductionLevel(i);
                                dialogInterface.dismiss();
                            }
                        });
                alertBuilder.show();
            }
        });

        sendNucButton = findViewById(
                PluginResources.ViewIds.nextvision_ir_send_nuc_button);
        sendNucButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends one NUC command at once, with no dialog and no argument.
                model.sendNuc();
            }
        });
        sharpnessSeekBar = findViewById(
                PluginResources.ViewIds.nextvision_ir_sharpness_seekbar);
        sharpnessValueText = findViewById(
                PluginResources.ViewIds.nextvision_ir_sharpness_value_text);

        // setMin needs API level 26 or later; the range 0 to 2 gives three steps, shown live in
        // the label.
        sharpnessSeekBar.setMin(0);
        sharpnessSeekBar.setMax(2);
        sharpnessSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {

                        NextVisionIRSettingsEdit.this.sharpnessValueText
                                .setText(String.valueOf(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The value goes out only when the drag ends, so dragging from 0 to 2
                        // sends 2 once through setOsdMode, with no call for step 1.
                        model.setOsdMode(seekBar.getProgress());
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
