/*
 * Stand-in for the host map app's class com.galdetix.android.contact.m: picks how a contact is reached.
 */
package com.galdetix.android.contact;

public final class m {

    private m() {
    }

    /** The contact's first connector address, or null when it has none. */
    public static String b(t contact) {
        if (contact == null)
            return null;
        synchronized (contact) {
            return contact.connectors.isEmpty() ? null : contact.connectors.values().iterator().next();
        }
    }
}
