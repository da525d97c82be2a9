/*
 * Runnable with an execute step that takes an argument array and a transfer step that takes a
 * connection plus input and output streams.
 */
package talvator.UASTool;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamTask extends Runnable
{
    void execute(Object[] argv);

    void transfer(BaseConnection connection, InputStream in, OutputStream out);
}
