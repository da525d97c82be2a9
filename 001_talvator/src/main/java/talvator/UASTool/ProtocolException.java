/*
 * Checked exception that carries only a message, with no cause.
 */
package talvator.UASTool;

public class ProtocolException extends Exception
{
    public ProtocolException(String message)
    {
        super(message);
    }
}
