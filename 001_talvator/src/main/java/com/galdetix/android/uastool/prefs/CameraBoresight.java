/*
 * A video overlay widget for adjusting the camera's heading, pitch and altitude offsets, using
 * plus/minus buttons or an edit dialog. onAttachedToWindow looks up the views, builds one
 * SettingsItem per offset and wires its buttons. Every change goes through refreshUi, which posts
 * a text refresh to the view's queue and immediately copies the three values into uasItem when one
 * is attached. Held buttons repeat through one Handler and a single activeRepeater. Detaching
 * cancels pending repeats and writes the offsets to shared preferences.
 */
package com.galdetix.android.uastool.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.Defaults;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.conversions.Span;

public class CameraBoresight extends VideoWidget
{
    private EditText headingEdit;
    private EditText altitudeEdit;
    private TextView altitudeUnits;

    private EditText pitchEdit;

    /**
     * These stay null until onAttachedToWindow builds them, so refreshUi and savePreferences both
     * require that attach has already run.
     */
    private SettingsItem headingOffset, altitudeOffset, pitchOffset;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view; it is
     * used only to time button repeats.
     */
    private final Handler handler = new Handler();
    public static final String TAG = "CameraBoresight";

    private Span distanceSpan;
    /**
     * The one repeat currently scheduled across all six plus/minus buttons. A new press cancels it
     * before starting its own.
     */
    private RepeatRunnable activeRepeater;

    public CameraBoresight(Context context) {
        super(context);
    }

    public CameraBoresight(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CameraBoresight(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private interface Action
    {
        void invoke();
    }

    /**
     * Runs the action once on press, then repeats it while the button is held.
     */
    private View.OnTouchListener createTouchListener(final Action repeatAction)
    {
        // A press runs the action at once and schedules the repeater for 500 ms later;
        // RepeatRunnable then reschedules itself every 100 ms. Holding a button for one second
        // therefore gives one immediate step plus about six repeats (at roughly 500, 600, … 1000
        // ms).
        return new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Stops a repeat still running from an earlier press, for example one on a
                        // different button, so only one action ever auto-repeats.
                        if (activeRepeater != null)
                        {
                            handler.removeCallbacks(activeRepeater);
                        }
                        repeatAction.invoke();
                        activeRepeater = new RepeatRunnable(repeatAction);
                        handler.postDelayed(activeRepeater, 500);
                        return true;
                    // Releasing or cancelling the touch both stop the repeat and clear the field,
                    // so the next press starts fresh.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (activeRepeater != null)
                        {
                            handler.removeCallbacks(activeRepeater);
                            activeRepeater = null;
                        }
                        return true;
                }
                // Any other action, such as ACTION_MOVE, falls through here: it calls performClick
                // and reports the event as unhandled.
                v.performClick();
                return false;
            }
        };
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getCustomLayoutFullWrapHeight();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //-----------close button------------------------------------------------------------------//
        final ImageButton closeButton = findViewById(PluginResources.ViewIds.camera_boresight_exit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this widget, identified by its layout resource.
                closeWidget(PluginResources.Layout.video_ui_camera_boresight);
            }
        });

        //--------altitude------------------------------------------------------------------------//
        altitudeUnits = findViewById(PluginResources.ViewIds.camera_boresight_altitude_units);
        altitudeEdit = findViewById(PluginResources.ViewIds.camera_boresight_altitude_offset);
        altitudeEdit.setSelectAllOnFocus(true);

        altitudeOffset = new SettingsItem();
        altitudeOffset.itemType = SettingsItem.ItemType.ALT;
        // The altitude item is typed ALT, which lets SettingsAdapter.formatUnits give the units
        // text shown in altitudeUnits.
        altitudeOffset.setDoubleValue(Defaults.getDefaultAltitude());
        altitudeOffset.label = "Altitude Offset";
        // Runs when the item's value changes, for example from the edit dialog. A
        // NumberFormatException raised while refreshUi reads the value becomes a toast instead of
        // propagating. Heading and pitch use the same listener below.
        altitudeOffset.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onChanged(SettingsItem settingsItem)
            {
                try
                {
                    refreshUi();
                }
                catch (NumberFormatException exc)
                {
                    UASToolDropDownReceiver.showToast("Invalid input");
                }

            }
        };

        altitudeEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the shared edit dialog; the entered value comes back through
                // altitudeOffset.listener.
                SettingsAdapter.showEditDialog(altitudeOffset);
            }
        });


        final ImageButton altPlus = findViewById(
                PluginResources.ViewIds.camera_boresight_altitude_plus);
        altPlus.setOnTouchListener(createTouchListener(new Action()
        {
            @Override
            public void invoke()
            {
                // Steps the offset and at once pushes it to the text fields and uasItem. This
                // action repeats while the button is held.
                altitudeOffset.applyIncrement();
                refreshUi();
            }
        }));

        final ImageButton altMinus = findViewById(
                PluginResources.ViewIds.camera_boresight_altitude_minus);
        altMinus.setOnTouchListener(createTouchListener(new Action()
        {
            @Override
            public void invoke()
            {
                altitudeOffset.applyDecrement();
                refreshUi();
            }
        }));

        //----------heading-----------------------------------------------------------------------//

        headingEdit = findViewById(
                PluginResources.ViewIds.camera_boresight_heading_offset);
        headingEdit.setSelectAllOnFocus(true);

        headingOffset = new SettingsItem();
        // Heading and pitch set scale to 0.1 and use the NUMBER type; altitude leaves scale at its
        // default.
        headingOffset.scale = .1f;
        headingOffset.itemType = SettingsItem.ItemType.NUMBER;
        headingOffset.setDoubleValue(Defaults.getDefaultHeading());
        headingOffset.label = "Heading Offset";
        headingOffset.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onChanged(SettingsItem settingsItem)
            {
                try
                {
                    refreshUi();
                }
                catch (NumberFormatException exc)
                {
                    UASToolDropDownReceiver.showToast("Invalid input");
                }
            }
        };

        headingEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsAdapter.showEditDialog(headingOffset);
            }
        });


        final ImageButton headingMinus = findViewById(PluginResources.ViewIds.camera_boresight_heading_minus);
        headingMinus.setOnTouchListener(createTouchListener(new Action()
        {
            @Override
            public void invoke()
            {
                headingOffset.applyDecrement();
                refreshUi();
            }
        }));

        final ImageButton headingPlus = findViewById(PluginResources.ViewIds.camera_boresight_heading_plus);
        headingPlus.setOnTouchListener(createTouchListener(new Action()
        {
            @Override
            public void invoke()
            {
                headingOffset.applyIncrement();
                refreshUi();
            }
        }));

        //----------pitch-----------------------------------------------------------------------//



        pitchEdit = findViewById(PluginResources.ViewIds.camera_boresight_pitch_offset);
        pitchEdit.setSelectAllOnFocus(true);

        pitchOffset = new SettingsItem();
        pitchOffset.scale = .1f;
        pitchOffset.itemType = SettingsItem.ItemType.NUMBER;
        pitchOffset.setDoubleValue(Defaults.getDefaultPitch());
        pitchOffset.label = "Pitch Offset";
        pitchOffset.listener = new SettingsItem.ItemListener()
        {
            @Override
            public void onChanged(SettingsItem settingsItem)
            {
                try
                {
                    refreshUi();
                }
                catch (NumberFormatException exc)
                {
                    UASToolDropDownReceiver.showToast("Invalid input");
                }
            }
        };

        pitchEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsAdapter.showEditDialog(pitchOffset);
            }
        });


        final ImageButton pitchMinus = findViewById(
                PluginResources.ViewIds.camera_boresight_pitch_minus);
        pitchMinus.setOnTouchListener(createTouchListener(new Action()
        {
            @Override
            public void invoke()
            {
                pitchOffset.applyDecrement();
                refreshUi();
            }
        }));

        final ImageButton pitchPlus = findViewById(PluginResources.ViewIds.camera_boresight_pitch_plus);
        pitchPlus.setOnTouchListener(createTouchListener(new Action()
        {
            @Override
            public void invoke()
            {
                pitchOffset.applyIncrement();
                refreshUi();
            }
        }));


        // Initial sync, so the fields show the default offsets and uasItem, if already set,
        // receives them.
        refreshUi();
    }

    /**
     * The text updates are posted, so they run later on the view's message queue. The uasItem
     * update below happens right away on the calling thread.
     */
    private void refreshUi()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                headingEdit.setText(SettingsAdapter.formatValue(headingOffset));
                pitchEdit.setText(SettingsAdapter.formatValue(pitchOffset));
                altitudeEdit.setText(SettingsAdapter.formatValue(altitudeOffset));
                altitudeUnits.setText(SettingsAdapter.formatUnits(altitudeOffset));
            }
        });

        // uasItem is null when the widget is shown before being bound; attachUasItem calls
        // refreshUi again so the values still arrive.
        if (uasItem != null)
        {
            uasItem.setHeadingOffset(headingOffset.getDoubleValue());
            uasItem.setAltitudeOffset(altitudeOffset.getDoubleValue());
            uasItem.setPitchOffset(pitchOffset.getDoubleValue());
        }

    }

    @Override
    public void attachUasItem(UASItem uasItem)
    {
        super.attachUasItem(uasItem);
        // shown before it is bound (showDrawer), the offsets it shows reach the item only now
        refreshUi();
    }

    /**
     * Stores all three offsets as floats under fixed uastool.pref_camera_boresight_* keys. apply()
     * writes them asynchronously.
     */
    public void savePreferences()
    {
        SharedPreferences.Editor editor = UASToolDropDownReceiver.getPreferences().edit();
        editor.putFloat("uastool.pref_camera_boresight_heading_offset", headingOffset.getFloatValue());
        editor.putFloat("uastool.pref_camera_boresight_altitude_offset", altitudeOffset.getFloatValue());
        editor.putFloat("uastool.pref_camera_boresight_pitch_offset", pitchOffset.getFloatValue());
        editor.apply();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback, including a running RepeatRunnable, so a
        // button held during detach stops stepping.
        handler.removeCallbacksAndMessages(null);
        savePreferences();
    }

    /**
     * Unlike attachUasItem, this only sets the field; the offsets reach the item on the next
     * refreshUi.
     */
    public void setUasitem(UASItem item){
        this.uasItem = item;
    }

    /**
     * Runs its action and re-posts itself every 100 ms until the touch listener or
     * onDetachedFromWindow removes it.
     */
    private class RepeatRunnable implements Runnable
    {
        private final Action action;

        public RepeatRunnable(Action action)
        {
            this.action = action;
        }

        @Override
        public void run()
        {
            action.invoke();

            handler.postDelayed(this, 100);
        }
    }
}
