/*
 * A battery gauge made of an icon, a horizontal progress bar and a text label, all sized from one
 * height and a fixed width ratio. onFinishInflate looks up the child views and keeps a mutated
 * copy of the bar's progress vector, so tinting changes only this instance. setProgress maps the
 * percent onto part of the bar's range and tints it green, yellow or red by the two thresholds. A
 * negative value goes to setStale, which, with the default thresholds, shows a short red bar and
 * dashes.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.UIConstants;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.math.c;

public class BatteryProgressBar extends RelativeLayout {

    /**
     * Alpha for the progress drawable: 204 of 255, about 80% opaque.
     */
    private static final int DRAWABLE_ALPHA = 204;

    /**
     * Percent limits compared with strict greater-than: above 66 is green, above 33 up to 66 is
     * yellow, 33 and below is red.
     */
    private int criticalThreshold = 33;
    private int lowThreshold = 66;

    private ImageView icon;
    private ProgressBar progressBar;
    private VectorDrawable progressDrawable;
    private TextView label;

    /**
     * Bar width is height times this, so a height of 32 gives a width of 74.
     */
    private static final double WIDTH_RATIO = 2.3125d; // bar width to height ratio
    private static final double PADDING_RATIO = 5d / 37d; // text padding

    public BatteryProgressBar(Context context) {
        super(context);
    }

    /**
     * Computes value * 28 / 37 + 200 / 37 and truncates; for values that c.a passes through
     * unchanged, 0 gives 5, 50 gives 43 and 100 gives 81.
     */
    private int toBarProgress(int progress) {
        double min = 5.405405405405405;
        return (int) (c.a(progress, 0, 100) * 28d / 37d + min);
    }

    private void setColor(int color) {
        progressDrawable.setTint(color);
    }

    public void setLargeSize(boolean large) {
        int size = large ? UIConstants.topBarBatterySizeFull :
                UIConstants.topBarBatterySizeHalf;

        // With the icon hidden the bar takes its width: a size of 37 becomes 37 + 16 = 53.
        if (icon.getVisibility() == View.GONE) {
            // Grow the bar when the icon is hidden
            size += (int) (size / WIDTH_RATIO);
        }

        ViewGroup.LayoutParams layout = progressBar.getLayoutParams();
        layout.width = (int) (size * WIDTH_RATIO);
        layout.height = size;
        progressBar.setLayoutParams(layout);

        layout = icon.getLayoutParams();
        layout.width = size;
        icon.setLayoutParams(layout);

        // Padding is size * 5 / 37 taken as dp; size 37 gives 5 dp on the right and a quarter of
        // that in pixels at the bottom.
        int padding = (int) (size * PADDING_RATIO);
        int paddingPx = ViewUtils.dpToPx(getContext(), padding);
        label.setPadding(0, 0, paddingPx, paddingPx / 4);
    }

    public void setIconVisible(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(PluginResources.ViewIds.img_battery_progressbar);
        progressBar = findViewById(PluginResources.ViewIds.pb_battery_progressbar);
        label = findViewById(PluginResources.ViewIds.txt_battery_progressbar);
        // Each layer is mutated so the tint and alpha set here do not affect other bars built from
        // the same drawable resource.
        LayerDrawable d = (LayerDrawable) progressBar.getProgressDrawable().mutate();
        ClipDrawable progressClip = (ClipDrawable) d.findDrawableByLayerId(android.R.id.progress);
        progressClip = (ClipDrawable) progressClip.mutate();
        progressDrawable = (VectorDrawable) progressClip.getDrawable().mutate();
        progressDrawable.setAlpha(DRAWABLE_ALPHA);
    }

    public void setCriticalThreshold(int threshold) {
        criticalThreshold = threshold;
    }

    public void setImage(int image) {
        icon.setImageResource(image);
    }

    public void setLowThreshold(int threshold) {
        lowThreshold = threshold;
    }

    public void setProgress(int progress) {
        // Negative means unknown; setStale calls back with 0, so the recursion stops after one
        // step.
        if (progress < 0) {
            setStale();
            return;
        }
        int barProgress = toBarProgress(progress);
        progressBar.setProgress(barProgress);
        // The thresholds test the raw percent, not the mapped bar value.
        if (progress > lowThreshold) {
            setColor(Color.parseColor("#00BB00"));
        } else if (progress > criticalThreshold) {
            setColor(Color.parseColor("#BBBB00"));
        } else {
            setColor(Color.parseColor("#BB0000"));
        }
    }

    public void setStale() {
        setProgress(0);
        setText(PluginResources.StringIds.dashdashdash);
    }

    public void setText(int text) {
        label.setText(text);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
