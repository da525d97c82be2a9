/*
 * Exposes an in-memory string as a stream-backed resource. It reports the encoded byte length up
 * front and opens a fresh byte stream over the text each time a stream is requested.
 */
package talvator.UASTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource backed by a string of text.
 */
public class StringDataSource
        extends StreamBackedResource {

    String text;

    public StringDataSource(final String name, final String text) {
        // The length uses the platform default charset, the same encoding openStream uses, so the
        // two agree.
        super(name, text.getBytes().length, null);

        this.text = text;
    }

    @Override
    protected InputStream openStream()
            throws IOException {
        return new ByteArrayInputStream(text.getBytes());
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return text;
    }
}
