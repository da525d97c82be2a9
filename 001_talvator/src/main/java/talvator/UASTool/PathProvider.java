/*
 * Returns the cache directory of the context behind the shared map view.
 */
package talvator.UASTool;

import com.galdetix.android.maps.MapView;

import java.io.File;

public class PathProvider {
    public File getCacheDir() {
        return MapView.getMapView().getContext().getCacheDir();
    }
}
