/*
 * Abstract content whose subclasses write themselves to a caller-supplied OutputStream, possibly
 * throwing IOException.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;

public abstract class WritableContent {
    public abstract void writeTo(OutputStream stream) throws IOException;
}
