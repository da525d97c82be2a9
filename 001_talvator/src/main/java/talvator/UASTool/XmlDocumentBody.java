/*
 * Body wrapping a DOM Document: for sending, the document is serialized once to bytes in the
 * default charset and those bytes serve both length and writeTo; for receiving, parseAsync reads a
 * Document from the connection and stores it.
 */
package talvator.UASTool;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlDocumentBody implements Body<Document> {
    public static final String CONTENT_TYPE = "application/xml";
    Document document;
    /**
     * Null until the first successful serialization; after that it is a cache, so later changes to
     * the document are not reflected in length or writeTo.
     */
    ByteArrayOutputStream xmlBytes;

    public XmlDocumentBody() {
        // Starts with no document; parseAsync can fill it later.
        this(null);
    }

    public XmlDocumentBody(Document document) {
        this.document = document;
    }
    private void serialize() {
        // Serializes only once. On failure xmlBytes stays null and an IllegalStateException
        // is thrown.
        if(null == xmlBytes) {
            try {
                DOMSource dOMSource = new DOMSource(document);
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(bytes, Encodings.DEFAULT_CHARSET);
                StreamResult streamResult = new StreamResult(outputStreamWriter);
                transformer.transform(dOMSource, streamResult);
                // Without this flush, characters still buffered in the writer would be missing
                // from bytes.
                outputStreamWriter.flush();
                // Assigned only after the transform succeeds, so a failure leaves the cache null
                // and the next call tries again.
                xmlBytes = bytes;
            }
            catch(Exception e) {
                throw new IllegalStateException("Failed to serialize XML document", e);
            }
        }
    }
    @Override
    public void parseAsync(Connection2 connection, final ExceptionHandler handler) {
        XmlDocumentConverter converter = new XmlDocumentConverter();
        converter.read(connection).setCallback(new CompletionListener<Document>() {
            @Override
            public void onCompleted(Exception e, Document result) {
                // The document is replaced even on failure, and the handler is called on success
                // too, with whatever exception the converter reported.
                document = result;
                handler.onError(e);
            }
        });
    }

    @Override
    public void writeTo(HttpRequest request, Connection3 connection, ExceptionHandler handler) {
        try {
            serialize();
        }
        catch(IllegalStateException e) {
            // A serialization failure goes to the handler and nothing is written.
            handler.onError(e);
            return;
        }
        BodyWriter.writeBytes(connection, xmlBytes.toByteArray(), handler);
    }

    @Override
    public Document get() {
        return document;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public int length() {
        serialize();
        // Unlike writeTo, a serialization failure here reaches the caller as
        // IllegalStateException.
        return xmlBytes.size();
    }

    @Override
    public boolean isRepeatable() {
        // The cached bytes can be written again, so the body can be resent.
        return true;
    }
}
