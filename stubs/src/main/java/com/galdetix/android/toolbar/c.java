/*
 * Stand-in for the host map app's class com.galdetix.android.toolbar.c: a map tool (one at a time is
 * active; it gets the map's clicks while it is).
 */
package com.galdetix.android.toolbar;

import android.os.Bundle;

public abstract class c {

    private final String identifier;

    protected c(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Starts the tool with the extras; false when it cannot start. */
    public abstract boolean onToolBegin(Bundle extras);

    /** Ends the tool. */
    public abstract void onToolEnd();
}
