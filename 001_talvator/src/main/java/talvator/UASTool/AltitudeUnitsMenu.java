/*
 * Builds the six entries of a "UAS Location" submenu, each of which opens a spinner setting bound
 * to one stored preference. setContainer clears the item list and appends the entries in a fixed
 * order. Each create method makes a fresh ToggleMenuItem, keeps it in its field and gives it a
 * click handler. On click, the handler builds a SettingsItem whose subtitle is the preference key
 * and whose hint is the fallback value, fills its choices, loads the saved value through
 * PrefsUtil, shows it with SettingsAdapter and then attaches the shared PrefsUtil listener.
 */
package talvator.UASTool;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.TextLeftWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;

public class AltitudeUnitsMenu extends PluginMenuBase
{
	/**
	 * Each field holds the item made by the latest call to its create method, so every
	 * setContainer call replaces all six.
	 */
	ToggleMenuItem altitudeUnitsItem;
	ToggleMenuItem bearingReferenceItem;
	ToggleMenuItem referencePointItem;
	ToggleMenuItem altitudeDisplayItem;
	ToggleMenuItem coordDisplayItem;
	ToggleMenuItem targetAltDisplayItem;
	private static final String LOG_TAG = "UASLocation";

	public AltitudeUnitsMenu(PluginMenuBase parent) {
		super(parent);
	}

	private ToggleMenuItem createAltitudeUnitsItem() {
		altitudeUnitsItem = new ToggleMenuItem();
		altitudeUnitsItem.text = "Altitude Units"; 
		// The handler builds a new SettingsItem on every click, so no setting state is kept
		// between clicks.
		altitudeUnitsItem.onClick = new Runnable() {
			@Override
			public void run() {

				final SettingsItem settingsItem = new SettingsItem();
				settingsItem.itemType = SettingsItem.ItemType.SPINNER;
				// The subtitle carries the preference key the value is loaded from and stored
				// under.
				settingsItem.subtitle  = "alt_unit_pref";
				// The hint is the fallback stored value, here the string "0" rather than a label.
				settingsItem.hint = "0";
				// Choices come from two string arrays in the map view's resources: one holds the
				// stored values and the other holds the labels shown.
				settingsItem.options = SettingsItem.ChoiceEntry.fromValuesAndLabels(MapView.getMapView().getContext().getResources().getStringArray(com.galdetix.app.m.c.elevation_units_value),
				MapView.getMapView().getContext().getResources().
				getStringArray(com.galdetix.app.m.c.elevation_units_label));
				settingsItem.label = "Altitude Units"; 
				// The saved value is loaded before display, so the spinner opens on the current
				// choice instead of the hint.
				PrefsUtil.loadValue(settingsItem);
				SettingsAdapter.display(settingsItem); 
				settingsItem.listener = PrefsUtil.preferenceListener;
			}
		};
		return altitudeUnitsItem;
	}
	 
	private ToggleMenuItem createCoordDisplayItem() {
		coordDisplayItem = new ToggleMenuItem();
		coordDisplayItem.text = "Coord Display"; 
		coordDisplayItem.onClick = new Runnable() {
			@Override
			public void run() {

				final SettingsItem settingsItem = new SettingsItem();
				settingsItem.itemType = SettingsItem.ItemType.SPINNER;
				// The pattern is the same as the altitude units item but uses a different key and
				// different resource arrays.
				settingsItem.subtitle  = "coord_display_pref";
				settingsItem.hint = "0";
				settingsItem.options = SettingsItem.ChoiceEntry.fromValuesAndLabels(MapView.getMapView().getContext().getResources().getStringArray(com.galdetix.app.m.c.coord_display_value),
				MapView.getMapView().getContext().getResources(). 
				getStringArray(com.galdetix.app.m.c.coord_display_label));
 
				settingsItem.label = "Coord Display";
				PrefsUtil.loadValue(settingsItem);
				SettingsAdapter.display(settingsItem); 
				settingsItem.listener = PrefsUtil.preferenceListener; 
			}
		}; 
		return coordDisplayItem;
	}

	private ToggleMenuItem createBearingReferenceItem() {
		bearingReferenceItem = new ToggleMenuItem();
		bearingReferenceItem.text = "Bearing Reference"; 
		bearingReferenceItem.onClick = new Runnable() {
			@Override
			public void run() {

				final SettingsItem settingsItem = new SettingsItem();
				settingsItem.itemType = SettingsItem.ItemType.SPINNER;
				settingsItem.subtitle  = "uastool.pref_left_text_bearing_reference";
				// Unlike the "0" hints, this default comes from PrefDefaults.
				settingsItem.hint = PrefDefaults.BEARING_REFERENCE_DEFAULT;
				// Choices are every constant of the BearingReference enum, in declaration order.
				settingsItem.options = SettingsItem.ChoiceEntry.fromEnums(TextLeftWidget.BearingReference.values());
				settingsItem.label = "Bearing Reference";
				PrefsUtil.loadValue(settingsItem);
				SettingsAdapter.display(settingsItem); 
				settingsItem.listener = PrefsUtil.preferenceListener; 
			} 
		};
		return bearingReferenceItem;
	}

	private ToggleMenuItem createReferencePointItem() {
		referencePointItem = new ToggleMenuItem(); 
		referencePointItem.text = "Reference Point";
		referencePointItem.onClick = new Runnable() {
			@Override
			public void run() {
				final SettingsItem settingsItem = new SettingsItem();
				settingsItem.itemType = SettingsItem.ItemType.SPINNER;
				settingsItem.subtitle  = "uastool.pref_left_text_bearing_point";
				settingsItem.hint = PrefDefaults.BEARING_POINT_DEFAULT;
				// Choices are every MarkerSource constant, and the key shares the left-text prefix
				// with the bearing reference item.
				settingsItem.options = SettingsItem.ChoiceEntry.fromEnums(TextLeftWidget.MarkerSource.values()); 
				settingsItem.label = "Reference Point";
				PrefsUtil.loadValue(settingsItem);
				SettingsAdapter.display(settingsItem);
				settingsItem.listener = PrefsUtil.preferenceListener; 
			}
		};

		return referencePointItem;
	} 

	private ToggleMenuItem createTargetAltDisplayItem() {
		targetAltDisplayItem = new ToggleMenuItem(); 
		targetAltDisplayItem.text = "Target Alt Display";
		targetAltDisplayItem.onClick = new Runnable() {
			@Override
			public void run() {
				final SettingsItem settingsItem = new SettingsItem();
				settingsItem.itemType = SettingsItem.ItemType.SPINNER;
				settingsItem.subtitle  = "uastool.pref_ui_alt_target_display_ref";
				// name() turns the default enum constant into its string form, matching the
				// enum-based choices on the next line.
				settingsItem.hint = PrefDefaults.TARGET_ALT_DISPLAY_REF_DEFAULT.name();
				settingsItem.options = SettingsItem.ChoiceEntry.fromEnums(PrefDefaults.TargetAltDisplayRef.values()); 
				// The dialog label differs from the menu text "Target Alt Display".
				settingsItem.label = "Alt Target Display";
				PrefsUtil.loadValue(settingsItem);
				SettingsAdapter.display(settingsItem);
				settingsItem.listener = PrefsUtil.preferenceListener; 
			}
		};

		return targetAltDisplayItem;
	} 

	private ToggleMenuItem createAltitudeDisplayItem() {
		altitudeDisplayItem = new ToggleMenuItem(); 
		altitudeDisplayItem.text = "Altitude Display";
		altitudeDisplayItem.onClick = new Runnable() {
			@Override
			public void run() {
				final SettingsItem settingsItem = new SettingsItem();
				settingsItem.itemType = SettingsItem.ItemType.SPINNER;
				settingsItem.subtitle  = "uastool.pref_agl_override_option";
				settingsItem.hint = "AGL";
				// These options come from the plugin's own resources through the drop-down
				// receiver instance, not from the map view, and each string serves as both value
				// and label.
				settingsItem.options = SettingsItem.ChoiceEntry.fromStrings(UASToolDropDownReceiver.getInstance().getPluginContext().getResources()
				.getStringArray(PluginResources.Array2.agl_override_options));
				settingsItem.label = "Altitude Display";
				PrefsUtil.loadValue(settingsItem);
				SettingsAdapter.display(settingsItem);
				settingsItem.listener = PrefsUtil.preferenceListener; 
			}
		};

		return altitudeDisplayItem;
	} 

	@Override
	public void setContainer(MoreMenuContainer container){
		super.setContainer(container);

		title = "UAS Location";

		// Clearing first stops repeated setContainer calls from stacking duplicate entries; the
		// add order below sets the order shown.
		items.clear();
		items.add(createBearingReferenceItem());
		items.add(createReferencePointItem());
		items.add(createAltitudeDisplayItem());
		items.add(createAltitudeUnitsItem());
		items.add(createCoordDisplayItem());
		items.add(createTargetAltDisplayItem());
	}  
}
