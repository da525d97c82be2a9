/*
 * Runnable that shows a force-disarm confirmation dialog for the owner. Cancel only closes the
 * dialog, while "Stop Motors" has ConfirmClickListener call armWithListener with the stored
 * controller and flags.
 */
package talvator.UASTool;

class ForceDisarmPrompt implements Runnable {
    final MAVLinkUASItem owner;
    final ControllerContext controller;
    /**
     * Both flags are passed unchanged to ControllerContext.armWithListener, where their meaning is
     * set.
     */
    final boolean firstFlag;
    final boolean secondFlag;

    ForceDisarmPrompt(MAVLinkUASItem owner, ControllerContext controller,
                      boolean firstFlag, boolean secondFlag)
    {
        this.owner = owner;
        this.controller = controller;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.owner);

        builder.setTitle("Confirm Force Disarm");
        builder.setMessage("This will stop the motors immediately and cause the UAS to fall if in flight.");
        builder.setNegativeButton("Cancel", new CancelClickListener(this));
        builder.setPositiveButton("Stop Motors", new ConfirmClickListener(this));
        builder.setDontWarnKey("uastool.mavlink.force_disarm");
        builder.show();
    }
}
