/*
 * Shows the radio signal of the current UAS item as a badged strength icon and, optionally, as a
 * numeric RSSI text. update() pulls icon, RSSI and badge from the item only while the UI is locked
 * and the OSD is on, and caches each last value so drawables and text change only when the value
 * changes. updateVisibility() derives both views' visibility from the item's signal info and
 * UiPrefManager flags, and the preference listener re-runs it when the RSSI display mode changes.
 * Long presses write that mode, and taps open the radio status. onFinishInflate must bind the
 * views and the first drawable before any update runs.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import talvator.UASTool.NavButtonDrawable;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.coremap.log.Log;

/**
 * Signal strength widget for the default video UI. Displays an icon based on the strength
 * of the radio signal as well as the numeric value from the radio provider.
 */
public class SignalWidget extends VideoWidget {
    public static final String TAG = "SignalWidget";
    /**
     * Resource id of the drawable now in signalIcon; updateIcon compares against it so a new
     * drawable is built only when the level changes.
     */
    private int    iconResId;
    /**
     * Badge character last applied; it is copied onto each new drawable so an icon swap keeps the
     * badge.
     */
    private char   badgeChar;
    /**
     * RSSI last written to rssiText; updateRssi skips setText when the new reading matches it.
     */
    private int rssiValue;

    private ImageView signalIcon; // icon to indicate current signal strength
    private TextView rssiText; // rssi value from radio provider
    /**
     * Drawable shown by signalIcon: updateIcon replaces it, and updateBadge changes it in place.
     */
    private NavButtonDrawable signalDrawable;

    public SignalWidget(Context context) {
        super(context);
    }

    public SignalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registered through UiPrefManager only while attached; only the RSSI mode key triggers a
     * visibility recompute.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = (SharedPreferences p, @Nullable String k) -> {
        if ("uastool.pref_rssi_mode".equals(k)) {
            updateVisibility();
        }
    };

    /**
     * A long press on the icon switches to numeric mode and shows the text, while one on the text
     * switches back to icon mode and hides it. The view is changed at once because apply() writes
     * the preference asynchronously.
     */
    private final View.OnLongClickListener longClickListener = view -> {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        if (view == signalIcon) {
            edit.putString("uastool.pref_rssi_mode", "rssi");
            rssiText.setVisibility(View.VISIBLE);
        } else if (view == rssiText){
            edit.putString("uastool.pref_rssi_mode", "icon");
            rssiText.setVisibility(View.GONE);
        }
        edit.apply();
        // Returning true keeps Android from also delivering a click for the same press.
        return true; // Consume the event
    };

    /**
     * A tap opens radio status only for an item whose signal is not lost and whose radio id is
     * positive; an id of 0 or below opens nothing.
     */
    private final View.OnClickListener clickListener = view -> {
        UASItem item = uasItem;
        if (item != null && !item.isSignalLost()) {
            int radioId = item.getRadioId();
            if (radioId > 0) {
                UASToolDropDownReceiver.getInstance().showRadioStatus(radioId, item);
            }
        }
    };

    /**
     * -255 goes through updateRssi, which shows it as a number or as the dash placeholder
     * depending on RadioDiscovery.isValidSignal. The icon is forced visible and the text hidden.
     */
    private void showNoSignal() {
        updateRssi(-255);
        signalIcon.setVisibility(View.VISIBLE);
        rssiText.setVisibility(View.GONE);
        updateIcon(PluginResources.Drawables.signal_0);
    }

    /**
     * When the badge changes, it is set on the existing drawable, and the drawable is re-set on
     * the view so it redraws.
     */
    private void updateBadge(char badgeChar) {
        if (this.badgeChar != badgeChar) {
            Log.d(TAG, "updateBadgeChar");
            signalDrawable.setBadgeChar(badgeChar);
            this.badgeChar = badgeChar;
            signalIcon.setImageDrawable(signalDrawable);
        }
    }

    /**
     * Each level change builds a fresh drawable that carries the current badge and a blur radius
     * of 5.
     */
    private void updateIcon(int resId) {

        if (iconResId != resId) {
            Log.d(TAG, "updating Image");
            signalDrawable = new NavButtonDrawable(getContext(), resId);
            signalDrawable.setBadgeChar(badgeChar);
            iconResId = resId;
            signalDrawable.setBlurRadius(5.0f);
            signalIcon.setImageDrawable(signalDrawable);
        }
    }

    /**
     * A reading of -67 that RadioDiscovery accepts becomes the text "-67", and a rejected one
     * becomes the dash placeholder.
     */
    private void updateRssi(int rssi) {
        if (rssiValue != rssi) {
            Log.d(TAG, "updateRSSI");
            if (RadioDiscovery.isValidSignal(rssi)) {
                rssiText.setText(String.format("%d", rssi));
            } else {
                rssiText.setText(PluginResources.StringIds.dashdashdash);
            }
            rssiValue = rssi;
        }
    }

    @Override
    public void setUasItem(UASItem uasItem) {
        super.setUasItem(uasItem);
        // Visibility is settled before update() so the views match the new item's signal info.
        updateVisibility();
        // always perform update after uas change
        update();
    }

    @Override
    public void update() {
        super.update();
        // All four conditions must hold; otherwise nothing is refreshed and the views keep their
        // last values.
        if (UiPrefManager.uiLocked && UiPrefManager.osdOn && uasItem != null && uasItem.hasSignalInfo()) {
            if (uasItem.isSignalLost()) {
                showNoSignal();
            } else {
                updateIcon(uasItem.getSignalIconResId(false));
                updateRssi(uasItem.getRssi());
                updateBadge(uasItem.getSignalBadgeChar());
            }
        }
    }

   public void updateVisibility() {
        UASItem item = uasItem;
        // The text needs everything the icon needs plus rssiMode "rssi". The change is posted to
        // the view's queue, and the current-visibility check skips posting when nothing changes.
        int vis2 = item != null && item.hasSignalInfo() && UiPrefManager.uiLocked && UiPrefManager.osdOn && UiPrefManager.rssiMode.equals("rssi") ? View.VISIBLE : View.GONE;
        if (rssiText.getVisibility() != vis2) {
            final int visibility = vis2;
            post(new Runnable() {
                @Override
                public void run() {
                    rssiText.setVisibility(visibility);
                }
            });
        }
       // Icon visibility ignores rssiMode, so in "rssi" mode the icon and the number are both
       // shown.
       int vis1 = item != null && item.hasSignalInfo() && UiPrefManager.uiLocked && UiPrefManager.osdOn ? View.VISIBLE : View.GONE;
       if (signalIcon.getVisibility() != vis1) {
           final int visibility = vis1;
           post(new Runnable() {
               @Override
               public void run() {
                   signalIcon.setVisibility(visibility);
               }
           });
       }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens only while attached, so a detached widget gets no preference callbacks.
        UiPrefManager.addListener(prefListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiPrefManager.removeListener(prefListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A level-0 drawable exists from inflation, so updateBadge has a drawable before the first
        // updateIcon.
        signalDrawable = new NavButtonDrawable(getContext(), PluginResources.Drawables.signal_0);
        signalIcon = findViewById(PluginResources.ViewIds.top_uas_signalstrength);
        rssiText = findViewById(PluginResources.ViewIds.top_uas_signal_text);
        // Tapping either view opens the same radio status.
        rssiText.setOnClickListener(clickListener);
        signalIcon.setOnClickListener(clickListener);
        // Long click toggles between signal strength icon and text
        signalIcon.setOnLongClickListener(longClickListener);
        rssiText.setOnLongClickListener(longClickListener);
    }
}
