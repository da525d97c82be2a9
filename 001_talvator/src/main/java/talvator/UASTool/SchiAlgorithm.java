/*
 * Mp4Atom subclass whose name is fixed to "schi".
 */
package talvator.UASTool;

public class SchiAlgorithm extends Mp4Atom {
    public static final String ALGORITHM_NAME = "schi";

    public SchiAlgorithm() {
        super(ALGORITHM_NAME);
    }
}
