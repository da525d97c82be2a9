package talvator.UASTool;

import android.net.Uri;

public class ProxyRequestHandler
  extends BaseServerHandler
{
  ProxyClient proxy;
  
  public ProxyRequestHandler(Session session)
  {
    proxy = new ProxyClient(session);
  }
  
  @Override
  protected void onRequest(CommandHandler args, Configurable connection, final UasConnection request)
  {
    super.onRequest(args, connection, request);
    // Goes on only when args is null; otherwise the base handler's work is all that happens.
    if (args != null) {
      return;
    }
    Uri url;
    try
    {
      url = Uri.parse(connection.getPath());
      // A relative path such as "/index" parses with no scheme, and this throw sends it to the
      // Host-header branch.
      if (url.getScheme() == null) {
        throw new Exception("no host or full uri provided");
      }
    }
    catch (Exception e)
    {
      try
      {
        // Build the target from the Host header when the path is not a full URI
        String host = connection.getHandler2().get("Host");
        int port = 80;
        if (host != null)
        {
          // "example.org:8080" gives host example.org and port 8080; a Host without a colon keeps
          // port 80. A port that is not a number throws and is answered as an error.
          String[] parts = host.split(":", 2);
          if (parts.length == 2) {
            host = parts[0];
            port = Integer.parseInt(parts[1]);
          }
        }
        url = Uri.parse("http://" + host + ":" + port + connection.getPath());
      }
      catch (Exception err)
      {
        request.withTimeout(500);
        request.send(err.getMessage());
        return;
      }
    }
    try
    {
      proxy.execute(new HttpRequest(url, connection.getKey(), connection.getHandler2()), new ResultCallback()
      {
        @Override
        public void onResponse(Exception e, HttpResponse res)
        {
          if (e != null)
          {
            request.withTimeout(500);
            request.send(e.getMessage());
            return;
          }
          request.setListener(res);
        }
      });
    }
    catch (Exception er)
    {
      request.withTimeout(500);
      request.send(er.getMessage());
    }
  }
  
  @Override
  protected boolean shouldHandle(Configurable key, UasConnection listener)
  {
    return true;
  }
}
