/*
 * HttpRequest fixed to the PUT method; the String constructor parses the URI first.
 */
package talvator.UASTool;

import android.net.Uri;

public class PutRequest
  extends HttpRequest
{
  public static final String METHOD_PUT = "PUT";
  
  public PutRequest(String uri)
  {
    this(Uri.parse(uri));
  }
  
  public PutRequest(Uri uri)
  {
    super(uri, "PUT");
  }
}
