/*
 * Answers MAVLink terrain requests by computing MSL heights on a grid and streaming them back as
 * terrain data messages. The listener claims a static busy flag, so while one request is being
 * served, further requests are ignored rather than queued. The worker thread clears the thread
 * reference and the flag when it finishes. sendTerrainGrid walks the request mask and lays out a 4
 * x 4 point block for each set bit. It then looks up the elevations of all points in one batch and
 * sends the blocks at about 12 per second.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_terrain_check;
import com.galdetix.android.uastool.MAVLink.common.msg_terrain_data;
import com.galdetix.android.uastool.MAVLink.common.msg_terrain_request;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.floor;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class TerrainResponder extends UASItemComponent {
    private final static String LOG_TAG = "TerrainResponder";
    private final static double EARTH_RADIUS = 6378137.0; // WGS-84 equatorial radius in meters

    /**
     * Static, so it is shared by every instance: across all responders only one request is served
     * at a time.
     */
    private final static AtomicBoolean busy = new AtomicBoolean(false);

    private static Thread terrainThread = null;

    /**
     * Listen for terrain requests and return terrain grid data
     */
    final ControllerContext.MessageListener requestListener = new ControllerContext.MessageListener(msg_terrain_request.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (message instanceof msg_terrain_request) {
                final msg_terrain_request request = (msg_terrain_request) message;
                // compareAndSet succeeds only for a request arriving while idle; later requests
                // are dropped until the worker resets busy.
                boolean wasSet = busy.compareAndSet(false, true);
                if (wasSet) {
                    dispatchRequest(TerrainResponder.this, request);
                }
            }
        }
    };

    private void startGridThread(final msg_terrain_request request) {
        if(terrainThread != null)
            return;

        terrainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendTerrainGrid(request);
                // The thread reference is cleared before busy. A new request that wins the flag
                // therefore does not find a leftover thread and return early from startGridThread.
                terrainThread = null;
                busy.set(false);
            }
        });
        terrainThread.start();
    }

    public TerrainResponder(MAVLinkUASItem item) {
        super(item);
        ControllerContext connection = getConnection();
        if(connection != null) {
            connection.addMessageListener(requestListener);
        }
    }

    @Override
    public void dispose() {
        ControllerContext connection = getConnection();
        if(connection != null) {
            connection.removeMessageListener(requestListener);
        }
        try
        {
            busy.set(false);
            // An interrupt during the pacing sleep makes sendTerrainGrid stop sending its
            // remaining blocks.
            terrainThread.interrupt();
        }
        catch(Exception ex) {
            Log.d(LOG_TAG, "Could not interrupt terrainThread");
        }
    }

    /**
     * Adds the block's 16 points to gridPoints in row order and leaves newMsg.data unset.
     * sendTerrainGrid relies on each block adding exactly 16 consecutive points, in the same order
     * as the outputs list.
     */
    public msg_terrain_data buildTerrainData(int lat, int lon, GeoPoint gridOrig, int spacing, byte gridBit, ArrayList<GeoPoint> gridPoints){
        msg_terrain_data newMsg = new msg_terrain_data();
        newMsg.lat = lat;
        newMsg.lon = lon;
        newMsg.grid_spacing = spacing;
        newMsg.gridbit = gridBit;

        for(int i=0; i<16; i++){
            // 4 x 4 points, filled by row starting at the block origin
            int x = i%4;
            int y = i/4;
            // With spacing 100, i = 6 gives x = 2 and y = 1, so the point lies 200 m east and 100
            // m north of the block origin.
            GeoPoint nextPoint = offsetPoint(gridOrig.getLatitude(), gridOrig.getLongitude(), x * spacing, y * spacing);
            gridPoints.add(nextPoint);
        }

        return newMsg;
    }

    static void dispatchRequest(final TerrainResponder terrainResponder, msg_terrain_request request) {
        terrainResponder.startGridThread(request);
    }

    static AtomicBoolean getBusy() {
        return busy;
    }

    static void setTerrainThread(Thread thread) {
        terrainThread = thread;
    }

    public static GeoPoint offsetPoint(double lat_deg, double lon_deg, double east_m, double north_m){
        // atan2(east, north) measures heading clockwise from north: east 100 and north 0 give π/2,
        // due east.
        double heading_rad = atan2(east_m, north_m);
        double distance = sqrt(pow(east_m, 2) + pow(north_m, 2));

        // destination point given a start point, a heading and a distance on a sphere

        double distance_over_radius_rad = distance / EARTH_RADIUS;
        double lat1_rad = Math.toRadians(lat_deg);
        double lon1_rad = Math.toRadians(lon_deg);

        // Angular distance is metres over the equatorial radius: 6378.137 m gives 0.001 rad.
        double lat2_rad = asin(sin(lat1_rad) * cos(distance_over_radius_rad) + cos(lat1_rad) * sin(distance_over_radius_rad) * cos(heading_rad));
        double lon2_rad = lon1_rad + atan2(sin(heading_rad) * sin(distance_over_radius_rad) * cos(lat1_rad), cos(distance_over_radius_rad) - sin(lat1_rad) * sin(lat2_rad));
        double lat2_deg = Math.toDegrees(lat2_rad);
        double lon2_deg = Math.toDegrees(lon2_rad);

        GeoPoint out = GeoPoint.createMutable();
        out.set(lat2_deg, lon2_deg);
        return out;
    }

    public void sendTerrainGrid(msg_terrain_request request){
        // Reported as decimal degree * 1E7
        double lat = (double)request.lat / 1E7;
        double lon = (double)request.lon / 1E7;

        // Spacing between two points in a 4 x 4 data block
        int dataSpace = request.grid_spacing;
        // Spacing between the origins of two 4 x 4 data blocks
        int gridSpace = dataSpace * 4;

        // A mask flag for each 4 x 4 cell, 8 x 7 mask in total (corresponding to 32 x 28 cell grid)
        // Bit position corresponds to grid number, which counts by rows
        // Currently allowing 56 bits
        long mask = request.mask;

        ArrayList<msg_terrain_data> outputs = new ArrayList<>();
        ArrayList<GeoPoint> gridPoints = new ArrayList<>();

        // 7 x 8 grid of 4 x 4 cell grids
        for(byte j=0; j<56; j++){
            // Bit j selects block j, with x = j % 8 blocks east and y = j / 8 blocks north. With
            // grid_spacing 30, gridSpace is 120, so j = 10 puts the origin 240 m east and 120 m
            // north. Because j stops at 55, the shifted bit never reaches the sign bit.
            if((((long)1 << j) & mask) > 0) {
                int x = j%8;
                int y = (int)floor((double)j / 8.0);

                // offset from the request origin
                double offset_x = (double)x * gridSpace;
                double offset_y = (double)y * gridSpace;

                GeoPoint gridOrig = offsetPoint(lat, lon, offset_x, offset_y);
                // Every block carries the request's own lat and lon rather than its shifted
                // origin; gridBit j tells the blocks apart.
                outputs.add(buildTerrainData(request.lat, request.lon, gridOrig, dataSpace, j, gridPoints));
            }
        }

        // Get MSL heights based on lat, lon
        IntParser.updateElevations(gridPoints);
        // Block p reads its heights from gridPoints index p * data.length onward, matching the
        // order in which buildTerrainData added them.
        for(int p=0; p<outputs.size(); p++) {
            msg_terrain_data msg_t = outputs.get(p);
            for (int i = 0; i < msg_t.data.length; i++) {
                GeoPoint point = gridPoints.get(p * msg_t.data.length + i);
                double msl = EGM96.getMSL(point);
                // The cast truncates toward zero: 123.9 becomes 123 and -4.7 becomes -4.
                msg_t.data[i] = (short) msl;
            }

            try {
                ControllerContext connection = getConnection();
                if(connection != null) {
                    connection.sendMessage(msg_t);
                }
                // Paces the blocks. An interrupt ends the sending of the remaining blocks.
                Thread.sleep(83); // roughly 12Hz
            } catch (InterruptedException e) {
                Log.d(LOG_TAG, "Error sending terrain grid data", e);
                // Returning ends the run; the thread body then still resets terrainThread and
                // busy.
                return;
            }
        }
    }

    public void sendTerrainCheck(double lat, double lon) throws IOException
    {
        msg_terrain_check msg_t = new msg_terrain_check();
        // Scales to 1E7 integers by truncation: 12.5 degrees becomes 125000000. Nothing is sent
        // when there is no connection.
        msg_t.lat = (int)(lat * 1.0e7);
        msg_t.lon = (int)(lon * 1.0e7);
        ControllerContext connection = getConnection();
        if(connection != null) {
            connection.sendMessage(msg_t);
        }
    }
}
