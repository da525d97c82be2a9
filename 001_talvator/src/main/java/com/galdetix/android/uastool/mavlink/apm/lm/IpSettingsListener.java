/*
 * Collects the address and prefix length that components report in component IP settings messages
 * and, while the screen is in DHCP mode, appends one report line per component. Each appended line
 * posts a PlatformTextUpdater to the UI thread, which reads getStatusReport and shows the report
 * in the platform networking row. The owning MavlinkLMBridgeSettingsScreen supplies the DHCP flag
 * and registers this listener with the vehicle connection.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.app.Activity;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkLmDialect;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_component_ip_settings;

/**
 * Collects the IP settings reported by the bridge board, mission computer and payload while in DHCP mode
 */
class IpSettingsListener extends ControllerContext.MessageListener
{
    private String ipAddress;
    private int netmaskBits;
    /**
     * Grows by one line per component; the three flags below keep each component to a single line.
     */
    private String statusReport = "DHCP\n";
    private boolean bridgeReceived = false, computerReceived = false, payloadReceived = false;
    private Long lastUpdateMs = 0L;
    final MavlinkLMBridgeSettingsScreen screen;

    IpSettingsListener(MavlinkLMBridgeSettingsScreen screen, Class... classes) {
        super(classes);
        this.screen = screen;
    }

    String getStatusReport() {
        return statusReport;
    }

    /**
     * The line uses the fields set by the latest message, so it must be called after onMessage has
     * decoded them.
     */
    private void appendStatus(String nodeName) {
        statusReport += nodeName + ": " + ipAddress + "/" + netmaskBits + "\n";

        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new PlatformTextUpdater(this));

    }

    @Override
    public <T extends MAVLinkMessage> void onMessage(T message) {
        if (message instanceof msg_component_ip_settings) {
            final msg_component_ip_settings ipSettings = (msg_component_ip_settings)message;
            ipAddress = MavlinkLmDialect.intToIpString((int)ipSettings.current_ipv4_address);
            netmaskBits = Integer.bitCount((int)ipSettings.current_subnet_mask);

            if (!screen.isDhcpEnabled()) {
                return;
            }

            // The first message is accepted, and after it only messages arriving within 3 seconds
            // of the previously accepted one; the timestamp moves only when a message is accepted.
            if (lastUpdateMs == 0 || (System.currentTimeMillis() - lastUpdateMs) <= 3000L) {
                lastUpdateMs = System.currentTimeMillis();
                // Component 240 is reported as Bridge, 191 as Computer and 100 as Payload; any
                // other component id adds nothing.
                switch (ipSettings.compid) {
                    case 240:
                        if (!bridgeReceived) {
                            appendStatus("Bridge");
                            bridgeReceived = true;
                        }
                        break;
                    case 191:
                        if (!computerReceived) {
                            appendStatus("Computer");
                            computerReceived = true;
                        }
                        break;
                    case 100:
                        if (!payloadReceived) {
                            appendStatus("Payload");
                            payloadReceived = true;
                        }
                        break;
                }
            }
        }
    }
}
