package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.pagers.video_ui.AttitudeIndicatorOverlay;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;

/**
 * Options of the full-screen attitude indicator: which attitude it shows (aircraft or camera) and
 * how it is drawn. The checked item of each group is the stored choice; picking one stores it.
 */
public class FullscreenAttitudeAction extends PluginMenuBase {
    static final String PREF_SOURCE = "uastool.full_view_attitude_indicator_source";
    static final String PREF_MODE = "uastool.full_view_attitude_indicator_mode";

    public FullscreenAttitudeAction(PluginMenuBase parent) {
        super(parent);
    }

    private ToggleMenuItem createChoice(final String key, final String value, String text, String current) {
        final ToggleMenuItem item = new ToggleMenuItem();
        item.text = text;
        item.setBooleanValue(value.equals(current));
        Runnable select = new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.getSharedPrefs().edit().putString(key, value).apply();
                refreshItems();
                container.notifyDataChanged();
            }
        };
        item.onClick = select;
        item.onLongClick = select;
        return item;
    }

    private void refreshItems() {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        String source = prefs.getString(PREF_SOURCE, PrefDefaults.ATTITUDE_INDICATOR_SOURCE);
        String mode = prefs.getString(PREF_MODE, PrefDefaults.DEFAULT_ATTITUDE_INDICATOR_MODE);
        items.clear();
        for (AttitudeIndicatorOverlay.AttitudeSource s : AttitudeIndicatorOverlay.AttitudeSource.values())
            items.add(createChoice(PREF_SOURCE, s.name(), "Source: " + s.name(), source));
        for (AttitudeIndicatorOverlay.IndicatorMode m : AttitudeIndicatorOverlay.IndicatorMode.values())
            items.add(createChoice(PREF_MODE, m.name(), "Mode: " + m.name(), mode));
    }

    @Override
    public void setContainer(MoreMenuContainer c) {
        super.setContainer(c);
        title = getString(PluginResources.StringIds.more_menu_fullscreen_attitude_indicator);
        refreshItems();
    }
}
