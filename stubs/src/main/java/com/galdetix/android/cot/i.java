/*
 * Stand-in for the host map app's class com.galdetix.android.cot.i: told, for each detail element of a
 * CoT event the map took, of the marker, the event and the detail (registered with atak.core.ao).
 */
package com.galdetix.android.cot;

import com.galdetix.android.maps.ar;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;

public interface i {
    void a(ar item, CotEvent event, CotDetail detail);

    /** Told of a detail element for the marker alone (no event); handlers may ignore it. */
    default void a(ar item, CotDetail detail) {
    }
}
