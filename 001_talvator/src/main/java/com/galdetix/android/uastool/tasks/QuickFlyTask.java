package com.galdetix.android.uastool.tasks;

import com.galdetix.coremap.cot.event.CotDetail;

/**
 * A quick task as received by the operator's UAS, read from its CoT detail and handed to the UAS
 * item to fly.
 */
public class QuickFlyTask extends QuickTask {

    public QuickFlyTask(CotDetail detail) {
        super(detail);
    }
}
