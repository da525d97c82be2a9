/*
 * Wraps a file as a request body whose content type defaults to a generic binary type. writeFile
 * streams the file through BodyWriter.sendFile, while writeTo and isRepeatable throw
 * AssertionError, so callers must use the writeFile path.
 */
package talvator.UASTool;

import java.io.File;

public class FileContent implements Body<File> {
    public static final String DEFAULT_CONTENT_TYPE = "application/binary";
    String contentType = DEFAULT_CONTENT_TYPE;

    File file;

    public FileContent(File file) {
        this.file = file;
    }

    public FileContent(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    @Override
    public void writeTo(Connection2 out, ExceptionHandler eh) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void writeFile(HttpRequest req, Connection3 out, ExceptionHandler eh) {
        BodyWriter.sendFile(file, out, eh);
    }

    @Override
    public File get() {
        return file;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public int length() {
        // File.length returns a long; the cast keeps the low 32 bits, so a file of 2^31 bytes or
        // more gives a different, possibly negative value, and a missing file gives 0.
        return (int) file.length();
    }

    @Override
    public boolean isRepeatable() {
        throw new AssertionError("not implemented");
    }
}
