/*
 * Builds a settings submenu of six items: one opens an on-screen-display submenu, two open color
 * pickers for OSD text and background, one shows the UI lock flag, one opens a UI scale dialog,
 * and one resets the UI. setContainer must run first, because it loads the title text and the
 * preferences that every create method and refreshUiLocked use, fills the item list, and registers
 * this menu as a preference listener. onClose removes that registration and relies on setContainer
 * having set preferences. While registered, a change to the lock preference key re-reads it into
 * the lock item.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;

public class AdjustUiMenu extends PluginMenuBase implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	private static final String PREF_LABEL_KEY = "PluginMenuAdjustUI";
	SharedPreferences preferences;

	PluginMenuItem editOsdItem;
	PluginMenuItem osdTextColorItem;
	PluginMenuItem osdBackgroundColorItem;
	PluginMenuItem uiLockedItem;
	PluginMenuItem uiScaleItem;
	PluginMenuItem uiResetItem;

	private PluginMenuItem createEditOsdItem(){
		editOsdItem = new PluginMenuItem();
		// Marked as a parent item; on click it opens OnScreenDisplayMenu with this menu as its
		// parent.
		editOsdItem.parent = true;
		String text = container.getContext().getString(PluginResources.StringIds.more_menu_edit_osd);
		editOsdItem.text = text;
		editOsdItem.onClick = new Runnable() {
			@Override
			public void run() {
				showMenu(new OnScreenDisplayMenu(AdjustUiMenu.this));
			}
		};
		return editOsdItem;
	}

	private PluginMenuItem createOsdTextColorItem() {
		osdTextColorItem = new PluginMenuItem();
		osdTextColorItem.text = container.getContext().getString(PluginResources.StringIds.pref_osd_text_color);
		osdTextColorItem.onClick=new Runnable() {
			@Override
			public void run() {
				// Edits the stored OSD text color under its preference key, passing opaque white
				// as the default.
				PrefDefaults.showColorPicker("uastool.pref_osd_text_color", "#FFFFFFFF", MapView.getMapView().getContext());
			}
		};
		return osdTextColorItem;
	}

	private PluginMenuItem createOsdBackgroundColorItem() {
		osdBackgroundColorItem = new PluginMenuItem();
		osdBackgroundColorItem.text = container.getContext().getString(PluginResources.StringIds.pref_osd_background_color);
		osdBackgroundColorItem.onClick=new Runnable() {
			@Override
			public void run() {
				// Same picker for the background color, with fully transparent as the default.
				PrefDefaults.showColorPicker("uastool.pref_osd_background_color", "#00000000", MapView.getMapView().getContext());
			}
		};
		return osdBackgroundColorItem;
	}

	
	private PluginMenuItem createUiLockedItem()
	{
		uiLockedItem = new PluginMenuItem();
		String text = container.getContext().getString(PluginResources.StringIds.more_menu_ui_locked);
		uiLockedItem.text = text;
		// Runs only after uiLockedItem is assigned and setContainer has loaded preferences;
		// calling it earlier would hit a null field.
		refreshUiLocked();

		// Only a long click saves, and the value written is whatever the item holds at that
		// moment.
		uiLockedItem.onLongClick = new Runnable()
		{
			@Override
			public void run()
			{
			    AdjustUiMenu.saveUiLocked(uiLockedItem.getBooleanValue());
			}
		};

		return uiLockedItem;
	}

	private PluginMenuItem createUiScaleItem()
	{
		uiScaleItem = new PluginMenuItem();
		String text = container.getContext().getString(PluginResources.StringIds.more_menu_ui_scale);
		uiScaleItem.text = text;
		// Enabled only while the OSD is visible; this is checked once when the item is built, and
		// the preference listener does not re-check it.
		refreshUiScale();

		uiScaleItem.onClick = new Runnable()
		{
			@Override
			public void run()
			{
			    PrefDefaults.showUiScaleDialog(MapView.getMapView().getContext());
			}
		};

		return uiScaleItem;
	}

	private PluginMenuItem createUiResetItem()
	{
		uiResetItem = new PluginMenuItem();
		String text = container.getContext().getString(PluginResources.StringIds.more_menu_ui_reset);
		uiResetItem.text = text;
		uiResetItem.setEnabled(true);

		uiResetItem.onClick = new Runnable()
		{
			@Override
			public void run()
			{
				// Closes the menu first, then turns the OSD on, the AR overlay off and the lock
				// off, and finally asks the drop-down to redraw so it shows these values.
				MoreMenuManager.getInstance().hideMenu();

				OnScreenDisplayMenu.setOsdOn(true);
				VideoOverlaysMenu.setArOn(false);
				AdjustUiMenu.saveUiLocked(false);
				UASToolDropDownReceiver.getInstance().refreshUi();
			}
		};

		return uiResetItem;
	}


	public static void saveUiLocked(Boolean uiLocked)
	{
		PrefsUtil.saveBoolean("uastool.pref_ui_locked", uiLocked);
	}

	private void refreshUiLocked()
	{
		// Falls back to PrefDefaults.DEFAULT_UI_LOCKED when the key was never written.
		Boolean uiLocked = preferences.getBoolean("uastool.pref_ui_locked", PrefDefaults.DEFAULT_UI_LOCKED);
		uiLockedItem.setBooleanValue(uiLocked);
	}

	private void refreshUiScale()
	{
		Boolean osd = UASToolDropDownReceiver.getInstance().isOsdVisible();
		uiScaleItem.setEnabled(osd);
	}


	public AdjustUiMenu(PluginMenuBase parent)
	{
		super(parent);
	}

	@Override
	public void onClose()
	{
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void setContainer(MoreMenuContainer container)
	{
		super.setContainer(container);

		title = this.container.getContext().getString(PluginResources.StringIds.more_menu_adjustui);
		preferences = UASToolDropDownReceiver.getPreferences();
		// Cleared so that a repeated setContainer call rebuilds the six items instead of appending
		// duplicates.
		items.clear();
		items.add(createEditOsdItem());//OnScreenDisplayMenu
		items.add(createOsdTextColorItem());
		items.add(createOsdBackgroundColorItem());

		items.add(createUiLockedItem());
		items.add(createUiScaleItem());
		items.add(createUiResetItem());

		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Android passes a null key after the preferences are cleared; that case is ignored.
		if (key == null)
			return;

		// Lock UI

		if (key.equals("uastool.pref_ui_locked"))
		{
			refreshUiLocked();
			return;
		}

	}

}
