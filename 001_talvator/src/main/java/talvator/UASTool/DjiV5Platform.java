/*
 * Provides the DJI V5 platform to the UAS tool: it creates copies of itself from a map item, a
 * DJIMonitorV5 bound to the plugin context and the current map view, and a config selector view.
 * The selector is inflated from a layout with no extra settings. Its text depends on whether the
 * DJIV5 support app is installed, and a list of supported aircraft is added below it.
 */
package talvator.UASTool;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.DJIMonitorV5;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;

public class DjiV5Platform extends BasePlatform {

    public final static String DJI_V5_TAG = "_DJIV5_";
    /**
     * Used both as the platform name and as the key when asking SettingsManager whether the
     * support app is installed.
     */
    public final static String DJI_V5_NAME = "DJIV5";

    public DjiV5Platform(com.galdetix.android.maps.ar item, boolean addToMap) {
        // Both constructors pass true as the last BasePlatform argument, so every instance of this
        // platform gets the same setting.
        super(item, addToMap, true);
    }

    public DjiV5Platform(String platformId, String vehicleId, boolean addToMap) {
        super(platformId, vehicleId, addToMap, true);
    }

    @Override
    public UASItem createInstance(com.galdetix.android.maps.ar item, boolean addToMap) {
        return new DjiV5Platform(item, addToMap);
    }

    @Override
    public PlatformMonitor createPlatformMonitor() {
        return new DJIMonitorV5(UASToolDropDownReceiver.getInstance().getPluginContext(),
                com.galdetix.android.maps.MapView.getMapView());
    }

    @Override
    public UASConfigSelectorView createConfigSelector() {
        LayoutInflater _inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
        // The layout is inflated with a null parent, so the returned view is not attached to
        // anything and the caller must place it.
        UASConfigSelectorView configSelector = (UASConfigSelectorView)
                _inflater.inflate(PluginResources.Layout.config_no_additional_settings, null);

        TextView tv = configSelector.findViewById(PluginResources.ViewIds.config_TextView);

        boolean isInstalled = SettingsManager.getInstance().isSupportAppInstalled(
                DJI_V5_NAME);

        tv.setText(isInstalled ?
                "No Additional Settings" :
                "Install or update support apps");

        // subscribe runs on every createConfigSelector call, so building the selector again calls
        // it again with the same key.
        subscribe("uastool.djiv5.pref_dont_show_startup_warning");

        // This TextView is created in code rather than taken from the layout, and it is added as
        // the last child of the inflated selector.
        TextView infoMainText = new TextView(UASToolDropDownReceiver.getInstance().getPluginContext());
        String message = "DJI V5 Supported Platforms:";
        message += "\n\tMatrice 4D/4TD";
        message += "\n\tMatrice 4E/4T";
        message += "\n\tMatrice 400";
        message += "\n\tMatrice 350 RTK";
        message += "\n\tMatrice 300 RTK";
        message += "\n\tMatrice 30 Series";
        message += "\n\tMavic 3 Enterprise Series";
        message += "\n\tMavic 3M";
        message += "\n\tMavic 3TA";
        message += "\n\tMini 4 Pro";
        message += "\n\tMini 3";
        message += "\n\tMini 3 Pro";

        infoMainText.setText(message);

        configSelector.addView(infoMainText);

        return configSelector;
    }

    @Override
    public String getPlatformName() {
        return DJI_V5_NAME;
    }
}
