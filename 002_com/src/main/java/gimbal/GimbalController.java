package gimbal;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.uastool.dji.gimbal.DJIGimbalInfo;

import callbacks.NonNullValueCallback;
import callbacks.ValueCallback;
import callbacks.ValueChangeListener;

import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.DoubleMinMax;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.flightcontroller.MultiGimbalSyncStatus;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotationMode;
import dji.sdk.keyvalue.value.gimbal.GimbalAttitudeRange;
import dji.sdk.keyvalue.value.gimbal.GimbalCalibrationStatusInfo;
import dji.sdk.keyvalue.value.gimbal.GimbalMode;
import dji.sdk.keyvalue.value.gimbal.GimbalResetType;
import dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation;
import dji.v5.common.error.IDJIError;

import keyholder.KeyHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class holds the latest gimbal state, mirrored from key listeners and fetches. Each field is
 * null until its first value arrives and is reset to null when its key fails. The getters
 * substitute defaults where noted.
 */
public class GimbalController extends KeyHolder {
    public static final String TAG = "GOv5/Gimbal";

    public boolean connected = false;

    // dji fields
    public Attitude attitude;
    public GimbalAttitudeRange attitudeRange;
    public String firmwareVersion;
    public Double yawRelativeToAircraftHeading;

    public GimbalMode mode;
    public GimbalCalibrationStatusInfo calibrationStatus;

    public Integer pitchMaxSpeed;
    public Integer yawMaxSpeed;

    public MultiGimbalSyncStatus multiGimbalSyncStatus;

    public GimbalController(ComponentIndexType index) {
        super(index);

        // The connection listener is set up at construction. All other state listeners are
        // registered only once the gimbal reports connected.
        getAndListen(GimbalKey.KeyConnection, new ValueChangeListener<Boolean>() {
            @Override
            public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
                // Only edges act. A repeated true does not register listeners a second time, and a
                // repeated false does not stop them twice.
                if (!connected && Boolean.TRUE.equals(newValue)) {
                    connected = true;
                    registerStateListeners();
                } else if (connected && !Boolean.TRUE.equals(newValue)) {
                    connected = false;
                    stopListening();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                // A failure only clears the flag; stopListening is not called here.
                connected = false;
            }
        });
    }

    /**
     * Gets the gimbal heading from the aircraft yaw plus the gimbal yaw relative to it,
     * normalized to the range 0 to 360.
     * @return the gimbal heading in degrees.
     */
    public double getGimbalHeading() {
        // Adding 3600 keeps the sum non-negative before the modulo, because Java's % keeps the
        // sign of the dividend. For example, aircraft yaw -170 and relative yaw -30 give -200 +
        // 3600 = 3400, and 3400 % 360 = 160. Sums below -3600 would still come out negative.
        return (UASInterface.getInstance().getYaw() + getYawRelativeToAircraftHeading()+ 360*10) % 360;
    }

    /**
     * Gets the gimbal attitude (pitch, roll, yaw) values in degrees.
     * @return the gimbal attitude.
     */
    public Attitude getAttitude() {
        return attitude;
    }

    /**
     * Gets the gimbal attitude (pitch, roll, yaw) maximum and minimum values.
     * @return the gimbal attitude min/max values in degrees.
     */
    public GimbalAttitudeRange getAttitudeRange() {
        return attitudeRange;
    }

    /**
     * Gets information about the current status of the gimbal axis calibration.
     * @return the gimbal calibration status information.
     */
    public GimbalCalibrationStatusInfo getCalibrationStatus() {
        return calibrationStatus;
    }

    /**
     * Gets the Gimbal firmware version.
     * @return the gimbal firmware version.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public DJIGimbalInfo getGimbalInfo() {
        DJIGimbalInfo gimbalInfo = new DJIGimbalInfo();
        // The whole fill is inside one try. An exception leaves the remaining fields at their
        // defaults, and the object is still returned.
        try {
            gimbalInfo.enabled = false;
            gimbalInfo.mode = componentIndex != null ? componentIndex.name() : "UNKNOWN";
            gimbalInfo.supportedModes = Arrays.asList(DjiUtil.toStringArray(UASInterface.getInstance().getCameraManager().getComponents()));
            gimbalInfo.firmwareVersion = mode != null ? mode.name() : "UNKNOWN";
            gimbalInfo.availableModes = Arrays.asList(DjiUtil.toStringArray(getSupportedModes()));

            gimbalInfo.pitchLimit = getPitchMaxSpeed();
            gimbalInfo.rollLimit = 1;
            gimbalInfo.index = 100;
            gimbalInfo.calibrated = this.isInGimbalSync();
            GimbalAttitudeRange range = this.getAttitudeRange();
            // With no range fetched yet, the angle fields keep their defaults.
            if (range != null)
            {
                gimbalInfo.pitch = range.getYaw().getMin().floatValue();
                gimbalInfo.rollAngle = range.getYaw().getMax().floatValue();

                gimbalInfo.yawAngle = range.getPitch().getMin().floatValue();
                gimbalInfo.pitchSpeed = range.getPitch().getMax().floatValue();

                gimbalInfo.rollSpeed = range.getRoll().getMin().floatValue();
                gimbalInfo.roll = range.getRoll().getMax().floatValue();
            }
        } catch (Exception e) {
            Log.d(TAG, "getGimbalInfo exception", e);
        }

        return gimbalInfo;
    }

    /**
     * Gets the current gimbal mode.
     * @return current gimbal mode
     */
    public GimbalMode getMode() {
        return mode;
    }

    /**
     * Supported gimbal modes.
     * @return list of gimbal modes
     */
    public List<GimbalMode> getSupportedModes() {
        List<GimbalMode> modes = new ArrayList<>();
        // UNKNOWN is left out, so the list holds only selectable modes.
        for (GimbalMode mode : GimbalMode.values()) {
            if (mode != GimbalMode.UNKNOWN) {
                modes.add(mode);
            }
        }
        return modes;
    }

    public ComponentIndexType getComponentIndex() {
        return componentIndex;
    }

    public MultiGimbalSyncStatus getMultiGimbalSyncStatus() {
        return multiGimbalSyncStatus;
    }

    /**
     * Gets the current gimbal pitch value in degrees.
     * @return the Gimbal pitch in degrees, or 0 when unknown.
     */
    public double getPitch() {
        // A 0 here cannot be told apart from a real level pitch.
        return attitude == null ? 0 : attitude.getPitch();
    }

    /**
     * Gets the pitch control max speed setting.
     *
     * @return the pitch control max speed, or 100 when unknown.
     */
    public int getPitchMaxSpeed() {
        // A missing setting is treated as 100 percent, which is full speed in rotateBySpeed.
        return pitchMaxSpeed == null ? 100 : pitchMaxSpeed;
    }

    /**
     * Gets the minimum and maximum pitch values for the gimbal.
     *
     * @return the maximum and minimum pitch angle, or 0 for both when unknown.
     */
    public DoubleMinMax getPitchRange() {
        // A new zero range is returned when the range is unknown, so callers never get null.
        return attitudeRange == null ? new DoubleMinMax(0.0, 0.0) : attitudeRange.getPitch();
    }

    public double getYawRelativeToAircraftHeading() {
        // An unknown relative yaw counts as 0, so the heading then equals the aircraft yaw.
        return yawRelativeToAircraftHeading == null ? 0 : yawRelativeToAircraftHeading;
    }

    /**
     * Gets the current gimbal roll value in degrees.
     * @return the Gimbal roll in degrees, or 0 when unknown.
     */
    public double getRoll() {
        return attitude == null ? 0 : attitude.getRoll();
    }


    /**
     * Gets the minimum and maximum roll values for the gimbal.
     *
     * @return the maximum and minimum roll angle, or 0 for both when unknown.
     */
    public DoubleMinMax getRollRange() {
        return attitudeRange == null ? new DoubleMinMax(0.0, 0.0) : attitudeRange.getRoll();
    }

    /**
     * Gets the current gimbal yaw value in degrees.
     * @return the Gimbal yaw in degrees, or 0 when unknown.
     */
    public double getYaw() {
        return attitude == null ? 0 : attitude.getYaw();
    }

    /**
     * Gets the yaw control max speed setting.
     *
     * @return the yaw control max speed, or 100 when unknown.
     */
    public int getYawMaxSpeed() {
        return yawMaxSpeed == null ? 100 : yawMaxSpeed;
    }

    /**
     * Gets the minimum and maximum yaw values for the gimbal.
     *
     * @return the maximum and minimum yaw angle, or 0 for both when unknown.
     */
    public DoubleMinMax getYawRange() {
        return attitudeRange == null ? new DoubleMinMax(0.0, 0.0) : attitudeRange.getYaw();
    }

    /**
     * Whether the gimbal is connected.
     * @return true if the gimbal is connected.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Whether the gimbal and the flight controller are synchronized.
     * @return true if the gimbal is synced with the flight controller.
     */
    public boolean isInGimbalSync() {
        // An unknown sync status reads as not synced.
        return multiGimbalSyncStatus == null ? false : multiGimbalSyncStatus.getIsInGimbalSync();
    }

    /**
     * Resets the gimbal roll, then its pitch and yaw.
     * @param callback called with the result of the pitch/yaw reset, or with the first failure.
     */
    public void resetGimbal(final ValueCallback<EmptyMsg> callback) {
        // Roll is reset first, and the pitch/yaw reset is sent only after it succeeds. If the roll
        // reset fails, the caller gets that error and pitch/yaw are not reset. The caller's
        // callback receives only the second action's result.
        performAction(GimbalKey.KeyGimbalReset, GimbalResetType.ONLY_ROLL, new ValueCallback<EmptyMsg>() {
            @Override
            public void onValue(EmptyMsg value) {
                performAction(GimbalKey.KeyGimbalReset, GimbalResetType.PITCH_YAW, callback);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Causes the gimbal to rotate to an absolute angle determined by the parameters.
     * An axis whose value is null or NaN is left unchanged. The duration grows with the
     * distance between the target yaw and the current yaw relative to the aircraft heading,
     * and is at least 0.2 seconds.
     *
     * @param yaw the target yaw angle in degrees.
     * @param pitch the target pitch angle in degrees.
     * @param roll the target roll angle in degrees.
     * @param callback called with the result of the operation.
     */
    public void rotateToAbsoluteAngle(Double yaw, Double pitch, Double roll, ValueCallback<EmptyMsg> callback) {
        GimbalAngleRotation rotation = new GimbalAngleRotation();
        rotation.setMode(GimbalAngleRotationMode.ABSOLUTE_ANGLE);

        // A null or NaN value marks the axis as ignored, so the gimbal keeps its current angle on
        // that axis.
        if (pitch == null || pitch.isNaN()) {
            rotation.setPitchIgnored(true);
        } else {
            rotation.setPitch(pitch);
        }

        if (yaw == null || yaw.isNaN()) {
            rotation.setYawIgnored(true);
        } else {
            rotation.setYaw(yaw);
            // The duration is 0.02 s per degree between the target and the current yaw relative to
            // the aircraft heading. For example, moving from 0 to 90 gives 90 / 10 * 0.2 = 1.8 s.
            rotation.setDuration(Math.abs(getYawRelativeToAircraftHeading() - yaw) / 10 * 0.2);
        }

        if (roll == null || roll.isNaN()) {
            rotation.setRollIgnored(true);
        } else {
            rotation.setRoll(roll);
        }

        // This floors the duration at 0.2 s. It covers an unset duration when yaw is ignored, a
        // NaN result, and small moves: a 5 degree move gives 0.1 s, which becomes 0.2 s.
        if (rotation.getDuration() == null  || rotation.getDuration().isNaN() || rotation.getDuration() < 0.2) {
            rotation.setDuration(0.2);
        }

        performAction(GimbalKey.KeyRotateByAngle, rotation, callback);
    }

    /**
     * Causes the gimbal to rotate by the angles determined by the parameters.
     * An axis whose value is null or NaN is left unchanged. The duration grows with the
     * yaw change and is at least 0.2 seconds.
     *
     * @param pitch the pitch change in degrees.
     * @param yaw the yaw change in degrees.
     * @param roll the roll change in degrees.
     * @param callback called with the result of the operation.
     */
    public void rotateByRelativeAngle(Double pitch, Double yaw, Double roll, ValueCallback<EmptyMsg> callback) {
        GimbalAngleRotation rotation = new GimbalAngleRotation();
        rotation.setMode(GimbalAngleRotationMode.RELATIVE_ANGLE);

        if (pitch == null || pitch.isNaN()) {
            rotation.setPitchIgnored(true);
        } else {
            rotation.setPitch(pitch);
        }

        if (yaw == null || yaw.isNaN()) {
            rotation.setYawIgnored(true);
        } else {
            rotation.setYaw(yaw);
            // The relative duration is also 0.02 s per degree of yaw change. For example, 45
            // degrees gives 0.9 s.
            rotation.setDuration(Math.abs(yaw) / 10 * 0.2);
        }

        if (roll == null || roll.isNaN()) {
            rotation.setRollIgnored(true);
        } else {
            rotation.setRoll(roll);
        }

        // This floors short yaw moves at 0.2 s.
        if (rotation.getDuration() == null || rotation.getDuration() < 0.2) {
            rotation.setDuration(0.2);
        }

        performAction(GimbalKey.KeyRotateByAngle, rotation, callback);
    }

    /**
     * Causes the gimbal to start moving using control commands of angular speeds.
     * Each factor is scaled by the axis' max speed setting (as a percentage of 359.9
     * degrees per second). Roll speed is always 0.
     *
     * @param yaw the yaw speed factor; null or NaN means 0.
     * @param pitch the pitch speed factor; null or NaN means 0.
     * @param callback called with the result of the operation.
     */
    public void rotateBySpeed(Double yaw, Double pitch, ValueCallback<EmptyMsg> callback) {
        GimbalSpeedRotation rotation = new GimbalSpeedRotation();

        // A null or NaN factor sends 0 rather than ignoring the axis.
        if (yaw == null || yaw.isNaN()) {
            rotation.setYaw(0.0);
        } else {
            // The factor is scaled by the max speed percentage of 359.9 deg/s. For example, factor
            // 0.5 with max speed 50 gives 0.5 * 0.5 * 359.9 = 89.975 deg/s. With an unknown max
            // speed (100), factor 1 gives 359.9 deg/s.
            rotation.setYaw(yaw * ((double) getYawMaxSpeed() / 100d * 359.9));
        }

        if (pitch == null || pitch.isNaN()) {
            rotation.setPitch(0.0);
        } else {
            rotation.setPitch(pitch * ((double) getPitchMaxSpeed() / 100d * 359.9));
        }

        // This command never sends a roll speed.
        rotation.setRoll(0.0);

        performAction(GimbalKey.KeyRotateBySpeed, rotation, callback);
    }

    public void sendCapabilities() {
        // The range is copied into a local before the remote call. The anonymous listener then
        // uses the range seen at call time, even if the field is later cleared by a fetch failure.
        GimbalAttitudeRange attitudeRange = getAttitudeRange();
        // Nothing is sent until a range has been fetched.
        if (attitudeRange != null)
            GOv5Service.callRemote(new GOv5Service.UasCallback() {

                @Override
                public void onError(String msg, @Nullable Throwable t) {
                    Log.w(TAG, "failed to send gimbal capabilities", t);
                }

                @Override
                public void onRemote(DjiRemote server) throws RemoteException {
                    server.setGimbalCapabilities(
                        attitudeRange.getYaw().getMin().floatValue(),
                        attitudeRange.getYaw().getMax().floatValue(),
                        attitudeRange.getPitch().getMin().floatValue(),
                        attitudeRange.getPitch().getMax().floatValue(),
                        attitudeRange.getRoll().getMin().floatValue(),
                        attitudeRange.getRoll().getMax().floatValue());
                }
            });
    }

    public void pointDown(ValueCallback<EmptyMsg> callback) {
        // When the attitude is unknown, the gimbal is levelled to 0/0/0.
        if (attitude == null) {
            rotateToAbsoluteAngle((double) 0, (double) 0, (double) 0, callback);
            return;
        }

        // The threshold of -45 makes repeated calls alternate. A pitch at or below -45 is
        // levelled, and anything above it is pointed straight down to -90.
        if (attitude.getPitch() <= -45) {
            // already pointing down, so level it
            rotateToAbsoluteAngle((double) 0, (double) 0, (double) 0, callback);
        } else {
            rotateToAbsoluteAngle((double) 0, (double) -90, (double) 0, callback);
        }
    }

    public void registerStateListeners() {
        // The firmware version and attitude range are fetched once per connection. The other
        // values are kept current by listeners.
        fetchKeyValue(GimbalKey.KeyFirmwareVersion, new NonNullValueCallback<String>() {
            @Override
            public void onValue(@Nullable String value) {
                firmwareVersion = value;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                firmwareVersion = null;
            }
        });

        getAndListen(GimbalKey.KeyGimbalAttitude, new ValueChangeListener<Attitude>() {
            @Override
            public void onValueChange(@Nullable Attitude oldValue, @Nullable Attitude newValue) {
                attitude = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                attitude = null;
            }
        });

        fetchKeyValue(GimbalKey.KeyGimbalAttitudeRange, new NonNullValueCallback<GimbalAttitudeRange>() {
            @Override
            public void onValue(@NonNull GimbalAttitudeRange value) {
                attitudeRange = value;
                // Capabilities are sent only after the field is assigned, because sendCapabilities
                // reads it through getAttitudeRange.
                sendCapabilities();
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                attitudeRange = null;
            }
        });

        getAndListen(GimbalKey.KeyYawRelativeToAircraftHeading, new ValueChangeListener<Double>() {
            @Override
            public void onValueChange(@Nullable Double oldValue, @Nullable Double newValue) {
                // Null values from the listener are stored as they are, and the getter maps null
                // to 0.
                yawRelativeToAircraftHeading = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                yawRelativeToAircraftHeading = null;
            }
        });

        getAndListen(GimbalKey.KeyGimbalMode, new ValueChangeListener<GimbalMode>() {
            @Override
            public void onValueChange(@Nullable GimbalMode oldValue, @Nullable GimbalMode newValue) {
                mode = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                mode = null;
            }
        });

        getAndListen(GimbalKey.KeyGimbalCalibrationStatus, new ValueChangeListener<GimbalCalibrationStatusInfo>() {
            @Override
            public void onValueChange(@Nullable GimbalCalibrationStatusInfo oldValue, @Nullable GimbalCalibrationStatusInfo newValue) {
                calibrationStatus = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                calibrationStatus = null;
            }
        });

        getAndListen(GimbalKey.KeyPitchControlMaxSpeed, new ValueChangeListener<Integer>() {
            @Override
            public void onValueChange(@Nullable Integer oldValue, @Nullable Integer newValue) {
                pitchMaxSpeed = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                pitchMaxSpeed = null;
            }
        });

        getAndListen(GimbalKey.KeyYawControlMaxSpeed, new ValueChangeListener<Integer>() {
            @Override
            public void onValueChange(@Nullable Integer oldValue, @Nullable Integer newValue) {
                yawMaxSpeed = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                yawMaxSpeed = null;
            }
        });

        getAndListen(FlightControllerKey.KeyMultiGimbalSyncStatus, new ValueChangeListener<MultiGimbalSyncStatus>() {
            @Override
            public void onValueChange(@Nullable MultiGimbalSyncStatus oldValue, @Nullable MultiGimbalSyncStatus newValue) {
                multiGimbalSyncStatus = newValue;
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                multiGimbalSyncStatus = null;
            }
        });
    }
}
