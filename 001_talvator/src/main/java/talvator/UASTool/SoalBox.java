/*
 * Declares a BaseAtom subclass whose type is fixed to "soal".
 */
package talvator.UASTool;

public class SoalBox extends BaseAtom {
    public SoalBox() {
        super("soal");
    }
}
