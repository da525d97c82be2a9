/*
 * Stand-in for the host map app's class com.galdetix.android.contact.c: a contact (uid, name and the
 * uid of the group it is in).
 */
package com.galdetix.android.contact;

public class c {

    private final String uid;
    private final String name;
    private final String parentUid;

    public c(String uid, String name, String parentUid) {
        this.uid = uid;
        this.name = name;
        this.parentUid = parentUid;
    }

    /** The uid. */
    public String a() {
        return uid;
    }

    /** The name shown. */
    public String e() {
        return name;
    }

    /** The uid of the group holding it, or null. */
    public String n() {
        return parentUid;
    }
}
