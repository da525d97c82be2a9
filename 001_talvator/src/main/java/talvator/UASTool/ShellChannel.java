package talvator.UASTool;

/**
 * A channel to the remote invoked shell.
 */

public class ShellChannel extends ChannelBase {
    /**
     * Shell sessions always request a pseudo-terminal.
     */
    ShellChannel() {
        usePty = true;

    }

    @Override
    public void connect() throws ChannelException {
        final ChannelRequest chr = getRequest();

        // Any other failure is wrapped in ChannelException, so callers only ever catch that type.
        try {
            prepare();
            new ShellTask().setup(chr, this);

        } catch (Exception ex) {
            if (!(ex instanceof ChannelException))
                throw new ChannelException("ChannelShell", ex);
            else throw (ChannelException) ex;
        }

        // No output-reader thread is started when the session has no process.
        if (session.process != null) { // start the thread to read shell's output
            thread = new Thread(this);
            thread.setName("Shell for " + chr.name);
            // Only a daemon request changes the thread; otherwise it keeps its default.
            if (chr.daemon)
                thread.setDaemon(chr.daemon);
            thread.start();
        }
    }

    @Override
    void configure() throws ChannelException {
        // Terminal size comes from the request.
        session.setColumns(getRequest().columns);
        session.setRows(getRequest().rows);
    }
}
