/*
 * Draws a four-segment level meter on a joystick button. When the view attaches, it finds the
 * levels layer and its four gradient segments inside the inherited layer drawable. setLevelAndMax
 * and setLevel then recolor those segments. Segments up to the level get the on color, and the one
 * at the max position gets its own color. Remaining segments up to max get the off color, and
 * those past max become transparent.
 */
package com.galdetix.android.uastool.pagers.joystick_ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.plugin.PluginResources;

public class LevelsButton extends JoystickUIButton {
    public static final String TAG = "LevelsButton";

    protected LayerDrawable levelsDrawable;
    protected GradientDrawable[] levelSegments;
    protected int maxLevel;

    // ===== CONSTRUCTORS =====
    public LevelsButton(Context context) {
        super(context);
    }
    public LevelsButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public LevelsButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    // ===== PUBLIC METHODS =====
    public void setLevelAndMax(int i, int max) {
        // Inherited state is reset first, then the new max is stored before setLevel compares
        // against it.
        super.reset();
        maxLevel = max;
        setLevel(i);
    }

    // ===== UTILITY FUNCTIONS =====
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        levelsDrawable = (LayerDrawable) layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.joybutton_levels);

        // The array always has four slots, one per segment id; if the levels layer is missing they
        // stay null, which setLevel tolerates by returning early.
        levelSegments = new GradientDrawable[4];
        if(levelsDrawable != null) {
            levelSegments[0] = (GradientDrawable) levelsDrawable.findDrawableByLayerId(PluginResources.ViewIds.joybutton_level01);
            levelSegments[1] = (GradientDrawable) levelsDrawable.findDrawableByLayerId(PluginResources.ViewIds.joybutton_level02);
            levelSegments[2] = (GradientDrawable) levelsDrawable.findDrawableByLayerId(PluginResources.ViewIds.joybutton_level03);
            levelSegments[3] = (GradientDrawable) levelsDrawable.findDrawableByLayerId(PluginResources.ViewIds.joybutton_level04);
        } else {
            showMessage("Unable to get joystick trim level layer");
        }
    }
    public void setLevel(int i) {
        // Levels above max are clamped, so setLevel(6) with max 4 draws four segments.
        if (i > maxLevel) {
            showMessage("Unable to set joystick button level (" + i + ") greater than max level (" + maxLevel + ")");
            i = maxLevel;
        }
        if (levelsDrawable == null) {
            return;
        }
        for (int iLevel = 0; iLevel < levelSegments.length; iLevel++) {
            GradientDrawable sLevel = levelSegments[iLevel];
            // With level zero every pass only hides the whole layer, leaving segment colors as
            // they were.
            if (i == 0) {
                // Zero levels: hide the whole levels layer
                levelsDrawable.setAlpha(0);
            } else {
                // There are levels, so show the layer and color each segment
                levelsDrawable.setAlpha(255);
                // For example, level 2 with max 3 turns segments 0 and 1 on, gives segment 2 the
                // off color and makes segment 3 transparent; level 3 with max 3 paints segment 2
                // in the max color.
                if (iLevel + 1 <= i) {
                    // This level should be on
                    if (iLevel + 1 == maxLevel) {
                        sLevel.setColor(UIConstants.joystickLevelsOnMaxColor);
                    } else {
                        sLevel.setColor(UIConstants.joystickLevelsOnColor);
                    }
                } else {
                    // This level should be off
                    if (iLevel + 1 <= maxLevel) {
                        sLevel.setColor(UIConstants.joystickLevelsOffColor);
                    } else {
                        // It's beyond the maxLevel (so hide completely)
                        sLevel.setAlpha(0);
                    }
                }
            }
        }
    }
}
