package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.r80d.R80dMonitor;

import java.util.ArrayList;

/**
 * Its list comes from R80dMonitor presets, not from the inherited items.
 */
public class R80dDataSource extends AvahiService {

    public R80dDataSource(Context context) {
        super(context, null);
    }

    @Override
    public void refresh() {
        // the refresh stopped the discovery (prepareRefresh): it runs again and fills the list
        startDiscovery();
        UASToolDropDownReceiver.getInstance().refreshDevices();

    }

    @Override
    public void clearItems() {
        items.clear();
        // Clearing also detaches this source from R80dMonitor.
        unregisterMonitor();
    }

    @Override
    public ArrayList<ConnectionPreset> getItems() {
        return R80dMonitor.getPresets();
    }

    /** While the list shows, the R80D SDK's discovery runs and fills it. */
    @Override
    public void startDiscovery() {
        registerMonitor();
        R80dMonitor.discover();
    }

    @Override
    public void stopDiscovery() {
        unregisterMonitor();
        R80dMonitor.discover();
    }

    @Override
    public void registerMonitor() {
        // Registration makes this instance the monitor's single static data source.
        initialize();
        R80dMonitor.dataSource = this;
    }

    @Override
    public void unregisterMonitor() {
        R80dMonitor.dataSource = null;
    }
}
