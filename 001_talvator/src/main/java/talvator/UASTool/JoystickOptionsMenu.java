/*
 * Menu of two boolean switches, halfscreen and fade, each mirrored to a shared preference.
 * setContainer rebuilds both items, reading their current preference values, and a long click
 * stores an item's value back. onSharedPreferenceChanged refreshes the matching item, so it must
 * only run after setContainer has created both items.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;

public class JoystickOptionsMenu extends PluginMenuBase {

    PluginMenuItem fadeItem;
    PluginMenuItem halfscreenItem;

    public JoystickOptionsMenu(PluginMenuBase parent) {
        super(parent);
    }

    private PluginMenuItem createFadeItem() {
        fadeItem = new PluginMenuItem();
        fadeItem.text = "Fade Joysticks";
        fadeItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                // Writes whatever value the item holds when the long click runs; apply saves
                // asynchronously.
                UASToolDropDownReceiver.getSharedPrefs().edit()
                        .putBoolean("uastool.pref_ui_joystick_fade", fadeItem.getBooleanValue())
                        .apply();
            }
        };
        refreshFade();
        return fadeItem;
    }

    private PluginMenuItem createHalfscreenItem() {
        halfscreenItem = new PluginMenuItem();
        // Reads the container's context, so this needs setContainer's super call to have run
        // first.
        halfscreenItem.text = container.getContext().getString(
                com.galdetix.android.uastool.plugin.PluginResources.StringIds.more_menu_joysticks_in_halfscreen);
        halfscreenItem.onLongClick = new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit()
                        .putBoolean("uastool.pref_ui_joystick_in_halfscreen", halfscreenItem.getBooleanValue())
                        .apply();
            }
        };
        refreshHalfscreen();
        return halfscreenItem;

    }

    private void refreshFade() {
       // Fade defaults to on when the preference has never been saved.
       fadeItem.setBooleanValue(UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_joystick_fade", true));
    }

    private void refreshHalfscreen() {
        // Halfscreen defaults to off when the preference has never been saved.
        halfscreenItem.setBooleanValue(UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_joystick_in_halfscreen", false));
    }

    @Override
    public void setContainer(MoreMenuContainer container) {
        super.setContainer(container);
        this.title = "D-Pad Options";
        // Clearing first keeps repeated calls from adding the items twice; halfscreen is listed
        // above fade.
        this.items.clear();
        this.items.add(createHalfscreenItem());
        this.items.add(createFadeItem());

    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Null keys and keys for other preferences are ignored.
        if (key == null)
            return;
        if (key.equals("uastool.pref_ui_joystick_fade")) {
            this.refreshFade();
            return;
        }
        if (key.equals("uastool.pref_ui_joystick_in_halfscreen")) {
            this.refreshHalfscreen();
            return;
        }

    }
}
