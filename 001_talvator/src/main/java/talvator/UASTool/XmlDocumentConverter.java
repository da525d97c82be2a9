package talvator.UASTool;

import java.lang.reflect.Type;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class XmlDocumentConverter implements TypeAdapter<Document> {
    @Override
    public Future2<Document> read(Connection2 connection) {
        // The whole message is read first and then parsed, so a document is built only from a
        // complete body.
        return new MessageTypeAdapter().read(connection)
                .thenConvert(value -> {
                    // A new factory is made for each message, so feature settings never carry over
                    // between reads.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // keep external entities out of parsed documents
                    try {
                        // If the parser rejects either feature, the exception is swallowed and
                        // parsing continues with the factory defaults.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        // the parser does not support these features
                    }
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    ByteBufferInputStream buffer = new ByteBufferInputStream(value);
                    return builder.parse(buffer);
                });
    }

    @Override
    public String getName() {
        // Name under which this adapter is selected.
        return "text/xml";
    }

    @Override
    public void write(Connection3 sink, Document instance,CompletionHandler2 callback) {
        new XmlDocumentBody(instance).writeTo(null, sink, callback);
    }

    @Override
    public Type getType() {
        return Document.class;
    }

}
