/*
 * BaseBox subclass fixed at version 1, built either empty or from raw bytes.
 */
package talvator.UASTool;

public class PacketBuffer2 extends BaseBox
{
    public static final int VERSION = 1;

    public PacketBuffer2()
    {
        super(VERSION, 0, 0);
    }

    public PacketBuffer2(byte[] data)
    {
        super(data);
    }
}
