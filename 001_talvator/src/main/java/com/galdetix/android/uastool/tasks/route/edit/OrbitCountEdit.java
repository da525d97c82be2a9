/*
 * Edits an integer orbit count with a seek bar and minus/plus buttons inside a selectable
 * MultiEdit row. configure must run before the view is attached, because onAttachedToWindow sizes
 * the seek bar from the stored minimum and maximum. Attaching also assigns the widgets that
 * applyCount, refresh and setLocked use. Every user change, whether a drag or a button press,
 * first updates the count field and then calls applyCount to clamp it and bring the display back
 * in line.
 */
package com.galdetix.android.uastool.tasks.route.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.uastool.plugin.PluginResources;

/**
 *  Multi-Selectable Loiter Count UI Element
 */
public class OrbitCountEdit extends MultiEdit {

    private TextView countLabel, valueText;
    private SeekBar countSeekBar;
    private ImageButton minusButton, plusButton;
    /**
     * The seek bar works as an offset from minCount, so progress 0 means minCount and progress
     * maxCount - minCount means maxCount.
     */
    private int count, minCount, maxCount;

    public OrbitCountEdit(Context context) {
        super(context);
    }

    public OrbitCountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbitCountEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCount() {
        return count;
    }

    /**
     * Only stores the values; nothing is clamped or redrawn here, so a count outside min..max
     * stays until the first applyCount.
     */
    public void configure(int count, int min, int max, boolean active)
    {
        super.setActive(active);

        this.count = count;
        this.minCount = min;
        this.maxCount = max;
    }

    // Clamps the count to its bounds and updates the buttons, value and seek bar
    private void applyCount()
    {
        // Clamping happens after the change: with min 1 and max 10, pressing minus at 1 makes
        // count 0, which is reset to 1 and disables minus. Reaching either bound exactly also
        // disables that button.
        if(count > minCount) {
            minusButton.setEnabled(true);
        } else {
            count = minCount;
            minusButton.setEnabled(false);
        }

        if(count < maxCount) {
            plusButton.setEnabled(true);
        } else {
            count = maxCount;
            plusButton.setEnabled(false);
        }

        valueText.setText(String.valueOf(count));
        countSeekBar.setProgress(count - minCount);
    }

    @Override
    public void refresh() {

         // Redraws the current count without clamping it or touching the button states.
         valueText.setText(String.valueOf(count));
         countSeekBar.setProgress(count - minCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Get all the UI elements
        countLabel      = (TextView)  this.findViewById(PluginResources.ViewIds.orbitedit_text_count);
        valueText       = (TextView)  this.findViewById(PluginResources.ViewIds.orbitedit_value_count);
        countSeekBar    = (SeekBar)   this.findViewById(PluginResources.ViewIds.orbitedit_seek_count);
        minusButton     = (ImageButton)  this.findViewById(PluginResources.ViewIds.orbitedit_minus_count);
        plusButton      = (ImageButton)  this.findViewById(PluginResources.ViewIds.orbitedit_plus_count);

        valueText.setText(String.valueOf(count));

        // Configure Input Elements
        countSeekBar.setMax(maxCount - minCount);
        // The seek bar range is max - min, so min 1 and max 10 give progress 0..9 and a count of 4
        // sits at progress 3.
        countSeekBar.setProgress(count - minCount);
        countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // applyCount calls setProgress, which fires this listener again with fromUser
                // false; the check keeps that from looping.
                if (fromUser) {
                        count = minCount + progress;
                        applyCount();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        minusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                    count = count - 1;
                    applyCount();
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                    count = count + 1;
                    applyCount();
            }
        });

        setupSelector((RelativeLayout)this.findViewById(PluginResources.ViewIds.orbitedit_select_count), (CheckBox)this.findViewById(PluginResources.ViewIds.orbitedit_select_count_check));
    }

    @Override
    public void setLocked(boolean locked) {

        if(locked) {
            countLabel.setTextColor(Color.GRAY);
            valueText.setTextColor(Color.GRAY);
        } else {
            countLabel.setTextColor(Color.WHITE);
            valueText.setTextColor(getResources().getColor(PluginResources.Color2.lightBlue));
        }

        // Unlocking enables both buttons; their bound-based state is set again only by the next
        // applyCount.
        minusButton.setEnabled(!locked);
        countSeekBar.setEnabled(!locked);
        plusButton.setEnabled(!locked);
    }

    public void setCount(int count)
    {
        // Stores the count without clamping or updating the widgets; call refresh afterwards to
        // show it.
        this.count = count;
    }
}
