/*
 * Stand-in for the host map app's class com.galdetix.android.maps.ak: the host's short name for a map
 * group (see MapGroup), with the group's item listener ak.e.
 */
package com.galdetix.android.maps;

public abstract class ak extends MapGroup {

    /** Told when items are added to or removed from a group. */
    public interface e {
        void onItemAdded(am item, ak group);

        void onItemRemoved(am item, ak group);
    }

    ak(String friendlyName, String name, boolean permanent) {
        super(friendlyName, name, permanent);
    }
}
