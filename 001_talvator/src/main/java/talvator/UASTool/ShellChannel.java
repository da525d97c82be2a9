/*
 * A channel that turns on usePty and, in execute, sends its requests, runs ShellTask setup, and
 * starts a thread over this channel when io has an input stream. writeHeaders binds io to the
 * session's input and output streams.
 */
package talvator.UASTool;

/**
 * A channel to the remote invoked shell.
 */

public class ShellChannel extends ChannelBase {
    ShellChannel() {
        usePty = true;

    }

    @Override
    public void execute() throws ChannelException {
        final ChannelRequest chr = getSession();

        try {
            sendRequests();
            new ShellTask().setup(chr, this);

        } catch (Exception ex) {
            // Every failure leaves as a ChannelException: one already of that type is rethrown
            // unchanged, and any other is wrapped with the message ChannelShell.
            if (!(ex instanceof ChannelException))
                throw new ChannelException("ChannelShell", ex);
            else throw (ChannelException) ex;
        }

        if (io.inputStream != null) { // start the thread to read shell's output
            thread = new Thread(this);
            thread.setName("Shell for " + chr.getHost());
            // Daemon status is set only when the session asks for it. Otherwise the thread keeps
            // the status it inherits from the thread that creates it.
            if (chr.daemonThread)
                thread.setDaemon(chr.daemonThread);
            thread.start();
        }
    }

    @Override
    void writeHeaders() throws ChannelException {
        io.setInputStream(getSession().input);
        io.setPrimaryOutput(getSession().output);
    }
}
