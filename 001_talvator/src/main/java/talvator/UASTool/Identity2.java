/*
 * Text element subtype whose constructor passes the fixed key "iden" to its superclass.
 */
package talvator.UASTool;

public class Identity2 extends TextElement {
    public Identity2() {
        super("iden");
    }
}
