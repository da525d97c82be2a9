/*
 * Result callback for the force-disarm request: any arm result calls
 * MAVLinkUASItem.cancelAllTasksOf for the prompt's owner, while onArmSuccess does nothing.
 */
package talvator.UASTool;

class ForceDisarmCallback implements ControllerContext.ArmListener {
    final ConfirmClickListener listener;

    ForceDisarmCallback(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onArmResult(int result) {
        MAVLinkUASItem.cancelAllTasksOf(this.listener.prompt.owner);
    }

    @Override
    public void onArmSuccess() {
    }
}
