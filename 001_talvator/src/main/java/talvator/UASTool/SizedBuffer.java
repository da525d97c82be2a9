/*
 * Abstract named byte buffer whose size is the current limit of the ByteBuffer its subclass
 * supplies.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public abstract class SizedBuffer {
    public int getSize() {
        return getBuffer().limit();
    }

    public abstract ByteBuffer getBuffer();

    abstract public void readFrom(ByteBuffer buffer);
    abstract public String getName();
}
