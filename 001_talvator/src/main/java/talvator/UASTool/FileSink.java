/*
 * Opens its output file lazily on the first getStream call when the parent sink has no stream yet.
 * It creates any missing parent directories and registers the new stream through setStream;
 * otherwise it returns the existing stream.
 */
package talvator.UASTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileSink extends StreamSink {

    File file;

    public FileSink(Session session, File file) {

        super(session);
        this.file = file;
    }

    @Override
    public OutputStream getStream() throws IOException {

        OutputStream inStream = super.getStream();

        if (null == inStream) {
            if (null != file.getParentFile()) file.getParentFile().mkdirs();
            FileOutputStream outputStream = new FileOutputStream(file);
            setStream(outputStream);
            return outputStream;
        }

        return inStream;

    }
}
