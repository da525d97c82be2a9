/*
 * Builds a menu with one master on-screen-display toggle followed by one toggle per OsdItem, each
 * backed by a boolean shared preference. A long click on a toggle writes its current value to that
 * toggle's preference key. While the menu is registered as a listener, preference changes are
 * pushed back into the matching toggle. setContainer must run first, because it loads prefs,
 * builds the items and registers the listener; onClose unregisters it.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;

public class OnScreenDisplayMenu extends PluginMenuBase implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private final static String TAG = "OnScreenDisplay";


	@Override
	public void onClose() {
		// prefs is assigned only in setContainer, so this expects setContainer to have run.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void setContainer(MoreMenuContainer container) {
		super.setContainer(container);
		// The title lookup needs the container that super.setContainer has just stored, so that
		// call must come first.
		this.title = this.container.getContext().getString(PluginResources.StringIds.more_menu_edit_osd);
		prefs = UASToolDropDownReceiver.getSharedPrefs();

		// Clearing first keeps a repeated setContainer from duplicating toggles; the master toggle
		// goes first, then one per osdItems entry in array order.
		items.clear();
		items.add(createOsdToggle());
		for (OsdItem item : osdItems) {
			items.add(createItemToggle(item));
		}

		// Registering after the items exist lets change callbacks find their toggles.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public OnScreenDisplayMenu(PluginMenuBase parent) {
		super(parent);
	}

	ToggleMenuItem osdToggle;
	SharedPreferences prefs;

	/**
	 * Each entry sets its fields in an anonymous-subclass initializer; defaultOn is used when the
	 * preference is absent, and the label doubles as the key for finding the toggle in
	 * onSharedPreferenceChanged.
	 */
	OsdItem[] osdItems = {
			new OsdItem() {{
				label = "Reticle";
				prefKey = "uastool.pref_ui_show_reticle";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Quick Bar";
				prefKey = "uastool.pref_ui_show_quick_bar";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Battery";
				prefKey = "uastool.pref_ui_show_battery";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Signal Strength";
				prefKey = "uastool.pref_ui_show_signal";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "UAS Location";
				prefKey = "uastool.pref_ui_show_telemetry_left";
				defaultOn = true;
				// Only this entry is expandable; a click on it opens an AltitudeUnitsMenu with
				// this menu as its parent.
				expandable = true;
				onToggle = new Runnable() {
					@Override
					public void run() {
						AltitudeUnitsMenu subMenu = new AltitudeUnitsMenu(OnScreenDisplayMenu.this);
						showMenu(subMenu);
					}
				};
			}},
			new OsdItem() {{
				label = "Speed & Timer";
				prefKey = "uastool.pref_ui_show_telemetry_right";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Gimbal Pitch";
				prefKey = "uastool.pref_ui_show_gimbal_pitch";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Attitude";
				prefKey = "uastool.pref_ui_show_attitude";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Target Grid";
				prefKey = "uastool.pref_ui_show_reticle_coordinate";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Target R&B";
				prefKey = "uastool.pref_ui_show_reticle_range";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Target Altitude";
				prefKey = "uastool.pref_ui_show_reticle_msl";
				defaultOn = true;
			}},
			new OsdItem() {{
				label = "Video Information";
				prefKey = "uastool.pref_ui_show_video_info";
				defaultOn = false;
			}},
	};
	
	private ToggleMenuItem createOsdToggle() {
		// The toggle is kept in a field because refreshOsdState updates it later.
		osdToggle = new ToggleMenuItem();
		osdToggle.text = container.getContext().getString(PluginResources.StringIds.more_menu_show_osd);
		refreshOsdState();
		osdToggle.onLongClick = new Runnable() {
			@Override
			public void run() {
				PrefsUtil.saveBoolean("uastool.pref_ui_osd_on", osdToggle.getBooleanValue());
			}
		};
		return osdToggle;
	}

	/**
	 * Reads the preference directly, so callers can check the setting without a menu instance.
	 */
	public static boolean isOsdOn() {
		return UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_ui_osd_on", PrefDefaults.UI_OSD_ON);
	}

	public static void setOsdOn(Boolean value) {
		PrefsUtil.saveBoolean("uastool.pref_ui_osd_on", value);
	}

	private void refreshOsdState() {
		osdToggle.setBooleanValue(prefs.getBoolean("uastool.pref_ui_osd_on", PrefDefaults.UI_OSD_ON));
	}

	static class OsdItem {
		String label;
		String prefKey;
		boolean defaultOn;
		boolean expandable = false;
		Runnable onToggle = null;
	}

	protected ToggleMenuItem createItemToggle(final OsdItem osdItem) {
		final ToggleMenuItem item = new ToggleMenuItem();
		item.text = osdItem.label;
		item.setBooleanValue(prefs.getBoolean(osdItem.prefKey, osdItem.defaultOn));
		item.parent = osdItem.expandable;
		// For entries without onToggle, onClick stays null.
		item.onClick = osdItem.onToggle;
		item.onLongClick = new Runnable() {
			@Override
			public void run() {
				PrefsUtil.saveBoolean(osdItem.prefKey, item.getBooleanValue());
			}
		};
		return item;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The key can be null, for example when Android reports that the preferences were cleared;
		// such callbacks are ignored.
		if (key != null) {
			if (key.equals("uastool.pref_ui_osd_on")) {
				refreshOsdState();
			} else {
				// The item is found by prefKey and its toggle by matching label text; both loops
				// stop at the first match. For key "uastool.pref_ui_show_battery", the "Battery"
				// toggle gets the stored value, or true if none is stored.
				for (final OsdItem item : osdItems) {
					if (key.equals(item.prefKey)) {
						for (ToggleMenuItem toggle : items) {
							if (toggle.text.equals(item.label)) {
								toggle.setBooleanValue(prefs.getBoolean(item.prefKey, item.defaultOn));
								break;
							}
						}
						break;
					}
				}
			}
		}
	}

}
