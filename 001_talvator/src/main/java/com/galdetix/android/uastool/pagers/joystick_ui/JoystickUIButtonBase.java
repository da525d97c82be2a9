/*
 * A base for joystick button panels. It reacts to settings and preference changes: it repositions
 * the panel and pushes the OSD background colour down through its view tree. On a settings change
 * it sets the panel margins from UIConstants on the UI thread. When the background colour
 * preference changes, it walks the views below itself. Joystick buttons only store the colour,
 * while other leaf views are tinted straight away.
 */
package com.galdetix.android.uastool.pagers.joystick_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;

public abstract class JoystickUIButtonBase extends JoystickUIBase
{
    private static final String TAG = "JoystickUIButtonBase";

    /**
     * Direction names shared by subclasses; none are used in this class.
     */
    protected static final String UP = "up";
    protected static final String DOWN = "down";
    protected static final String FORWARD = "forward";
    protected static final String BACKWARD = "backward";
    protected static final String YAW_RIGHT = "yawright";
    protected static final String YAW_LEFT = "yawleft";
    protected static final String PAN_RIGHT = "panright";
    protected static final String PAN_LEFT = "panleft";

    public JoystickUIButtonBase(Context context) { super(context); }

    public JoystickUIButtonBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JoystickUIButtonBase(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSettingsChanged(final UASItem item)
    {
        super.onSettingsChanged(item);

        // The map view's context is cast to an Activity so the layout change runs on the UI
        // thread, whatever thread delivered the settings change.
        Context ctx = MapView.getMapView().getContext();
        ((Activity)ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // This requires the panel's parent to be a RelativeLayout; the right margin is
                // always zero.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
                lp.setMargins(UIConstants.joystickButtonsLeftOffset, UIConstants.joystickButtonTopOffset, 0, UIConstants.joystickButtonsBottomOffset);
                invalidate();
            }
        });
    }

    // Recursively applies the tint color to the backgrounds of all leaf views
    protected void tintBackground(View v, int color)
    {
        if(v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup)v;
            for(int i = 0; i < vg.getChildCount(); i++)
            {
                tintBackground(vg.getChildAt(i), color);
            }
        }
        else if(v instanceof JoystickUIButton)
        {
            JoystickUIButton b = (JoystickUIButton)v;
            b.setBackgroundTintColor(color);
            return;
        }
        else if(color != 0)
        {
            Drawable drawable = v.getBackground();
            if(drawable == null)
            {
                GradientDrawable d = new GradientDrawable();
                d.setColor(color);
                v.setBackground(d);
                return;
            }
            else
            {
                // mutate keeps the tint off other views whose backgrounds share the same drawable
                // state.
                drawable.mutate().setTint(color);
                return;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Android can pass a null key, for example when the preferences are cleared, and a switch
        // on a null String would throw.
        if(key != null)
        {
            switch(key)
            {
                case "uastool.pref_osd_background_color":
                    // Color.parseColor throws IllegalArgumentException if the stored string is not
                    // a colour it can parse.
                    tintBackground(this, Color.parseColor(UiPrefManager.osdBackgroundColor));
                    break;
                default:
                    break;
            }
        }
    }
}
