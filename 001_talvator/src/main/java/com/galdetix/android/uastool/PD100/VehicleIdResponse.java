/*
 * Decodes an identification reply with message id 20 into read-only fields. After a skipped 8-byte
 * double it reads four ints, two shorts, a type byte, three fixed-width text blocks and a trailing
 * short, 99 bytes in all. Every getter returns a stored value.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class VehicleIdResponse {
    private final int sourceId, sequence, messageId, uptime, deviceId, firmwareMajor, firmwareMinor, vehicleType, checksum;
    private final String serialNumber, manufacturer, modelName;
    public final static int MESSAGE_ID = 20;
    private static final String TYPE_NAME = "VehicleID";

    public VehicleIdResponse(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        uptime = buf.getInt();
        deviceId = buf.getInt();
        // Shorts are sign-extended, so a firmware number of 0xFFFF reads as -1.
        firmwareMajor = buf.getShort();
        firmwareMinor = buf.getShort();
        vehicleType = buf.get();
        // The text blocks sit at offsets 29..44 (16 bytes), 45..64 (20 bytes) and 65..96 (32
        // bytes). Each is decoded with the default charset and kept at full width, padding
        // included.
        byte[] serialChars = new byte[16];
        buf.get(serialChars);
        serialNumber = new String(serialChars);
        byte[] mfrChars = new byte[20];
        buf.get(mfrChars);
        manufacturer = new String(mfrChars);
        byte[] modelChars = new byte[32];
        buf.get(modelChars);
        modelName = new String(modelChars);
        // The checksum short occupies the last two bytes, at offsets 97 and 98.
        checksum = buf.getShort();
    }

    public String getModelName() {
        return modelName;
    }

    public int getChecksum() {
        return checksum;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getSequence() {
        return sequence;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getFirmwareMinor() {
        return firmwareMinor;
    }

    public int getFirmwareMajor() {
        return firmwareMajor;
    }

    public int getUptime() {
        return uptime;
    }
}
