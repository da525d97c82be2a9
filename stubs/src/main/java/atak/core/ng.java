/*
 * Stand-in for the host map app's class atak.core.ng: the exporter that sends items as a data package
 * (rather than writing a file); the plug-in leaves it out of its export list.
 */
package atak.core;

import com.galdetix.android.importexport.m;
import com.galdetix.android.maps.MapItem;

import java.io.IOException;
import java.util.List;

public class ng extends m {

    @Override
    public boolean filterItem(MapItem item) {
        return false;
    }

    @Override
    public void execute(List<?> items) throws IOException {
        for (Object o : items)
            if (o instanceof com.galdetix.android.routes.f)
                new bk(com.galdetix.android.maps.MapView.getMapView(),
                        (com.galdetix.android.routes.f) o).execute();
    }
}
