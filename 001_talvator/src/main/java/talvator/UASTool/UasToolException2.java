/*
 * An IOException subclass that can be built with or without a detail message.
 */
package talvator.UASTool;

import java.io.IOException;

public class UasToolException2 extends IOException {

    private static final long serialVersionUID = 3L;

    public UasToolException2() {
    }

    public UasToolException2(String message) {
        super(message);
    }
}
