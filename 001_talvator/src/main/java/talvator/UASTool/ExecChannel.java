/*
 * Runs a request that carries a byte payload over a channel. execute sends any pending requests
 * and passes the payload to an ExecChannelRequest. If an input stream is attached, it then starts
 * a reader thread named after the host. setData must be called before execute for the payload to
 * be sent.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExecChannel extends ChannelBase
{
  /**
   * Empty by default, so execute sends an empty payload when setData was never called.
   */
  byte[] data = new byte[0];

  @Override
  public void execute() throws ChannelException {
    ChannelRequest request = getSession();
    try {
      sendRequests();
      ExecChannelRequest execRequest = new ExecChannelRequest(data);
      execRequest.setup(request, this);
    }
    catch (Exception e) {
      // Any other exception is wrapped, so callers only ever see ChannelException.
      if (!(e instanceof ChannelException))
        throw (new ChannelException("ChannelExec", e));
      else
        throw (ChannelException)e;
    }
    if (io.inputStream != null) {
      (thread = new Thread(this)).setName("Exec thread " + request.getHost());
      // The thread is made a daemon only when the session asks for it.
      boolean flag = request.daemonThread;
      if (flag) {
        thread.setDaemon(flag);
      }
      thread.start();
    }
  }

  public InputStream getInputStream() throws IOException {
    return openInputStream();
  }

  public void setData(String data) {
    this.data = StringCodec.toBytes(data);
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public void writeOutput(OutputStream out) {
    setExtOutput(out);
  }

  public void writeOutput(OutputStream out, boolean reverse) {
    setExtOutput(out, reverse);
  }

  @Override
  void writeHeaders() throws ChannelException {
    ChannelRequest request = getSession();
    io.setInputStream(request.input);
    io.setPrimaryOutput(request.output);
  }
}
