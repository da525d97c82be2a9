/*
 * Stand-in for the host map app's class com.galdetix.android.maps.az: the host's short name for a
 * plain line item drawn through points (see Polyline).
 */
package com.galdetix.android.maps;

public class az extends Polyline {

    public az(String uid) {
        super(uid);
    }
}
