package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.ralvaza.android.alticamlib.AlticamInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class GpsHeartbeatSender {
    private UASItem uasItem;

    private double velX = 0.0;
    private double velY = 0.0;
    private double velZ = 0.0;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private double altitude = 0.0;
    private double heading = 0.0;
    private double pitch = 0.0;
    private double roll = 0.0;

    private Timer timer;
    private AlticamInterface alticam;

    public GpsHeartbeatSender(UASItem uasItem, AlticamInterface alticam) {
        this.uasItem = uasItem;
        this.alticam = alticam;

        // Start asynchronous tasks
        timer = new Timer(true);

        // Schedule heartbeat sender task at 10 Hz (every 100ms)
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateState();
                sendHeartbeat();
            }
        }, 0, 100);

    }

    /**
     * Turns signed bytes into 0..255, so -1 becomes 255 and (byte) 0x8C (-116) becomes 140.
     */
    private static int[]toUnsigned(byte data[])
    {
        int u[] = new int[data.length];
        int i = 0;
        for (byte b : data) u[i++] = (b >= 0) ? (int) b : (int) b + 256;
        return u;
    }


    /**
     * Returns {GPS week, time of week in ms}, both taken after the leap-second offset is added.
     * For example, one week plus 5000 ms past the GPS epoch gives week 1 and time of week 23000,
     * and one week less 5000 ms gives week 1 and time of week 13000.
     */
    private static long[] gpsTime() {

        // Get current UTC time in milliseconds (Unix time in milliseconds)
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long unixTime = calendar.getTimeInMillis();

        // GPS Epoch (January 6, 1980)
        long gpsEpochMillis = 315964800000L;
        long leapSeconds = 18L; // Current number of leap seconds (adjust as needed)

        long gpsTime = (unixTime - gpsEpochMillis);

        // Calculate GPS week and GPS time of week in milliseconds (including leap seconds)
        long millisecondsInWeek = 7 * 24 * 3600 * 1000;
        gpsTime += leapSeconds * 1000;
        int gpsWeek = (int) (gpsTime / millisecondsInWeek);
        long gpsTimeOfWeek = gpsTime % millisecondsInWeek;

        return new long[] {gpsWeek, gpsTimeOfWeek};
    }

    // Method to stop the asynchronous tasks
    public void stop() {
        // Calling stop twice is harmless, because the timer is nulled after cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    public void sendHeartbeat() {
        long[] gpsTime = gpsTime();

        // Prepare Heartbeat data
        ByteBuffer heartbeatBuffer = ByteBuffer.allocate(140);
        // Every multi-byte field is written little-endian.
        heartbeatBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Fill heartbeat data
        heartbeatBuffer.put((byte) 1); // gpsId
        heartbeatBuffer.put((byte) 1); // isUsingTimeSync
        heartbeatBuffer.put((byte) 0x8C); // satCnt
        heartbeatBuffer.put((byte) 0); // Padding

        heartbeatBuffer.putDouble(velX); // velN
        heartbeatBuffer.putDouble(velY); // velE
        heartbeatBuffer.putDouble(velZ); // velD

        // Latitude and longitude go out in radians. Height is written unchanged.
        heartbeatBuffer.putDouble(Math.toRadians(latitude)); // lat
        heartbeatBuffer.putDouble(Math.toRadians(longitude)); // lon
        heartbeatBuffer.putDouble(altitude); // height
        heartbeatBuffer.putDouble(0); // posStdDevN
        heartbeatBuffer.putDouble(0); // posStdDevE
        heartbeatBuffer.putDouble(0); // posStdDevD

        // tiltx
        heartbeatBuffer.putDouble(0);

        heartbeatBuffer.putDouble(heading); // heading
        heartbeatBuffer.putDouble(pitch); // pitch
        heartbeatBuffer.putDouble(roll);

        heartbeatBuffer.putDouble(0); // velStdDevN
        heartbeatBuffer.putDouble(0); // velStdDevE
        heartbeatBuffer.putDouble(0); // velStdDevD

        // Time of week in ms never exceeds 604,800,000, so the int cast keeps it.
        heartbeatBuffer.putInt((int) gpsTime[0]); // gpsWeek
        heartbeatBuffer.putInt((int) gpsTime[1]); // gpsTimeOfWeek

        byte[] heartbeatData = heartbeatBuffer.array();

        alticam.sendGPSHeartbeat(toUnsigned(heartbeatData));

    }

    public void updateState() {
        if (this.uasItem == null) return;

        // Velocity is always sent as zero.
        double[] velTuple = new double[] {0, 0, 0};

        this.velX = velTuple[0];
        this.velY = velTuple[1];
        this.velZ = velTuple[2];

        // Without a location, zeros are sent for position.
        if (this.uasItem.getLocation() != null) {
            // Update position state
            this.latitude = this.uasItem.getLocation().getLatitude();
            this.longitude = this.uasItem.getLocation().getLongitude();
            this.altitude = this.uasItem.getLocation().getAltitude();
        } else {
            // Update position state
            this.latitude = 0;
            this.longitude = 0;
            this.altitude = 0;
        }

        // Update orientation state
        this.heading = this.uasItem != null ? Math.toRadians(NumberParser.toDouble(this.uasItem.getHeading())) : 0;
        this.pitch = this.uasItem != null ? Math.toRadians(NumberParser.toDouble(this.uasItem.getPitch())) : 0;
        this.roll = this.uasItem != null ? Math.toRadians(NumberParser.toDouble(this.uasItem.getRoll())) : 0;


        // Formatted status text, not logged
        String logMessage = String.format(
                        "GPS Update: Lat=%.6f, Lon=%.6f, Alt=%.2f, VelX=%.2f, VelY=%.2f, VelZ=%.2f, Heading=%.2f°, Pitch=%.2f°, Roll=%.2f°",
                        this.latitude,
                        this.longitude,
                        this.altitude,
                        this.velX,
                        this.velY,
                        this.velZ,
                        Math.toDegrees(this.heading),
                        Math.toDegrees(this.pitch),
                        Math.toDegrees(this.roll)
                );
    }

}
