package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.pagers.joystick_ui.JoystickUIBase;

/** UAS tool More Menu "structure"
 */

public class DualStickMoreMenu extends PluginMenuBase {

    PluginMenuItem halfScreenItem;
    PluginMenuItem fadeItem;
    PluginMenuItem stickyItem;
    PluginMenuItem editJoysticksItem;
    PluginMenuItem hintsItem;
    PluginMenuItem mirrorItem;

    public DualStickMoreMenu(PluginMenuBase parent) {
        super(parent);
    }

    private PluginMenuItem createEditJoysticksItem() {
        editJoysticksItem = new PluginMenuItem();
        // Reads from container, so this must run only after setContainer has stored it.
        editJoysticksItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_edit_joysticks);

        // Needs editJoysticksItem assigned above, because it dereferences the field.
        updateEditJoysticksState();

        editJoysticksItem.onClick =  new Runnable() {
            @Override
            public void run() {
                // The menu is hidden before edit mode starts, so the screen press moves joysticks
                // rather than hitting the menu.
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.showToast("Press the screen to move joysticks");

                UASToolDropDownReceiver.getInstance().getMainPager().getOperatorControlFragment().<JoystickUIBase>getJoystickUI().setEditMode(true);
            }
        };

        return editJoysticksItem;
    }

    private PluginMenuItem createFadeItem() {
        fadeItem = new PluginMenuItem();
        fadeItem.text = "Fade Joysticks";

        // Stores the item's current boolean value under the same key refreshFadeState reads.
        fadeItem.onLongClick =  new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_ui_joystick_fade", fadeItem.getBooleanValue()).apply();
            }
        };

        // Runs after the field is assigned, because it dereferences fadeItem; an unset preference
        // shows as on.
        refreshFadeState();

        return fadeItem;
    }

    private PluginMenuItem createHalfScreenItem() {
        halfScreenItem = new PluginMenuItem();
        halfScreenItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_joysticks_in_halfscreen);

        halfScreenItem.onLongClick =  new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_ui_joystick_in_halfscreen", halfScreenItem.getBooleanValue()).apply();
            }
        };

        // An unset preference shows as off.
        refreshHalfScreenState();

        return halfScreenItem;
    }

    private PluginMenuItem createMirrorItem() {
        mirrorItem = new PluginMenuItem();
        mirrorItem.text = "Mirror Physical Sticks";

        mirrorItem.onLongClick =  new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_ui_joystick_mirror_physical_sticks", mirrorItem.getBooleanValue()).apply();
            }
        };

        refreshMirrorState();

        return mirrorItem;
    }

    private PluginMenuItem createHintsItem() {
        hintsItem = new PluginMenuItem();
        hintsItem.text = "Show Hints";

        hintsItem.onLongClick =  new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_joystick_virtual_show_hints", hintsItem.getBooleanValue()).apply();
            }
        };

        // An unset preference shows as on, like fade; the other toggles default to off.
        refreshHintsState();

        return hintsItem;
    }

    private PluginMenuItem createStickyItem() {
        stickyItem = new PluginMenuItem();
        stickyItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_edit_stickythrottle);

        stickyItem.onLongClick =  new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.pref_ui_sticky_joystick", stickyItem.getBooleanValue()).apply();
            }
        };

        refreshStickyState();

        return stickyItem;
    }

    private void updateEditJoysticksState() {
        editJoysticksItem.setVisible(isDualStickActive());
    }

    private void refreshFadeState() {
        boolean b = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_joystick_fade", true);
        fadeItem.setBooleanValue(b);
    }

    private void refreshHalfScreenState() {
        boolean b = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_joystick_in_halfscreen", false);
        halfScreenItem.setBooleanValue(b);
    }

    private void refreshMirrorState() {
        boolean b = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_joystick_mirror_physical_sticks", false);
        mirrorItem.setBooleanValue(b);
    }

    private void refreshHintsState() {
        boolean b = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_joystick_virtual_show_hints", true);
        hintsItem.setBooleanValue(b);
    }

    private void refreshStickyState() {
        boolean b = UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_sticky_joystick", false);
        stickyItem.setBooleanValue(b);
    }

    /**
     * All conditions must hold; a null source yields false before any call is made on it.
     */
    private boolean isDualStickActive() {
        return (source != null) &&
                source.isConnected() &&
                source.isControllable() &&
                source.supportsJoysticks() &&
                (VideoOverlaysMenu.getJoystickVirtualType() == JoystickUIBase.VirtualType.DUALSTICKS);
    }

    @Override
    public void setContainer(MoreMenuContainer container) {
        super.setContainer(container);

        // Set after super.setContainer, so this title is the one that stays.
        title = "Dual Stick Options";

        // Cleared so a repeated setContainer rebuilds the list instead of adding duplicate
        // entries.
        items.clear();

        // The edit item is added only when a joystick UI exists, because its click handler calls
        // setEditMode on it.
        if (UASToolDropDownReceiver.getInstance().getMainPager().getOperatorControlFragment().getJoystickUI() != null)
            items.add(createEditJoysticksItem());

        items.add(createHalfScreenItem());
        items.add(createHintsItem());
        items.add(createFadeItem());
        items.add(createMirrorItem());
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key names no single preference, so nothing is refreshed.
        if (key == null) {
            return;
        }
        switch (key) {
            // A change of virtual joystick type can show or hide the edit item.
            case "uastool.pref_joystick_virtual_type":
                if (editJoysticksItem != null)
                    updateEditJoysticksState();
                break;
            case "uastool.pref_ui_joystick_fade":
                refreshFadeState();
                break;
            case "uastool.pref_ui_sticky_joystick":
                if (stickyItem != null)
                    refreshStickyState();
                break;
            case "uastool.pref_ui_joystick_in_halfscreen":
                refreshHalfScreenState();
                break;
            case "uastool.pref_joystick_virtual_show_hints":
                refreshHintsState();
                break;
        }
    }
}
