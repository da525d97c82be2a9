/*
 * An image button used in the joystick UI that shows an on or off state. It tints its icon and
 * recolours the ring layer of its background. The fill colour for the ring must be stored with
 * setBackgroundTintColor before the view is attached, because onAttachedToWindow reads it.
 * setColor and setOn should only be called after attachment, since the ring drawable is looked up
 * there.
 */
package com.galdetix.android.uastool.pagers.joystick_ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class JoystickUIButton extends ImageButton
{
    public static final String TAG = "JoystickUIButton";

    protected LayerDrawable layerDrawable;
    protected GradientDrawable ringDrawable;
    /**
     * Written by reset and setOn; nothing else here reads it.
     */
    protected boolean on;
    /**
     * Only takes effect on the next attach; changing it later does not recolour an attached ring.
     */
    protected int backgroundTintColor;

    public JoystickUIButton(Context context)
    {
        super(context);
    }

    public JoystickUIButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JoystickUIButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void reset()
    {
        on = false;
    }

    public void showMessage(String m)
    {
        // In the layout editor there is no running tool to show a toast, so messages are dropped
        // there.
        if(!isInEditMode())
            UASToolDropDownReceiver.toast(m);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The casts require the background to be a LayerDrawable holding a GradientDrawable under
        // this layer id. Mutating first keeps colour changes from reaching other views that share
        // the same drawable state.
        layerDrawable = (LayerDrawable)getBackground().mutate();
        ringDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(PluginResources.ViewIds.joybutton_button);
        ringDrawable.setColor(backgroundTintColor);

    }

    public void setBackgroundTintColor(int color)
    {
        backgroundTintColor = color;
    }

    /**
     * This only changes the visuals and leaves the stored on flag untouched; setOn updates both.
     */
    public void setColor(boolean on)
    {
        if(on)
        {
            // MULTIPLY scales each icon pixel by the on colour, so white areas take that colour
            // and transparent areas stay clear.
            setColorFilter(UIConstants.onColor, PorterDuff.Mode.MULTIPLY);
            ringDrawable.setStroke(UIConstants.uiButtonStrokeFull, UIConstants.onColor);
        }
        else
        {
            clearColorFilter();
            ringDrawable.setStroke(UIConstants.uiButtonStrokeFull, UIConstants.enabledFullColor);
        }
    }

    public void setOn(boolean on)
    {
        this.on = on;
        setColor(on);
    }


}
