/*
 * A BaseAtom subclass whose only behavior is passing "©alb" to its parent's constructor.
 */
package talvator.UASTool;

public class LabelTag extends BaseAtom {
    public LabelTag() { 
        super("©alb");
    }
}
