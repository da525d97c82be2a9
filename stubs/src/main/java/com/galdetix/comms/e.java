/*
 * Stand-in for the host map app's class com.galdetix.comms.e: a CoT dispatcher. Flags pick where an
 * event goes: INTERNAL (1) to the map (CotMapComponent's internal dispatch), EXTERNAL (2) to the
 * network (CommsMapComponent).
 */
package com.galdetix.comms;

import android.os.Bundle;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.commoncommo.CoTSendMethod;
import com.galdetix.coremap.cot.event.CotEvent;

public class e {

    public static final int INTERNAL = 1;
    public static final int EXTERNAL = 2;

    private int flags;

    public e() {
        this(INTERNAL | EXTERNAL);
    }

    public e(int flags) {
        this.flags = flags;
    }

    /** Sets where dispatched events go (INTERNAL, EXTERNAL or both). */
    public void a(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void a(CotEvent event) {
        a(event, null, CoTSendMethod.ANY);
    }

    public void a(CotEvent event, Bundle extras) {
        a(event, extras, CoTSendMethod.ANY);
    }

    public void a(CotEvent event, Bundle extras, CoTSendMethod method) {
        if (event == null)
            return;
        if ((flags & INTERNAL) != 0)
            CotMapComponent.getInstance().processCotEvent(event, extras);
        if ((flags & EXTERNAL) != 0)
            CommsMapComponent.c().a(event, extras == null ? null : extras.getStringArray("toUIDs"),
                    method);
    }
}
