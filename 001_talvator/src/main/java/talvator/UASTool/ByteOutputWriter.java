/*
 * Passes each byte the inherited range encoder emits straight to the wrapped output stream; the
 * constructor calls the inherited reset before any byte can be written.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteOutputWriter extends RangeEncoder {
    private final OutputStream out;

    public ByteOutputWriter(OutputStream outputStream) {
        this.out = outputStream;
        reset();
    }

    @Override // talvator.UASTool.RangeEncoder
    void writeByte(int i) throws IOException {
        this.out.write(i);
    }
}
