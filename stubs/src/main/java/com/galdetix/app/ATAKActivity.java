/*
 * Stand-in for the host map app's class com.galdetix.app.ATAKActivity: the map activity, with the host's
 * part of starting a plug-in. It lays out the map (MapView, the widget root and the drop-downs over
 * them in the "map_parent" view, where a plug-in's side bars go over the drop-downs, the range and bearing group under the map's root group), starts the host's broadcast, and loads the plug-in: the class named by
 * the plug-in's application meta-data "plugin-component" (read through PackageManager), loaded with
 * the plug-in context's class loader as an AbstractMapComponent and created with the plug-in
 * context. What the plug-in asks the host for then goes through the stand-in's classes: drop-downs
 * (DropDownManager, shown here), broadcasts (AtakBroadcast), services (bound with the plug-in context).
 * The plug-in's package comes from the intent extra "plugin_package", else this app's own package.
 * The advanced settings (ADVANCED_SETTINGS with the extra "toolkey") show the preference screen
 * registered under that key with ToolsPreferenceFragment in the activity's content, over the map; Back
 * leaves it, and so does a plug-in's map pick, which shows the map. As the host does
 * on its start, it makes its data directory's export folder, where plug-ins move their exports.
 * Like the host, it and the plug-in's context have a dark theme.
 */
package com.galdetix.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galdetix.android.dropdown.DropDownManager;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.AbstractMapComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.preference.ToolsPreferenceFragment;
import com.galdetix.android.toolbars.RangeAndBearingMapComponent;
import com.galdetix.android.widgets.y;
import com.galdetix.coremap.filesystem.FileSystemUtils;

public class ATAKActivity extends Activity {

    public static final String TAG = "ATAKActivity";
    public static final String EXTRA_PLUGIN_PACKAGE = "plugin_package";
    public static final String META_PLUGIN_COMPONENT = "plugin-component";
    public static final String ROOT_LAYOUT_WIDGET = "rootLayoutWidget";
    public static final String ADVANCED_SETTINGS = "com.galdetix.app.ADVANCED_SETTINGS";
    public static final String EXTRA_TOOL_KEY = "toolkey";

    private MapView mapView;
    private Context pluginContext;
    private AbstractMapComponent pluginComponent;

    /** Shows the preference screen registered under the intent's tool key. */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra(EXTRA_TOOL_KEY);
            Fragment screen = ToolsPreferenceFragment.getScreen(key);
            if (screen == null) {
                Log.w(TAG, "no preference screen registered under " + key);
                return;
            }
            getFragmentManager().beginTransaction().replace(android.R.id.content, screen)
                    .addToBackStack(key).commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material);
        super.onCreate(savedInstanceState);
        AtakBroadcast.init(this);
        FileSystemUtils.ensureDataDirectory("export", false);

        FrameLayout root = new FrameLayout(this);
        RelativeLayout mapParent = new RelativeLayout(this);
        mapParent.setId(m.j.map_parent);
        mapView = new MapView(this);
        RangeAndBearingMapComponent.a();
        mapParent.addView(mapView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        y widgets = new y(this);
        mapParent.addView(widgets, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.a(ROOT_LAYOUT_WIDGET, widgets);
        root.addView(mapParent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout dropDowns = new FrameLayout(this);
        // in map_parent, so what a plug-in adds there later (its side bars) is drawn over the drop-downs
        mapParent.addView(dropDowns, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DropDownManager.a().setContainer(dropDowns);
        setContentView(root);
        AtakBroadcast.getInstance().registerReceiver(settingsReceiver,
                new AtakBroadcast.DocumentedIntentFilter(ADVANCED_SETTINGS));
        // a plug-in's map pick (a tool taking the map's clicks) shows the map: the settings screen is left
        mapView.getMapEventDispatcher().onToolStarted = () -> {
            if (getFragmentManager().getBackStackEntryCount() > 0)
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        };

        String pkg = getIntent().getStringExtra(EXTRA_PLUGIN_PACKAGE);
        loadPlugin(pkg != null ? pkg : getPackageName());
    }

    /**
     * Loads and creates the plug-in of the package; false (logged) when it declares no start class
     * or the class cannot be loaded or created.
     */
    public boolean loadPlugin(String pluginPackage) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(pluginPackage,
                    PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_PLUGIN_COMPONENT);
            if (name == null) {
                Log.w(TAG, pluginPackage + " declares no " + META_PLUGIN_COMPONENT);
                return false;
            }
            pluginContext = pluginPackage.equals(getPackageName()) ? getApplicationContext()
                    : createPackageContext(pluginPackage,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            pluginContext.setTheme(android.R.style.Theme_Material);
            Class<?> cls = pluginContext.getClassLoader().loadClass(name);
            pluginComponent = (AbstractMapComponent) cls.getDeclaredConstructor().newInstance();
            pluginComponent.onCreate(pluginContext, getIntent(), mapView);
            Log.i(TAG, "started plug-in " + name);
            return true;
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException
                | ClassCastException e) {
            Log.e(TAG, "cannot start the plug-in of " + pluginPackage, e);
            return false;
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    public Context getPluginContext() {
        return pluginContext;
    }

    public AbstractMapComponent getPluginComponent() {
        return pluginComponent;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the settings screen (each screen opened in it in turn), then the drop-down
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStackImmediate();
        else if (!DropDownManager.a().onBackButtonPressed())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AtakBroadcast.getInstance().unregisterReceiver(settingsReceiver);
        if (pluginComponent != null)
            pluginComponent.onDestroy(pluginContext, mapView);
        super.onDestroy();
    }
}
