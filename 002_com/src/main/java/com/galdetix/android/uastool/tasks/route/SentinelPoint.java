/*
 * A route point type with no fields of its own: it parcels only the shared point data, tagged with
 * its class name.
 */
package com.galdetix.android.uastool.tasks.route;

import android.os.Parcel;

public class SentinelPoint extends UASPoint {

    public static final String PREFIX = "SP-";

    public SentinelPoint(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeBaseToParcel(SentinelPoint.class.getSimpleName(), dest, flags);
    }
}
