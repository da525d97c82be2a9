/*
 * A CombinedLink that also exposes the peer's certificate chain and its SSL engine.
 */
package talvator.UASTool;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;

public interface SecureSession extends CombinedLink {

    X509Certificate[] getPeerCertificates();

    SSLEngine getSslEngine();
}
