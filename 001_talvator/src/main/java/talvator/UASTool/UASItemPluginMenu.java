package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;

/**
 * The root more menu opened for one vehicle: the same entries as {@link UASToolPluginMenu}, for
 * the vehicle it was opened with rather than the currently selected one.
 */
public class UASItemPluginMenu extends UASToolPluginMenu {

    public UASItemPluginMenu(PluginMenuBase parent, UASItem item) {
        super();
        this.parent = parent;
        this.source = item;
    }

    /** Keeps the vehicle the menu was opened with. */
    @Override
    protected void initSource() {
        if (source == null)
            super.initSource();
    }
}
