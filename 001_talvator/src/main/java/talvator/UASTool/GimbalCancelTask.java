package talvator.UASTool;

/**
 * The cancel an observer sends when it gives up remote gimbal control; the operator receives it
 * as a RemoteCancelTask.
 */
public class GimbalCancelTask extends RemoteCancelTask {

    public GimbalCancelTask(String uid, String creator, String name, String target,
                            TaskOption option, TaskState state) {
        super(uid, creator, name, target, option, state);
    }
}
