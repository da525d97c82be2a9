/*
 * Stand-in for the host map app's class com.galdetix.android.ipc.b: the description of one extra an
 * intent takes (name, description, optional, type), for DocumentedIntentFilter.
 */
package com.galdetix.android.ipc;

public class b {

    public final String name;
    public final String description;
    public final boolean optional;
    public final Class<?> type;

    public b(String name, String description, boolean optional, Class<?> type) {
        this.name = name;
        this.description = description;
        this.optional = optional;
        this.type = type;
    }
}
