/*
 * Stand-in for the host map app's class com.galdetix.android.maps.DefaultMapGroup: the ordinary map
 * group.
 */
package com.galdetix.android.maps;

public class DefaultMapGroup extends ak {

    public DefaultMapGroup(String friendlyName) {
        this(friendlyName, friendlyName, false);
    }

    public DefaultMapGroup(String friendlyName, String name, boolean permanent) {
        super(friendlyName, name, permanent);
    }
}
