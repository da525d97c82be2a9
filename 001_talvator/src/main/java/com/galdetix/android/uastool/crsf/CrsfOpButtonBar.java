/*
 * Bottom bar that shows the armed state and flight mode of a CRSF vehicle item. refresh runs when
 * an item is set or the bar is bound; it compares the item's state with the current text and, only
 * when something differs, posts an update to the UI thread. A new flight mode also shows a toast
 * unless the mode view holds the "none operator" text. The mode status container is shown or
 * hidden from a UI preference, applied on attach and followed through a listener until detach.
 */
package com.galdetix.android.uastool.crsf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.plugin.PluginResources;

public class CrsfOpButtonBar extends ButtonBar {
    public static final String TAG = "CrsfOpButtonBar";
    private TextView armedText;
    private TextView modeText;
    private LinearLayout statusContainer;

    public CrsfOpButtonBar(Context context) {
        super(context);
    }

    public CrsfOpButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrsfOpButtonBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        super.setUASItem(uasItem);
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        // The cast assumes the bound item is a CrsfUASTool; any other type throws
        // ClassCastException, and a null item fails at isArmed.
        final CrsfUASTool uasItem = (CrsfUASTool) this.uasItem;
        final boolean isArmed = uasItem.isArmed();
        final String flightMode = uasItem.flightMode;
        final Context c = UASToolDropDownReceiver.getInstance().getPluginContext();
        // Both views are looked up in onAttachedToWindow, so a refresh before attach finds them
        // null.
        final TextView mt = getArmedTextView();
        final TextView mm = getModeTextView();
        final String armTxt = c.getString(PluginResources.StringIds.armed);
        final String disTxt = c.getString(PluginResources.StringIds.disarmed);

        boolean mode_changed = false;
        // A null flight mode never counts as a change; modeText and mm are the same view.
        if (flightMode != null && !flightMode.equals(mm.getText().toString())) {
            if (!c.getResources().getString(PluginResources.StringIds.video_ui_none_operator).equals(modeText.getText().toString()))
                UASToolDropDownReceiver.showTimedMessage(flightMode, Toast.LENGTH_LONG);
            mode_changed = true;
        }

        // Example: armed is true while the view shows the disarmed string, so an update is needed
        // even if the mode is unchanged.
        if ((isArmed && !armTxt.equals(mt.getText().toString())) || (!isArmed && !disTxt.equals(mt.getText().toString())))
            mode_changed = true;

        if (mode_changed) {
            // The text checks are repeated inside the posted task because the view may change
            // before it runs. When only the armed state changed, the mode text is still set, to an
            // empty value if flightMode is null.
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (isArmed && !armTxt.equals(mt.getText().toString())) {
                        mt.setText(armTxt);
                        mt.setTextColor(Color.GREEN);
                    } else if (!isArmed && !disTxt.equals(mt.getText().toString())){
                        mt.setText(disTxt);
                        mt.setTextColor(Color.RED);
                    }

                    mm.setText(flightMode);

                    CrsfOpButtonBar.this.invalidate();
                }
            });
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    public TextView getArmedTextView() {
        return armedText;
    }

    public TextView getModeTextView() {
        return modeText;
    }

    /**
     * Counts visible children plus one, e.g. three visible children give 4.
     */
    @Override
    public int getNumVisibleFull() {
        int vis = 1;
        for(int i = 0 ; i< getChildCount() ; i++) {
            if(getChildAt(i).getVisibility() == View.VISIBLE) {
                vis++;
            }
        }
        return vis;
    }

    /**
     * Reacts only to the mode-button key and reads the value from UiPrefManager, not from the
     * SharedPreferences passed in.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key == null)
                return;

            switch (key) {
                case "uastool.mavlink.pref_mode_button":
                    setButtonVisibility(statusContainer, UiPrefManager.modeButton ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        modeText = findViewById(PluginResources.ViewIds.bottom_op_crsf_mode_status);
        armedText = findViewById(PluginResources.ViewIds.bottom_op_crsf_status);
        statusContainer = findViewById(PluginResources.ViewIds.bottom_op_crsf_status_container);

        // Called directly once so the container's visibility matches the preference before any
        // change is reported.
        prefListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getPrefs(), "uastool.mavlink.pref_mode_button");
        UiPrefManager.addListener(prefListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiPrefManager.removeListener(prefListener);
    }
}
