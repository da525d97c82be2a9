/*
 * A CombinedLink and ChainedRequest that also exposes a CombinedLink through getChannel().
 */
package talvator.UASTool;

public interface StatefulChannel extends CombinedLink, ChainedRequest {
    CombinedLink getChannel();
}
