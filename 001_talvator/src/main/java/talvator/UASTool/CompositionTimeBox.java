/*
 * Passes the string "ctim" to the TextElement constructor and adds nothing else.
 */
package talvator.UASTool;

public class CompositionTimeBox extends TextElement {
    public CompositionTimeBox() {
        super("ctim");
    }
}
