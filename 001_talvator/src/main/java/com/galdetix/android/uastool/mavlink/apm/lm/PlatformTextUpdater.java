/*
 * Runs on the UI thread and copies the IpSettingsListener status report into the
 * PLATFORM_NETWORKING row's value view; if that row is not registered, the update is silently
 * skipped.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import java.util.Objects;

class PlatformTextUpdater implements Runnable {
    final IpSettingsListener listener;
    PlatformTextUpdater(IpSettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            MavlinkLMBridgeSettingsScreen.Parameter p = Objects.requireNonNull(MavlinkLMBridgeSettingsScreen.getParameters().get("PLATFORM_NETWORKING"));
            p.valueView.setText(listener.getStatusReport());
        } catch (Exception ignored) {

        }
    }
}
