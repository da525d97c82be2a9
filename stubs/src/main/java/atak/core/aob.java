/*
 * Stand-in for the host map app's class atak.core.aob: makes XML parser factories with external
 * entities and DTDs turned off.
 */
package atak.core;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class aob {

    private aob() {
    }

    /** A DocumentBuilderFactory that does not read external entities or DTDs. */
    public static DocumentBuilderFactory b() {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setXIncludeAware(false);
        trySet(f, "http://apache.org/xml/features/disallow-doctype-decl", true);
        trySet(f, "http://xml.org/sax/features/external-general-entities", false);
        trySet(f, "http://xml.org/sax/features/external-parameter-entities", false);
        trySet(f, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return f;
    }

    private static void trySet(DocumentBuilderFactory f, String feature, boolean value) {
        try {
            f.setFeature(feature, value);
        } catch (ParserConfigurationException | RuntimeException ignored) {
            // the parser does not know the feature
        }
    }
}
