/*
 * Stand-in for the host map app's class com.galdetix.android.maps.am: the host's short name for a
 * map item. Every concrete map item extends it; its members are those of MapItem.
 */
package com.galdetix.android.maps;

public abstract class am extends MapItem {

    protected am(String uid) {
        super(uid);
    }
}
