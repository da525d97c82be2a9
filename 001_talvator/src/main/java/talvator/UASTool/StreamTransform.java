/*
 * Contract for an object that takes an InputStream and a Context2 and returns a stream, while
 * reporting an integer priority and status checks.
 */
package talvator.UASTool;

import java.io.InputStream;

interface StreamTransform extends StatusCheck {

    public InputStream transform(InputStream input, Context2 c);

    public int getPriority();

}
