/*
 * Builds a logs submenu for the more-menu with two items: one opens the message log for the
 * default source and one opens the flight log. The items are built only when a container is set,
 * because their labels come from the container's context. setContainer clears the item list before
 * adding, so a repeated call does not duplicate entries. Each item's click hides the whole menu
 * before asking the drop-down receiver to show its log.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * More-menu submenu with entries for the message log and the flight log.
 */
public class LogsMoreMenu extends PluginMenuBase {
    private static final String TAG = "PluginMenuLogs";
    ToggleMenuItem flightLogItem;
    ToggleMenuItem messageLogItem;

    public LogsMoreMenu(PluginMenuBase parent) {
        super(parent);
    }

    /**
     * Also stores the item in messageLogItem, replacing any earlier one, so the field always
     * refers to the item built for the latest container.
     */
    private ToggleMenuItem buildMessageLogItem() {
        messageLogItem = new ToggleMenuItem();
        messageLogItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_message_log);
        messageLogItem.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.getInstance().showMessageLog(getDefaultSource());
            }
        };
        return messageLogItem;
    }

    private ToggleMenuItem buildFlightLogItem() {
        flightLogItem = new ToggleMenuItem();
        flightLogItem.text = container.getContext().getString(PluginResources.StringIds.more_menu_flight_log);
        flightLogItem.onClick = new Runnable() {
            @Override
            public void run() {
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.getInstance().showFlightLog();
            }
        };
        return flightLogItem;
    }

    @Override
    public void setContainer(MoreMenuContainer container) {
        super.setContainer(container);

        title = this.container.getContext().getString(PluginResources.StringIds.more_menu_logs);
        this.items.clear();
        items.add(buildMessageLogItem());
        items.add(buildFlightLogItem());
    }
}
