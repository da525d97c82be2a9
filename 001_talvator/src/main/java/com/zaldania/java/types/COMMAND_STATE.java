// Stand-in for the R80D ADK enum com.zaldania.java.types.COMMAND_STATE (the vendor SDK is not
// served): progress of a command, delivered to a CommandStateCallback as its raw number.
package com.zaldania.java.types;

public enum COMMAND_STATE {
    PENDING, IN_PROGRESS, SUCCEEDED, FAILED;

    /** The state of a raw number; unknown numbers give FAILED. */
    public static COMMAND_STATE lookup(int state) {
        COMMAND_STATE[] all = values();
        return state >= 0 && state < all.length ? all[state] : FAILED;
    }
}
