/*
 * Decodes a battery payload made of a version byte, a flag byte split into booleans, and
 * big-endian 16-bit readings scaled into doubles. Parsing errors are logged rather than thrown, so
 * construction always returns an object.
 */
package com.galdetix.android.uastool.av;

import com.galdetix.coremap.log.Log;

class BatteryStatus extends ByteUtils {

    private static final String LOG_TAG = "BatteryStatus";

    private byte version;

    private double voltage, current, temperature, remainingCapacity,
            fullCapacity, percentage;

    private byte statusFlags;
    private boolean charging, discharging, lowBattery, externalPower,
            overheated, calibrated;

    public BatteryStatus(byte[] payload) {

        // When the payload is too short, fields read before the failing index keep their decoded
        // values. The remaining fields stay 0 or false.
        try { // protect against invalid payload size

            version = payload[0];

            // status flags in the second byte
            statusFlags = payload[1];
            // Six bits of the flag byte are tested here. For example, 0x45 sets charging,
            // externalPower and calibrated and leaves the rest false.
            charging = (statusFlags & 0x40) == 0x40;
            discharging = (statusFlags & 0x20) == 0x20;
            lowBattery = (statusFlags & 0x10) == 0x10;
            externalPower = (statusFlags & 0x04) == 0x04;
            overheated = (statusFlags & 0x02) == 0x02;
            calibrated = (statusFlags & 0x01) == 0x01;

            // Each 16-bit reading keeps its sign. With scale 0.01, a raw 1250 gives 12.5.
            voltage = decodeScaledInt16(payload[2], payload[3], 0.01D);
            current = decodeScaledInt16(payload[4], payload[5], 0.001D);

            temperature = decodeScaledInt16(payload[6], payload[7], 0.01D);

            remainingCapacity = decodeScaledInt16(payload[8], payload[9],
                    1.0D);
            fullCapacity = decodeScaledInt16(payload[10], payload[11], 1.0D);
            percentage = decodeScaledInt16(payload[12], payload[13], 0.01D);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Parsing exception", e);

        }

    }


    public double getFullCapacity() {
        return fullCapacity;
    }

    public double getRemainingCapacity() {
        return remainingCapacity;
    }

    public double getCurrent() {
        return current;
    }

}
