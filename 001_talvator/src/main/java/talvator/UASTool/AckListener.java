/*
 * Message listener that interrupts the disarm polling thread when a command acknowledgement for
 * MAV_CMD_COMPONENT_ARM_DISARM arrives, whatever result the ack reports; all other messages are
 * ignored.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;

class AckListener extends ControllerContext.MessageListener
{
    final ArmPollTask task;

    AckListener(ArmPollTask task, Class ... cls) {
        super(cls);

        this.task = task;
    }

    @Override
    public <T extends MAVLinkMessage> void onMessage(T m) {
        if (m instanceof msg_command_ack) {
            msg_command_ack ack = (msg_command_ack)m;

            if (ack.command == MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM) {
                // threadRef is filled by ArmClickListener before the thread starts, and a null
                // reference is skipped.
                Thread thread = (Thread) this.task.threadRef.get();

                if (thread != null)
                    thread.interrupt();
            }
        }
    }
}
