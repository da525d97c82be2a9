package com.galdetix.android.uastool.tasks;

import java.util.UUID;

/**
 * Helpers for the task messages exchanged over CoT.
 */
public final class TaskMessage {

    private TaskMessage() {
    }

    /** A fresh random uid for a new task message. */
    public static String newUid() {
        return UUID.randomUUID().toString();
    }
}
