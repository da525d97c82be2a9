/*
 * Shows a level as five coloured bars by recolouring the layers of the view's image.
 * onAttachedToWindow finds the five bar shapes in a LayerDrawable. setValue clamps a number into
 * the min..max range, turns it into a count of lit bars and repaints them on the UI thread. Min
 * and max must be set, through setState or the setters, before setValue, since it reads them for
 * both the clamp and the scaling.
 */
package com.galdetix.android.uastool.pagers.video_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.PluginResources;

public class VideoUIFiveBar extends ImageView {

    /**
     * setValue keeps value within min..max, but setState stores whatever it is given.
     */
    private int value, min, max;
    public static final String TAG = "VideoUIFiveBar";

    /**
     * These stay null until onAttachedToWindow runs, so setValue's repaint relies on the view
     * having been attached first.
     */
    private GradientDrawable bar1, bar2, bar3, bar4, bar5;

    public VideoUIFiveBar(@NonNull Context context) {
        super(context);
    }

    public VideoUIFiveBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoUIFiveBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoUIFiveBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stores all three numbers as given, without clamping or repainting; call setValue to update
     * the bars.
     */
    public void setState(int value, int min, int max){
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public int getMax() { return max; }

    public int getMin() { return min; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()){
            // The image must be a LayerDrawable whose bar01 to bar05 layers are GradientDrawables,
            // or the casts throw. mutate gives this view its own drawable state, so recolouring
            // does not change other views that share the same resource.
            LayerDrawable layerDrawable = (LayerDrawable) getDrawable().mutate();

            bar1 = (GradientDrawable) layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.bar01);
            bar2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.bar02);
            bar3 = (GradientDrawable) layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.bar03);
            bar4 = (GradientDrawable) layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.bar04);
            bar5 = (GradientDrawable) layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.bar05);
        }
    }

    public void setMax(final int max) { this.max = max; }

    public void setMin(final int min) { this.min = min; }

    /**
     * Clamping first keeps the scaled step within 0..5. For min 0, max 100 and value 50, 50/100*5
     * is 2.5, which Math.round takes to 3 lit bars. When min equals max, the quotient is 0/0,
     * which is NaN, and Math.round gives 0, so all bars turn grey.
     */
    public void setValue(final int value){
        if (value < min) this.value = min;
        else if (value > max) this.value = max;
        else this.value = value;
        // number of lit bars, 0..5
        final int step = Math.round((float)(this.value - min) / (max - min) * 5);

        // Skipped in the layout editor preview, where the bars were never looked up. The
        // recolouring is posted through the map view's Activity, so setValue may be called from
        // any thread.
        if (!isInEditMode()){
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One lit bar is red, two or three are yellow, and four or five are green;
                    // unlit bars are light grey. step is final so this Runnable can capture it.
                    switch (step){
                        case 0:
                            bar1.setColor(Color.LTGRAY);
                            bar2.setColor(Color.LTGRAY);
                            bar3.setColor(Color.LTGRAY);
                            bar4.setColor(Color.LTGRAY);
                            bar5.setColor(Color.LTGRAY);
                            break;
                        case 1:
                            bar1.setColor(Color.RED);
                            bar2.setColor(Color.LTGRAY);
                            bar3.setColor(Color.LTGRAY);
                            bar4.setColor(Color.LTGRAY);
                            bar5.setColor(Color.LTGRAY);
                            break;
                        case 2:
                            bar1.setColor(Color.YELLOW);
                            bar2.setColor(Color.YELLOW);
                            bar3.setColor(Color.LTGRAY);
                            bar4.setColor(Color.LTGRAY);
                            bar5.setColor(Color.LTGRAY);
                            break;
                        case 3:
                            bar1.setColor(Color.YELLOW);
                            bar2.setColor(Color.YELLOW);
                            bar3.setColor(Color.YELLOW);
                            bar4.setColor(Color.LTGRAY);
                            bar5.setColor(Color.LTGRAY);
                            break;
                        case 4:
                            bar1.setColor(Color.GREEN);
                            bar2.setColor(Color.GREEN);
                            bar3.setColor(Color.GREEN);
                            bar4.setColor(Color.GREEN);
                            bar5.setColor(Color.LTGRAY);
                            break;
                        case 5:
                            bar1.setColor(Color.GREEN);
                            bar2.setColor(Color.GREEN);
                            bar3.setColor(Color.GREEN);
                            bar4.setColor(Color.GREEN);
                            bar5.setColor(Color.GREEN);
                    }
                    // Runs after all five colour changes, so one redraw shows the whole new state.
                    invalidate();
                }
            });

        }
    }
}
