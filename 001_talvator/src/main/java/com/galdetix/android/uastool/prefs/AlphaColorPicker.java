/*
 * Builds a colour picker in code with four 0–255 sliders for red, green, blue and alpha, next to a
 * preview swatch, and returns the chosen ARGB colour. buildLayout sets each slider from the
 * channels of the starting colour and wires every slider to updatePreview. updatePreview combines
 * all four slider positions and repaints the swatch; getColor combines them the same way, so the
 * preview always matches the returned value. The swatch sits over a drawable that lets
 * transparency show through. That drawable is fetched through
 * UASToolDropDownReceiver.getInstance(), so the receiver instance must exist before a picker is
 * built.
 */
package com.galdetix.android.uastool.prefs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class AlphaColorPicker extends LinearLayout {

    /**
     * One maximum for all four sliders. It equals the 8-bit range Color.argb takes per channel, so
     * slider positions map straight to channel values without scaling.
     */
    private static final int MAX_PROGRESS = 255;

    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;
    private SeekBar alphaSeekBar;
    private RelativeLayout previewView;


    /**
     * Reads the colour live from the sliders instead of a stored field, so it reflects their
     * current positions. For example, A=127, R=255, G=0, B=0 gives 0x7FFF0000, a half-transparent
     * red.
     */
    public final int getColor()
    {
        return Color.argb(alphaSeekBar.getProgress(), redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
    }

    public AlphaColorPicker(Context context)
    {
        super(context);
        // The default start colour is white with alpha 127, which is roughly half transparent.
        buildLayout(Color.argb(127, 255, 255, 255));
    }

    public AlphaColorPicker(Context context, int color)
    {
        super(context);
        buildLayout(color);
    }

    /**
     * The root is a horizontal row. Its width is split by weight: a column of four labelled
     * sliders gets three quarters and the preview gets one quarter. Each slider's starting
     * position is set before its listener is attached, so no updatePreview call fires while the
     * view is being built. That matters because previewView, which updatePreview repaints, is only
     * created near the end of this method.
     */
    private void buildLayout(int color)
    {
        setOrientation(VERTICAL);
        // Fixed width of 550 pixels (these layout params are in pixels); the height wraps the
        // content.
        setLayoutParams(new LayoutParams(550, ViewGroup.LayoutParams.WRAP_CONTENT));


        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 10, 10);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);


        RelativeLayout inputLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A zero width plus a weight makes the row share its width by weight: .75 here against .25
        // for the preview.
        linearLayoutParams.weight = .75f;
        inputLayout.setLayoutParams(linearLayoutParams);


        LinearLayout slidersLayout = new LinearLayout(getContext());
        slidersLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        slidersLayout.setOrientation(VERTICAL);

        LinearLayout redLayout = new LinearLayout(getContext());
        LayoutParams linearLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10-pixel bottom margin separates each slider row from the next; the green, blue and
        // alpha rows repeat it.
        linearLP.setMargins(0, 0, 0, 10);
        redLayout.setLayoutParams(linearLP);
        redLayout.setGravity(Gravity.CENTER);
        redLayout.setOrientation(HORIZONTAL);

        TextView redText = new TextView(getContext());
        redText.setText("R");

        redSeekBar = new SeekBar(getContext());
        redSeekBar.setMax(MAX_PROGRESS);
        // Color.red extracts a 0–255 channel value, which always fits within MAX_PROGRESS.
        redSeekBar.setProgress(Color.red(color));
        LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        redSeekBar.setLayoutParams(layoutParams1);
        // Each listener repaints the preview from all four bars, not only from its own channel.
        // The green, blue and alpha listeners below do the same.
        redSeekBar.setOnSeekBarChangeListener(new SeekBarListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                updatePreview();
            }
        });

        redLayout.addView(redText);
        redLayout.addView(redSeekBar);


        LinearLayout greenLayout = new LinearLayout(getContext());
        LayoutParams linearLP2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLP2.setMargins(0, 0, 0, 10);
        greenLayout.setLayoutParams(linearLP2);
        greenLayout.setGravity(Gravity.CENTER);
        greenLayout.setOrientation(HORIZONTAL);

        TextView greenText = new TextView(getContext());
        greenText.setText("G");


        greenSeekBar = new SeekBar(getContext());
        greenSeekBar.setMax(MAX_PROGRESS);
        greenSeekBar.setProgress(Color.green(color));
        LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        greenSeekBar.setLayoutParams(layoutParams2);
        greenSeekBar.setOnSeekBarChangeListener(new SeekBarListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                updatePreview();
            }
        });

        greenLayout.addView(greenText);
        greenLayout.addView(greenSeekBar);


        LinearLayout blueLayout = new LinearLayout(getContext());
        LayoutParams linearLP3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLP3.setMargins(0, 0, 0, 10);
        blueLayout.setLayoutParams(linearLP3);
        blueLayout.setGravity(Gravity.CENTER);
        blueLayout.setOrientation(HORIZONTAL);

        TextView blueText = new TextView(getContext());
        blueText.setText("B");

        blueSeekBar = new SeekBar(getContext());
        blueSeekBar.setMax(MAX_PROGRESS);
        blueSeekBar.setProgress(Color.blue(color));
        LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        blueSeekBar.setLayoutParams(layoutParams3);

        blueSeekBar.setOnSeekBarChangeListener(new SeekBarListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                updatePreview();
            }
        });

        blueLayout.addView(blueText);
        blueLayout.addView(blueSeekBar);


        LinearLayout alphaLayout = new LinearLayout(getContext());
        LayoutParams linearLP4 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLP4.setMargins(0, 0, 0, 10);
        alphaLayout.setLayoutParams(linearLP4);
        alphaLayout.setGravity(Gravity.CENTER);
        alphaLayout.setOrientation(HORIZONTAL);

        TextView alphaText = new TextView(getContext());
        alphaText.setText("A");

        alphaSeekBar = new SeekBar(getContext());
        alphaSeekBar.setMax(MAX_PROGRESS);
        alphaSeekBar.setProgress(Color.alpha(color));
        LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        alphaSeekBar.setLayoutParams(layoutParams4);


        alphaSeekBar.setOnSeekBarChangeListener(new SeekBarListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                updatePreview();
            }
        });

        alphaLayout.addView(alphaText);
        alphaLayout.addView(alphaSeekBar);


        // Rows are stacked top to bottom in the order R, G, B, A.
        slidersLayout.addView(redLayout);
        slidersLayout.addView(greenLayout);
        slidersLayout.addView(blueLayout);
        slidersLayout.addView(alphaLayout);


        inputLayout.addView(slidersLayout);
        linearLayout.addView(inputLayout);


        RelativeLayout preview = new RelativeLayout(getContext());
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayoutParams.weight = .25f;
        previewLayoutParams.setMargins(5, 5, 5, 5);
        preview.setLayoutParams(previewLayoutParams);

        FrameLayout backPreview = new FrameLayout(getContext());
        backPreview.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The drawable is resolved with the receiver's context rather than getContext(). This line
        // throws NullPointerException if UASToolDropDownReceiver.getInstance() returns null.
        backPreview.setBackground(ContextCompat.getDrawable(
                UASToolDropDownReceiver.getInstance().getContext(),
                PluginResources.Drawables.alpha_back));

        preview.addView(backPreview);




        // previewView is a child of backPreview, so the backing drawable shows through wherever
        // alpha is below 255.
        previewView = new RelativeLayout(getContext());
        LinearLayout.LayoutParams previewViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        previewView.setLayoutParams(previewViewParams);
        // Painted directly with the start colour, because no slider listener has fired yet.
        previewView.setBackgroundColor(color);

        backPreview.addView(previewView);


        linearLayout.addView(preview);

        this.addView(linearLayout);

    }

    /**
     * Uses the same channel order as getColor, so the swatch and the returned value stay
     * identical.
     */
    private void updatePreview()
    {
        previewView.setBackgroundColor(Color.argb(alphaSeekBar.getProgress(), redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress()));
    }


    /**
     * Supplies empty start and stop tracking callbacks, so each slider listener above only has to
     * override onProgressChanged.
     */
    private static abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    }



}
