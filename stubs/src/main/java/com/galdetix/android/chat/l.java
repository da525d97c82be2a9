/*
 * Stand-in for the host map app's class com.galdetix.android.chat.l: sends chat messages. A message
 * goes out as a GeoChat CoT event (b-t-f) to the contacts through CommsMapComponent.
 */
package com.galdetix.android.chat;

import android.os.Bundle;

import com.galdetix.android.contact.c;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.util.List;
import java.util.UUID;

public class l {

    private static final l instance = new l();

    public static l a() {
        return instance;
    }

    /** Sends the message in the bundle (senderUid, conversationId, message) to the contacts. */
    public void a(Bundle message, List<?> contacts) {
        CotEvent ev = new CotEvent();
        ev.setUID("GeoChat." + message.getString("senderUid") + "."
                + message.getString("conversationId") + "." + UUID.randomUUID());
        ev.setType("b-t-f");
        ev.setHow("h-g-i-g-o");
        CoordinatedTime now = new CoordinatedTime();
        ev.setTime(now);
        ev.setStart(now);
        ev.setStale(now.addMilliseconds(24 * 60 * 60 * 1000));
        ev.setPoint(new CotPoint(0, 0, CotPoint.UNKNOWN, CotPoint.UNKNOWN, CotPoint.UNKNOWN));
        CotDetail detail = new CotDetail("detail");
        CotDetail chat = new CotDetail("__chat");
        chat.setAttribute("chatroom", message.getString("conversationId"));
        chat.setAttribute("senderCallsign", message.getString("senderUid"));
        detail.addChild(chat);
        CotDetail remarks = new CotDetail("remarks");
        remarks.setAttribute("source", message.getString("senderUid"));
        remarks.setInnerText(message.getString("message"));
        detail.addChild(remarks);
        ev.setDetail(detail);
        String[] to = new String[contacts == null ? 0 : contacts.size()];
        for (int i = 0; i < to.length; i++) {
            Object o = contacts.get(i);
            to[i] = o instanceof c ? ((c) o).a() : String.valueOf(o);
        }
        CommsMapComponent.c().a(ev, to);
    }
}
