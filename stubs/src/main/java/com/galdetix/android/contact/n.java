/*
 * Stand-in for the host map app's class com.galdetix.android.contact.n: the contact list. It starts
 * with the "All Chat Rooms" group contact, reached over CoT.
 */
package com.galdetix.android.contact;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class n {

    public static final String ALL_CHAT_ROOMS = "All Chat Rooms";

    private static final n instance = new n();

    private final Map<String, c> contacts = new LinkedHashMap<>();

    private n() {
        t all = new t(ALL_CHAT_ROOMS, ALL_CHAT_ROOMS, "RootContactGroup");
        all.addConnector("CoT", "*");
        contacts.put(all.a(), all);
    }

    public static n a() {
        return instance;
    }

    /** The contact of that uid, or null. */
    public synchronized c b(String uid) {
        return uid == null ? null : contacts.get(uid);
    }

    public synchronized void add(c contact) {
        contacts.put(contact.a(), contact);
    }

    /** The path of group uids from the contact up, as a bundle of uid -> parent uid. */
    public static Bundle d(c contact) {
        Bundle b = new Bundle();
        c cur = contact;
        int guard = 0;
        while (cur != null && guard++ < 32) {
            b.putString(cur.a(), cur.n());
            cur = cur.n() == null ? null : instance.b(cur.n());
        }
        return b;
    }
}
