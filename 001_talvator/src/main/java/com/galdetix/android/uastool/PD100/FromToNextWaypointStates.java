/*
 * Decodes a waypoint progress report into immutable fields. After an 8-byte timestamp it reads
 * boot time, sequence number, and status and reason bytes. Three blocks follow for the from, to
 * and next waypoints, each with latitude, longitude, heading or altitude floats, a distance and a
 * short waypoint index. Getters return the values as read, except the six latitudes and
 * longitudes, which go through PD100Protocol.toDegrees and are narrowed to float.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class FromToNextWaypointStates {

    private static final String messageName = "FromToNextWaypointStates";

    public static final int messageId = 110;

    public FromToNextWaypointStates(int sourceId, byte[] userMessage)
    {
        this.targetId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.bootTime = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        // Status and reason are single signed bytes, so 0xFF reads as -1.
        this.status = buffer.get();
        this.reason = buffer.get();
        // This block starts at payload offset 18. The from block ends at 47, the to block spans
        // 48–81 and the next block 82–115, so a full payload is 116 bytes; a shorter one throws
        // BufferUnderflowException.
        this.fromLatitude = buffer.getDouble();
        this.fromLongitude = buffer.getDouble();
        this.fromAltitude = buffer.getFloat();
        this.distanceFromStart = buffer.getDouble();
        // Shorts are signed, so an index of 40000 on the wire reads as -25536.
        this.fromWaypointIndex = buffer.getShort();
        this.toLatitude = buffer.getDouble();
        this.toLongitude = buffer.getDouble();
        // toHeading comes before fromHeading on the wire, so these reads must follow wire order,
        // not the order of the field declarations.
        this.toHeading = buffer.getFloat();
        this.fromHeading = buffer.getFloat();
        this.toDistance = buffer.getDouble();
        this.toWaypointIndex = buffer.getShort();
        this.nextLatitude = buffer.getDouble();
        this.nextLongitude = buffer.getDouble();
        this.nextHeading = buffer.getFloat();
        this.nextAltitude = buffer.getFloat();
        this.nextDistance = buffer.getDouble();
        this.nextWaypointIndex = buffer.getShort();
    }

    public int getStatus() {
        return status;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public float getFromAltitude() {
        return fromAltitude;
    }

    public double getFromLatitude() {
        // The result of PD100Protocol.toDegrees is cast to float, so only float precision survives
        // even though the return type is double. Near 47 the step between floats is about 3.8e-6.
        // The other five position getters behave the same way.
        return (float)PD100Protocol.toDegrees(fromLatitude);
    }

    public double getFromLongitude() {
        return (float)PD100Protocol.toDegrees(fromLongitude);
    }

    public int getFromWaypointIndex() {
        return fromWaypointIndex;
    }

    public double getDistanceFromStart() {
        return distanceFromStart;
    }

    public float getNextHeading() {
        return nextHeading;
    }

    public double getNextLatitude() {
        // Same float narrowing as getFromLatitude.
        return (float)PD100Protocol.toDegrees(nextLatitude);
    }

    public double getNextLongitude() {
        return (float)PD100Protocol.toDegrees(nextLongitude);
    }

    public int getNextWaypointIndex() {
        return nextWaypointIndex;
    }

    public float getNextAltitude() {
        return nextAltitude;
    }

    public double getNextDistance() {
        return nextDistance;
    }

    public int getReason() {
        return reason;
    }

    public float getToHeading() {
        return toHeading;
    }

    public double getToLatitude() {
        return (float)PD100Protocol.toDegrees(toLatitude);
    }

    public double getToLongitude() {
        return (float)PD100Protocol.toDegrees(toLongitude);
    }

    public int getToWaypointIndex() {
        return toWaypointIndex;
    }

    public float getFromHeading() {
        return fromHeading;
    }

    public double getToDistance() {
        return toDistance;
    }

    public int getBootTime() {
        return bootTime;
    }

    private final int targetId;
    private final int sequenceNumber;
    private final int status;
    private final double fromLatitude;
    private final double fromLongitude;
    private final float fromAltitude;
    private final double distanceFromStart;
    private final int fromWaypointIndex;
    private final int reason;
    private final double toLatitude;
    private final double toLongitude;
    private final float toHeading;
    private final double toDistance;
    private final int toWaypointIndex;
    private final float fromHeading;
    private final double nextLatitude;
    private final double nextLongitude;
    private final float nextHeading;
    private final float nextAltitude;
    private final double nextDistance;
    private final int nextWaypointIndex;
    private final int bootTime;
}
