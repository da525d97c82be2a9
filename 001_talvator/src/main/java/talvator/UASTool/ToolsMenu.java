package talvator.UASTool;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Tools submenu of the more menu: the camera boresight editor, the altitude and bearing display
 * choices of the aircraft location panel, the video broadcast settings and the KLV monitor.
 */
public class ToolsMenu extends PluginMenuBase {

    public ToolsMenu(PluginMenuBase parent) {
        super(parent);
    }

    private ToggleMenuItem createBoresightItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = getString(PluginResources.StringIds.more_menu_camera_boresight);
        // Without a vehicle there is no camera to align.
        item.setEnabled(source != null);
        item.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.getInstance().showDrawer(PluginResources.Layout.video_ui_camera_boresight, getDefaultSource());
            }
        };
        return item;
    }

    private ToggleMenuItem createLocationDisplayItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = "UAS Location";
        item.parent = true;
        item.onClick = new Runnable() {
            @Override
            public void run() {
                showMenu(new AltitudeUnitsMenu(ToolsMenu.this));
            }
        };
        return item;
    }

    /** The broadcast settings: where the item's video is re-broadcast to. */
    private ToggleMenuItem createBroadcastItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = "Video Broadcast";
        item.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.getInstance().showLayout(PluginResources.Layout.broadcast_settings_layout);
            }
        };
        return item;
    }

    /** The KLV monitor: the metadata of the item's video. */
    private ToggleMenuItem createKlvMonitorItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = "KLV Monitor";
        item.setEnabled(source != null);
        item.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.getInstance().setActiveVideoWidget(PluginResources.Layout.klv_monitor_layout);
            }
        };
        return item;
    }

    @Override
    public void setContainer(MoreMenuContainer c) {
        super.setContainer(c);
        title = "Tools";
        items.clear();
        items.add(createBoresightItem());
        items.add(createLocationDisplayItem());
        items.add(createBroadcastItem());
        items.add(createKlvMonitorItem());
    }
}
