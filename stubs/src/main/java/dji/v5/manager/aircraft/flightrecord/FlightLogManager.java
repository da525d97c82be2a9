// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.flightrecord.FlightLogManager: the folders of the
// flight records and flight controller logs, under the app's files (or the temp folder before the SDK is set up).
package dji.v5.manager.aircraft.flightrecord;

import java.io.File;

import dji.v5.manager.SDKManager;
import dji.v5.manager.interfaces.IFlightLogManager;

public class FlightLogManager implements IFlightLogManager {
    private static final FlightLogManager INSTANCE = new FlightLogManager();

    public static FlightLogManager getInstance() {
        return INSTANCE;
    }

    private String folder(String name) {
        File base = SDKManager.getInstance().getContext() != null
                ? SDKManager.getInstance().getContext().getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "DJI/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getFlightRecordPath() {
        return folder("FlightRecord");
    }

    public String getFlyClogPath() {
        return folder("FlyClog");
    }
}
