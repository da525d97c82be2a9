/*
 * Holds one named media track of a vehicle. Construction stores its fields, calls
 * requestMissionComputerInfo on the format every time, and creates an IndagoStorageManager writer
 * only when hasWriter is set; close disposes that writer.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class MediaTrack2 {
    protected final boolean hasWriter;
    protected MavlinkVehicle container;
    protected MavlinkLmDialect format;
    protected String name;
    protected int trackId;
    protected Long startTime = null;
    protected IndagoStorageManager trackWriter = null;

    public MediaTrack2(MavlinkVehicle container, MavlinkLmDialect format, int trackId, String name, boolean hasWriter)
    {
        this.container = container;
        this.format = format;
        this.trackId = trackId;
        this.name = name;
        this.hasWriter = hasWriter;
        format.requestMissionComputerInfo();

        if (hasWriter)
        {
            trackWriter = new IndagoStorageManager(container, trackId, 0, name);
        }
    }

    public void close() {
        if (trackWriter != null)
            trackWriter.dispose();
    }

    /**
     * Returns null for tracks built without a writer, so callers must check before use.
     */
    public IndagoStorageManager getWriter() {
        return trackWriter;
    }


    @Override
    @NonNull
    public String toString()
    {
        return name;
    }
}
