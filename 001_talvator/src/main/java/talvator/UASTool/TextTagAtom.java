/*
 * An atom subclass whose constructor passes the fixed type tag "©lyr" to BaseAtom.
 */
package talvator.UASTool;

public class TextTagAtom extends BaseAtom {
    public TextTagAtom() {
        super("©lyr");
    }
}
