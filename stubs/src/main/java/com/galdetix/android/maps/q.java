/*
 * Stand-in for the host map app's class com.galdetix.android.maps.q: the host's short name for the
 * ordinary map group (see DefaultMapGroup).
 */
package com.galdetix.android.maps;

public class q extends DefaultMapGroup {

    public q(String friendlyName) {
        super(friendlyName);
    }

    public q(String friendlyName, String name, boolean permanent) {
        super(friendlyName, name, permanent);
    }
}
