package com.galdetix.android.uastool.generic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The state of one aircraft as it is published: position, attitude, gimbal, camera footprint and
 * link. Plain fields; NaN (or -1 for counts) means not known. The one-letter fields are the
 * extra values some payloads fill (home point, laser range finder, target).
 */
public class IAircraftItem implements Parcelable {

    public String uid;
    public String callsign;
    public String platformType;
    public String platformInfo;
    public String label;
    public String title;
    public String vendor;
    public String modelName;
    public String flightMode = "";
    public String statusText;

    public double latitude = Double.NaN;
    public double longitude = Double.NaN;
    public double altitude = Double.NaN;
    public double relativeAltitude = Double.NaN;
    public double heightAboveGround = Double.NaN;
    public double elevation = Double.NaN;
    public double ce = Double.NaN;
    public double le = Double.NaN;

    public double heading = Double.NaN;
    public double pitch = Double.NaN;
    public double roll = Double.NaN;
    public double yaw = Double.NaN;
    public double speed = Double.NaN;
    public double groundSpeed = Double.NaN;
    public double verticalSpeed = Double.NaN;
    public double velocityX = Double.NaN;
    public double velocityY = Double.NaN;
    public double distance = Double.NaN;

    public double gimbalRoll = Double.NaN;
    public double gimbalPitch = Double.NaN;
    public double gimbalYaw = Double.NaN;
    public double horizontalFov = Double.NaN;
    public double verticalFov = Double.NaN;

    public double sensorLatitude = Double.NaN;
    public double sensorLongitude = Double.NaN;
    public double sensorAltitude = Double.NaN;
    public double sensorHeading = Double.NaN;
    public double sensorPitch = Double.NaN;
    public double sensorRoll = Double.NaN;

    public double spoiLatitude = Double.NaN;
    public double spoiLongitude = Double.NaN;
    public double spoiAltitude = Double.NaN;
    public double targetLatitude = Double.NaN;
    public double targetLongitude = Double.NaN;
    public double targetAltitude = Double.NaN;
    public double homeLatitude = Double.NaN;
    public double homeLongitude = Double.NaN;
    public double homeAltitude = Double.NaN;
    public double rtkLatitude = Double.NaN;
    public double rtkLongitude = Double.NaN;

    public double batteryLevel = -1;
    public double batteryVoltage = Double.NaN;
    public int satelliteCount = -1;
    public int signalStrength = -1;
    public int linkQuality = -1;
    public int status;
    public boolean itemFlag;

    public boolean connected;
    public boolean online;
    public boolean enabled;
    public boolean simulated;
    public boolean hasGimbal;
    public boolean hasGpsFix;
    public boolean locationFromKlv;

    /**
     * The camera's footprint on the ground: latitude, longitude of its 4 corners, top-left first,
     * clockwise (as FieldOfView's corners).
     */
    public double[] corners;

    public double a = Double.NaN, b = Double.NaN, c = Double.NaN, d = Double.NaN, e = Double.NaN;
    public double f = Double.NaN, g = Double.NaN, h = Double.NaN, i = Double.NaN, j = Double.NaN;
    public double k0 = Double.NaN, o = Double.NaN, p = Double.NaN, q = Double.NaN, r = Double.NaN;
    public double t = Double.NaN, u = Double.NaN, w = Double.NaN, x = Double.NaN, y = Double.NaN;

    /** The companion's one-letter values (serial, vendor, model, rates, link and camera state). */
    public String P, Q, R, S, T;
    public boolean F, L, M, N, O;
    public double l = Double.NaN, m = Double.NaN, n = Double.NaN, s = Double.NaN, v = Double.NaN, z = Double.NaN, A = Double.NaN, B = Double.NaN, C = Double.NaN, D = Double.NaN, E = Double.NaN, G = Double.NaN, H = Double.NaN, I = Double.NaN, J = Double.NaN, K = Double.NaN;

    public IAircraftItem() {
    }

    protected IAircraftItem(Parcel in) {
        uid = in.readString();
        callsign = in.readString();
        platformType = in.readString();
        platformInfo = in.readString();
        label = in.readString();
        title = in.readString();
        vendor = in.readString();
        modelName = in.readString();
        flightMode = in.readString();
        statusText = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        relativeAltitude = in.readDouble();
        heightAboveGround = in.readDouble();
        elevation = in.readDouble();
        ce = in.readDouble();
        le = in.readDouble();
        heading = in.readDouble();
        pitch = in.readDouble();
        roll = in.readDouble();
        yaw = in.readDouble();
        speed = in.readDouble();
        groundSpeed = in.readDouble();
        verticalSpeed = in.readDouble();
        velocityX = in.readDouble();
        velocityY = in.readDouble();
        distance = in.readDouble();
        gimbalRoll = in.readDouble();
        gimbalPitch = in.readDouble();
        gimbalYaw = in.readDouble();
        horizontalFov = in.readDouble();
        verticalFov = in.readDouble();
        sensorLatitude = in.readDouble();
        sensorLongitude = in.readDouble();
        sensorAltitude = in.readDouble();
        sensorHeading = in.readDouble();
        sensorPitch = in.readDouble();
        sensorRoll = in.readDouble();
        spoiLatitude = in.readDouble();
        spoiLongitude = in.readDouble();
        spoiAltitude = in.readDouble();
        targetLatitude = in.readDouble();
        targetLongitude = in.readDouble();
        targetAltitude = in.readDouble();
        homeLatitude = in.readDouble();
        homeLongitude = in.readDouble();
        homeAltitude = in.readDouble();
        rtkLatitude = in.readDouble();
        rtkLongitude = in.readDouble();
        batteryLevel = in.readDouble();
        batteryVoltage = in.readDouble();
        satelliteCount = in.readInt();
        signalStrength = in.readInt();
        linkQuality = in.readInt();
        status = in.readInt();
        itemFlag = in.readInt() != 0;
        connected = in.readInt() != 0;
        online = in.readInt() != 0;
        enabled = in.readInt() != 0;
        simulated = in.readInt() != 0;
        hasGimbal = in.readInt() != 0;
        hasGpsFix = in.readInt() != 0;
        locationFromKlv = in.readInt() != 0;
        corners = in.createDoubleArray();
        a = in.readDouble();
        b = in.readDouble();
        c = in.readDouble();
        d = in.readDouble();
        e = in.readDouble();
        f = in.readDouble();
        g = in.readDouble();
        h = in.readDouble();
        i = in.readDouble();
        j = in.readDouble();
        k0 = in.readDouble();
        o = in.readDouble();
        p = in.readDouble();
        q = in.readDouble();
        r = in.readDouble();
        t = in.readDouble();
        u = in.readDouble();
        w = in.readDouble();
        x = in.readDouble();
        y = in.readDouble();
        P = in.readString();
        Q = in.readString();
        R = in.readString();
        S = in.readString();
        T = in.readString();
        F = in.readInt() != 0;
        L = in.readInt() != 0;
        M = in.readInt() != 0;
        N = in.readInt() != 0;
        O = in.readInt() != 0;
        l = in.readDouble();
        m = in.readDouble();
        n = in.readDouble();
        s = in.readDouble();
        v = in.readDouble();
        z = in.readDouble();
        A = in.readDouble();
        B = in.readDouble();
        C = in.readDouble();
        D = in.readDouble();
        E = in.readDouble();
        G = in.readDouble();
        H = in.readDouble();
        I = in.readDouble();
        J = in.readDouble();
        K = in.readDouble();
    }

    /** Makes corners hold 4 unknown corners. */
    public void initCorners() {
        corners = new double[8];
        Arrays.fill(corners, Double.NaN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(callsign);
        dest.writeString(platformType);
        dest.writeString(platformInfo);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(vendor);
        dest.writeString(modelName);
        dest.writeString(flightMode);
        dest.writeString(statusText);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeDouble(relativeAltitude);
        dest.writeDouble(heightAboveGround);
        dest.writeDouble(elevation);
        dest.writeDouble(ce);
        dest.writeDouble(le);
        dest.writeDouble(heading);
        dest.writeDouble(pitch);
        dest.writeDouble(roll);
        dest.writeDouble(yaw);
        dest.writeDouble(speed);
        dest.writeDouble(groundSpeed);
        dest.writeDouble(verticalSpeed);
        dest.writeDouble(velocityX);
        dest.writeDouble(velocityY);
        dest.writeDouble(distance);
        dest.writeDouble(gimbalRoll);
        dest.writeDouble(gimbalPitch);
        dest.writeDouble(gimbalYaw);
        dest.writeDouble(horizontalFov);
        dest.writeDouble(verticalFov);
        dest.writeDouble(sensorLatitude);
        dest.writeDouble(sensorLongitude);
        dest.writeDouble(sensorAltitude);
        dest.writeDouble(sensorHeading);
        dest.writeDouble(sensorPitch);
        dest.writeDouble(sensorRoll);
        dest.writeDouble(spoiLatitude);
        dest.writeDouble(spoiLongitude);
        dest.writeDouble(spoiAltitude);
        dest.writeDouble(targetLatitude);
        dest.writeDouble(targetLongitude);
        dest.writeDouble(targetAltitude);
        dest.writeDouble(homeLatitude);
        dest.writeDouble(homeLongitude);
        dest.writeDouble(homeAltitude);
        dest.writeDouble(rtkLatitude);
        dest.writeDouble(rtkLongitude);
        dest.writeDouble(batteryLevel);
        dest.writeDouble(batteryVoltage);
        dest.writeInt(satelliteCount);
        dest.writeInt(signalStrength);
        dest.writeInt(linkQuality);
        dest.writeInt(status);
        dest.writeInt(itemFlag ? 1 : 0);
        dest.writeInt(connected ? 1 : 0);
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(simulated ? 1 : 0);
        dest.writeInt(hasGimbal ? 1 : 0);
        dest.writeInt(hasGpsFix ? 1 : 0);
        dest.writeInt(locationFromKlv ? 1 : 0);
        dest.writeDoubleArray(corners);
        dest.writeDouble(a);
        dest.writeDouble(b);
        dest.writeDouble(c);
        dest.writeDouble(d);
        dest.writeDouble(e);
        dest.writeDouble(f);
        dest.writeDouble(g);
        dest.writeDouble(h);
        dest.writeDouble(i);
        dest.writeDouble(j);
        dest.writeDouble(k0);
        dest.writeDouble(o);
        dest.writeDouble(p);
        dest.writeDouble(q);
        dest.writeDouble(r);
        dest.writeDouble(t);
        dest.writeDouble(u);
        dest.writeDouble(w);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeString(P);
        dest.writeString(Q);
        dest.writeString(R);
        dest.writeString(S);
        dest.writeString(T);
        dest.writeInt(F ? 1 : 0);
        dest.writeInt(L ? 1 : 0);
        dest.writeInt(M ? 1 : 0);
        dest.writeInt(N ? 1 : 0);
        dest.writeInt(O ? 1 : 0);
        dest.writeDouble(l);
        dest.writeDouble(m);
        dest.writeDouble(n);
        dest.writeDouble(s);
        dest.writeDouble(v);
        dest.writeDouble(z);
        dest.writeDouble(A);
        dest.writeDouble(B);
        dest.writeDouble(C);
        dest.writeDouble(D);
        dest.writeDouble(E);
        dest.writeDouble(G);
        dest.writeDouble(H);
        dest.writeDouble(I);
        dest.writeDouble(J);
        dest.writeDouble(K);
    }

    public static final Creator<IAircraftItem> CREATOR = new Creator<IAircraftItem>() {
        @Override
        public IAircraftItem createFromParcel(Parcel in) {
            return new IAircraftItem(in);
        }

        @Override
        public IAircraftItem[] newArray(int size) {
            return new IAircraftItem[size];
        }
    };
}
