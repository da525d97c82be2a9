/*
 * Provides a light-settings panel with an intensity slider, plus and minus buttons, a visibility
 * button, and OK and Cancel buttons. bind supplies the target item, the sidebar widget that owns
 * the visibility options and the dialog, and the listener. bind must run before attachment because
 * onAttachedToWindow uses the widget without a null check. Slider and button edits change one
 * intensity field, which updateIntensityViews keeps within 0 to 100. OK passes intensity and
 * visibility to the listener, and Cancel only dismisses the widget's dialog.
 */
package com.galdetix.android.uastool.indago.kestrel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.indago.IndagoSidebarWidget;
import com.galdetix.android.uastool.indago.IndagoUASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

public class IndagoSidebarLightsControl extends RelativeLayout {

    private ImageButton minusButton;
    private ImageButton plusButton;

    private TextView intensityText;
    private SeekBar intensitySeek;

    private Button visibilityButton;
    private Button okButton;
    private Button cancelButton;
    private UASItem target;
    private IndagoSidebarWidget sidebarWidget;
    private IndagoSidebarWidget.LightSettingListener listener;

    /**
     * Current intensity in percent, shared by the slider, both buttons and notifyListener. bind
     * seeds it from the item.
     */
    private int intensity;
    private int minIntensity;
    private int maxIntensity;
    /**
     * Label of the widget's current visibility option, updated on attach and on every cycle; this
     * is the value OK sends.
     */
    private String visibilityOption;
    private boolean enabled;

    public IndagoSidebarLightsControl(Context context) {
        super(context);
    }

    public IndagoSidebarLightsControl(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public IndagoSidebarLightsControl(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
    }

    /**
     * Clamps intensity into the min to max range and enables each button only while a step in its
     * direction stays in range. Example: a plus press at 100 gives 101, which is set back to 100
     * with plus disabled. A minus press reaching -1 is reset to 0 with minus disabled.
     */
    private void updateIntensityViews() {
        if (intensity > minIntensity)  {
            minusButton.setEnabled(true);
        } else {
            intensity = minIntensity;
            minusButton.setEnabled(false);
        }

        if (intensity < maxIntensity) {
            plusButton.setEnabled(true);
        } else {
            intensity = maxIntensity;
            plusButton.setEnabled(false);
        }

        intensityText.setText(intensity + "%");
        intensitySeek.setProgress(intensity);
    }

    /**
     * Sends only when a listener is bound and the target is an IndagoUASItem; otherwise OK does
     * nothing.
     */
    private void notifyListener() {
        if ((listener != null) && (target instanceof IndagoUASItem)) {
            listener.onLightSettingChanged(intensity, visibilityOption);
        }
    }

    /**
     * The range is fixed at 0 to 100, matching the slider maximum set on attach. A null or
     * non-Indago target leaves intensity at its previous value, which is 0 for a new control.
     */
    public void bind(UASItem target, IndagoSidebarWidget widget, IndagoSidebarWidget.LightSettingListener listener) {
        this.target = target;
        this.sidebarWidget = widget;
        this.listener = listener;
        this.minIntensity = 0;
        this.maxIntensity = 100;

        if ((target != null) && (target instanceof IndagoUASItem)) {
            this.intensity = ((IndagoUASItem) target).getLightIntensity();
        }
    }

    /**
     * Advances the widget's option and reads its label back, so the button text and the value OK
     * sends both match the widget's state.
     */
    protected void cycleVisibility() {
        sidebarWidget.cycleVisibilityOption();
        visibilityButton.setText(sidebarWidget.getVisibilityString());
        visibilityOption = sidebarWidget.getVisibilityString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        intensityText = findViewById(PluginResources.ViewIds.light_intensity_percent);

        // Start at the first visibility option, or the IR option if the item uses IR
        sidebarWidget.setVisibilityOptionsIndex(0);
        if (target instanceof IndagoUASItem) {
            IndagoUASItem indagoItem = (IndagoUASItem) target;
            if ((indagoItem.getLightVisibility() != null) && indagoItem.getLightVisibility().equals("IR")) {
                sidebarWidget.setVisibilityOptionsIndex(1);
            }
        }

        // Set up the lights visibility button
        visibilityOption = sidebarWidget.getVisibilityString();
        visibilityButton = (Button) findViewById(PluginResources.ViewIds.light_visibility_button);
        visibilityButton.setText(sidebarWidget.getVisibilityString());
        visibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleVisibility();
            }
        });

        // Set up the lights intensity slider
        intensitySeek = (SeekBar) findViewById(PluginResources.ViewIds.lights_seek);
        intensitySeek.setMax(100);
        // The slider starts at the bound intensity. setMax(100) must agree with maxIntensity in
        // bind.
        intensitySeek.setProgress(intensity);
        intensityText.setText(intensity + "%");

        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update intensity. The setProgress call inside
                // updateIntensityViews reports fromUser as false, so it does not re-enter this
                // branch.
                if (fromUser) {
                    intensity = progress;
                    updateIntensityViews();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set up minus button
        minusButton = findViewById(PluginResources.ViewIds.lights_minus);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press steps by one percent, and updateIntensityViews undoes any step past
                // either end.
                --intensity;
                updateIntensityViews();
            }
        });

        // Set up plus button
        plusButton = findViewById(PluginResources.ViewIds.lights_plus);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ++intensity;
                updateIntensityViews();
            }
        });

        // Set up OK button
        okButton = findViewById(PluginResources.ViewIds.light_intensity_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener();
            }
        });

        // Set up Cancel button
        cancelButton = (Button) findViewById(PluginResources.ViewIds.light_intensity_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never calls notifyListener, so the edited intensity and visibility are
                // not sent.
                sidebarWidget.dismissDialog();
            }
        });
    }
}
