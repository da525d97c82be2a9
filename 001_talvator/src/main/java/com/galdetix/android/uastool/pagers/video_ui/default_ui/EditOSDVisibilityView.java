/*
 * Checklist that turns individual on-screen display elements on or off. createItems builds one
 * checkbox SettingsItem per visibility preference. Each item carries its current value as a string
 * and its preference key in hint. When the view is attached it loads these into a SettingsAdapter
 * on the list and sizes the list to its content. showAllItems sets all eight preferences to true
 * and reloads the list if it was already loaded.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import talvator.UASTool.PrefsUtil;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class EditOSDVisibilityView extends LinearLayout
{

	/**
	 * Set only by loadItems, and replaced with a new adapter on each reload.
	 */
	private SettingsAdapter adapter;

	public EditOSDVisibilityView(Context context)
	{
		super(context);
	}

	public EditOSDVisibilityView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditOSDVisibilityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Reads the stored boolean, or defVal when nothing is stored, as a string. The key goes in
	 * hint so that the row can identify its preference.
	 */
	private SettingsItem createItem(String name, String pref, boolean defVal)
	{
		String value = PrefsUtil.getBooleanAsString(pref, defVal);
		SettingsItem item = new SettingsItem();
		item.itemType = SettingsItem.ItemType.CHECKBOX;
		item.label = name;
		item.value = value;
		item.hint = pref;
		return item;
	}

	/**
	 * List order is display order. The keys must match those written by showAllItems, or that
	 * method will miss an element.
	 */
	private ArrayList<SettingsItem> createItems()
	{
		ArrayList<SettingsItem> items = new ArrayList<>();
		items.add(createItem("Reticle", "uastool.pref_ui_show_reticle", true));
		items.add(createItem("Quick Bar", "uastool.pref_ui_show_quick_bar", true));
		items.add(createItem("Battery", "uastool.pref_ui_show_battery", true));
		items.add(createItem("Signal Strength", "uastool.pref_ui_show_signal",true));
		items.add(createItem("Telemetry", "uastool.pref_ui_show_telemetry_left", true));
		items.add(createItem("Speed", "uastool.pref_ui_show_telemetry_right", true));
		items.add(createItem("Gimbal Pitch", "uastool.pref_ui_show_gimbal_pitch", true));
		items.add(createItem("Attitude", "uastool.pref_ui_show_attitude", true));
		return items;
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk in the background.
	 */
	public void showAllItems()
	{
		SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("uastool.pref_ui_show_reticle", true);
		editor.putBoolean("uastool.pref_ui_show_quick_bar", true);
		editor.putBoolean("uastool.pref_ui_show_battery", true);
		editor.putBoolean("uastool.pref_ui_show_signal", true);
		editor.putBoolean("uastool.pref_ui_show_telemetry_left", true);
		editor.putBoolean("uastool.pref_ui_show_telemetry_right", true);
		editor.putBoolean("uastool.pref_ui_show_gimbal_pitch", true);
		editor.putBoolean("uastool.pref_ui_show_attitude", true);
		editor.apply();
		// A null adapter means the list has not been loaded yet, and the attach step will read the
		// new values anyway.
		if (adapter != null) {
			loadItems();
		}
	}

	/**
	 * Rebuilds the adapter, so the items show the preference values as they are now.
	 */
	private ListView loadItems()
	{
		ListView list = findViewById(PluginResources.ViewIds.edit_osd_vis_list);
		this.adapter = new SettingsAdapter(getContext(),
				createItems());
		list.setAdapter(adapter);
		return list;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (!isInEditMode()) {
			// Loads the items, then fits the list's height to all its rows.
			ViewUtils.fitListViewHeight(loadItems());
		}
	}
}
