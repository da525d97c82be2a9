/*
 * Tracks and drives a laser payload over MAVLink. The constructor registers statusListener, which
 * timestamps each laser status message, seeds beam mode and power from the first one, and mirrors
 * laser_active into active, which is what isEnabled reports. setLaserOn(true) starts a thread that
 * repeats a command every 800 ms while status messages keep arriving within 3 s and the enabled
 * flag stays set; setLaserOn(false) clears the flag, so the loop sends one last command with pulse
 * count 0 and exits. stop unregisters the listener and interrupts the thread.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.camera;

import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.TrackingStatus;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.msg_laser_payload_status;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class LaserPointer implements TrackingStatus {

    private static final String LOG_TAG = "LMLaserPointer";
    private final MavlinkVehicle mavLink;

    /**
     * active mirrors what the payload reports; enabled is the requested state that keeps the
     * command loop running.
     */
    private boolean active = false;
    private boolean enabled = false;

    /**
     * Shared by the command thread and the apply methods; while enabled it climbs 0, 1, 2 and then
     * holds at 2.
     */
    int pulseCount = 0;
    private short beamMode = 0;
    private short powerLevel = 0;
    /**
     * Stays 0 until a status arrives, so a loop started before that fails its 3000 ms check at
     * once and sends nothing.
     */
    private long lastStatusTime = 0;
    private boolean statusReceived = false;

    private final short targetComponent;

    public LaserPointer(MavlinkVehicle mavLinkHandler, short targetComponent) {
        this.mavLink = mavLinkHandler;
        this.targetComponent = targetComponent;
        mavLinkHandler.addMessageListener(statusListener);
    }

    private void setActiveState(boolean on) {
        this.active = on;
    }

    /**
     * Packs the pulse count, beam mode and power level into param1, param2 and param4, with param3
     * fixed at 100; the target system comes from the vehicle and the component from the
     * constructor.
     */
    private void sendCommand(int pulseCount, short beamMode, short powerLevel) {
        msg_command_long cmd = new msg_command_long();

        cmd.target_system = mavLink.getTargetSystemId();
        cmd.target_component = this.targetComponent;
        cmd.command = 56052;
        cmd.param1 = pulseCount;
        cmd.param2 = beamMode; // Beam behavior; 0 = steady, 1 = pulsed
        cmd.param3 = 100f;
        cmd.param4 = powerLevel; // 0 = low, 1 = high

        mavLink.sendMessage(cmd);
    }



    final MavlinkVehicle.MessageListener statusListener = new MavlinkVehicle.MessageListener(msg_laser_payload_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_laser_payload_status))
                return;

            msg_laser_payload_status statusMsg = (msg_laser_payload_status) message;

            lastStatusTime = System.currentTimeMillis();

            // Seeds mode and power from the first status only, so later messages do not overwrite
            // values set through the apply methods.
            if (!statusReceived) {
                statusReceived = true;
                beamMode = statusMsg.pulse_on;
                powerLevel = statusMsg.high_power_selected;
            }

            // active changes only when the reported laser_active differs from it.
            if (isEnabled() != (statusMsg.laser_active == 1)) {
                setActiveState(statusMsg.laser_active == 1);
            }
        }
    };

    @Override
    public boolean isEnabled() {
        return active;
    }

    @Override
    public boolean isLocked() {
        // Locked means the saved behavior is Pulse (above 0); this reads shared preferences, not
        // the device.
        return UASToolDropDownReceiver.getPreferences().getInt(LMLaserMenu.PREF_LASER_BEAM_BEHAVIOR, LMLaserMenu.BEHAVIOR_STEADY) > 0;
    }

    /**
     * Returns the laser settings layout id rather than a device status code.
     */
    @Override
    public int getStatus() {
        return PluginResources.Layout.mavlink_lm_laser_settings_layout;
    }

    public void stop() {
        mavLink.removeMessageListener(statusListener);
        try {
            // With no thread running the call throws, and that is caught and only logged.
            this.commandThread.interrupt();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Could not interrupt laserCmdSenderThread");
        }
    }

    private Thread commandThread;

    void setLaserOn(boolean on) {
        if (on) {
            // Interrupts any earlier loop so that one thread sends at a time; the old thread's
            // final check sees it is no longer commandThread and leaves the new state alone.
            if (commandThread != null) {
                commandThread.interrupt();
            }

            this.enabled = true;

            commandThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pulseCount = 0;
                        //keep sending the laser command while enabled
                        while (!Thread.currentThread().isInterrupted() && (System.currentTimeMillis() - lastStatusTime < 3000)) {
                            if (!LaserPointer.this.enabled) {
                                pulseCount = 0;
                            }
                            sendCommand(pulseCount, beamMode, powerLevel);
                            if (LaserPointer.this.enabled) {
                                if (pulseCount < 2) {
                                    pulseCount += 1;
                                }
                            } else {
                                pulseCount = 0;
                            }

                            // After setLaserOn(false) this pass has already sent a command with
                            // count 0, so it stops here.
                            if (!LaserPointer.this.enabled) {
                                break;
                            }

                            // An interrupt during this sleep throws into the empty catch, which
                            // skips the cleanup below.
                            Thread.sleep(800);
                        }
                        // Only the thread still registered clears the flag and the field, so a
                        // replaced thread cannot reset a newer one.
                        if (LaserPointer.this.commandThread == Thread.currentThread()) {
                            LaserPointer.this.enabled = false;
                            commandThread = null;
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
            commandThread.start();

            // The status text depends on whether the flight stack is the LM dialect in developer
            // mode.
            if (this.mavLink.getFlightStack() instanceof MavlinkLmDialect
                    && ((MavlinkLmDialect) this.mavLink.getFlightStack()).isDeveloperMode()) {
                this.mavLink.sendStatusInfo("Pew Pew Pew");
            } else {
                this.mavLink.sendStatusInfo("Enabling laser");
            }
        } else {
            // This does not interrupt the thread; the loop notices the flag on its next pass,
            // sends the final command and breaks.
            this.enabled = false;
            this.mavLink.sendStatusInfo("Disabling laser");
        }
    }

    /**
     * Sends at once with the current pulse count and beam mode, and keeps the value for the
     * command loop.
     */
    public void applyPowerLevel(int powerLevel) {
        this.powerLevel = (short) powerLevel;
        sendCommand(pulseCount, beamMode, this.powerLevel);
    }

    public void applyBeamMode(int beamMode) {
        this.beamMode = (short) beamMode;
        sendCommand(pulseCount, this.beamMode, powerLevel);
    }
}
