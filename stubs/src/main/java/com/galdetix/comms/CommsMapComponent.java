/*
 * Stand-in for the host map app's class com.galdetix.comms.CommsMapComponent: the host's network side
 * for CoT. Incoming events (receive) go to the registered listeners (CommsMapComponent.l) and then to
 * the map; outgoing events (a(event, uids)) go to the enabled connections of q. The stand-in opens no
 * sockets: what is sent is queued for the connections (see getOutbox).
 */
package com.galdetix.comms;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.commoncommo.CoTSendMethod;
import com.galdetix.coremap.cot.event.CotEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommsMapComponent {

    /** Told of CoT events that arrive from the network, with the uids they were sent to. */
    public interface l {
        void a(CotEvent event, String[] toUIDs);
    }

    private static final int OUTBOX_MAX = 256;
    private static final CommsMapComponent instance = new CommsMapComponent();

    private final CopyOnWriteArrayList<l> listeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> outbox = new ArrayList<>();

    public static CommsMapComponent c() {
        return instance;
    }

    public void a(l listener) {
        if (listener != null)
            listeners.addIfAbsent(listener);
    }

    public void b(l listener) {
        listeners.remove(listener);
    }

    /** An event from the network: the listeners are told, then the map takes it. */
    public void receive(CotEvent event, String[] toUIDs) {
        for (l x : listeners)
            x.a(event, toUIDs);
        CotMapComponent.getInstance().processCotEvent(event, null);
    }

    /** Sends the event to the given uids (all when null). */
    public void a(CotEvent event, String[] toUIDs) {
        a(event, toUIDs, CoTSendMethod.ANY);
    }

    public synchronized void a(CotEvent event, String[] toUIDs, CoTSendMethod method) {
        List<String> to = new ArrayList<>();
        for (p conn : q.a().c())
            if (conn.isEnabled())
                to.add(conn.a());
        outbox.add(new Object[] {event, toUIDs, method, to});
        while (outbox.size() > OUTBOX_MAX)
            outbox.remove(0);
    }

    /** The events sent, oldest first: event, uids, method and the connect strings. */
    public synchronized List<Object[]> getOutbox() {
        return new ArrayList<>(outbox);
    }
}
