package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Labels submenu of the more menu: which texts are drawn on the video beside the reticle. Each
 * toggle is a stored preference; long press flips it.
 */
public class LabelsMenu extends PluginMenuBase {

    /** Preference keys and item texts, in display order. */
    private static final String[][] LABELS = {
            {"uastool.pref_ui_show_reticle_range", "Reticle Range"},
            {"uastool.pref_ui_show_reticle_msl", "Reticle Altitude (MSL)"},
            {"uastool.pref_ui_show_reticle_coordinate", "Reticle Coordinate"},
            {"uastool.pref_ui_show_video_info", "Video Information"},
    };

    public LabelsMenu(PluginMenuBase parent) {
        super(parent);
    }

    private ToggleMenuItem createItem(final String key, String text) {
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        final ToggleMenuItem item = new ToggleMenuItem();
        item.text = text;
        item.setBooleanValue(prefs.getBoolean(key, true));
        item.onLongClick = new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(key, item.getBooleanValue()).apply();
            }
        };
        return item;
    }

    @Override
    public void setContainer(MoreMenuContainer c) {
        super.setContainer(c);
        title = getString(PluginResources.StringIds.more_menu_labels);
        items.clear();
        for (String[] label : LABELS)
            items.add(createItem(label[0], label[1]));
    }
}
