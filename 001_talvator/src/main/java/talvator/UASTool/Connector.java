/*
 * A single-method interface that opens a Transport.Link from two string arguments.
 */
package talvator.UASTool;

public interface Connector {
    Transport.Link connect(String first, String second);
}
