/*
 * Decodes a GPS position frame into public fields and formats them for display. process rewinds
 * the frame buffer and reads every field in a fixed order, so that order must match the frame
 * layout.
 */
package talvator.UASTool;

import java.nio.Buffer;

public class GpsPosition2 extends FrameProcessor
{
    public int latitude;
    public int longitude;
    public short speed;
    public short course;
    public int altitude;
    public short satellites;

    public static final int TYPE_ID = 0x02;

    public GpsPosition2(final MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(final FrameBuffer b)
    {
        ((Buffer) b.buffer).rewind();
        latitude = b.readInt();
        longitude = b.readInt();
        speed = b.readShort();
        course = b.readShort();
        // The raw unsigned altitude is offset by 1000, so a stored 1250 becomes 250 and a stored 0
        // becomes -1000.
        altitude = b.readUnsignedShort() - 1000;
         satellites = b.readUnsignedByte();
    }

    public String toString()
    {
        // Latitude and longitude are divided by 1e7, so 473977418 prints as 47.397742, and course
        // is divided by 100, so 9000 prints as 90.0.
        return (String.format("lat: %f ", (double)latitude/1e7) +
                String.format("lon: %f ", (double)longitude/1e7) +
                String.format("speed: %d ", speed) +
                String.format("course: %.1f ", (double)course/100) +
                String.format("alt: %d ", altitude) +
                String.format("sats: %d ", satellites));
    }

}
