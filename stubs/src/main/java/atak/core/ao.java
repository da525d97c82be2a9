/*
 * Stand-in for the host map app's class atak.core.ao: the handlers of CoT detail elements
 * (com.galdetix.android.cot.i), told of each detail of each event the map takes.
 */
package atak.core;

import com.galdetix.android.cot.i;
import com.galdetix.android.maps.ar;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public class ao {

    private static final ao instance = new ao();

    private final CopyOnWriteArrayList<i> handlers = new CopyOnWriteArrayList<>();

    public static ao a() {
        return instance;
    }

    /** Registers the handler (once). */
    public void a(i handler) {
        if (handler != null)
            handlers.addIfAbsent(handler);
    }

    public void b(i handler) {
        handlers.remove(handler);
    }

    /** Hands the detail of the marker's event to the handlers. */
    public void a(ar item, CotEvent event, CotDetail detail) {
        for (i h : handlers)
            h.a(item, event, detail);
    }
}
