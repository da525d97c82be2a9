/*
 * Stoppable source that supplies a private key and a certificate.
 */
package talvator.UASTool;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public interface KeyPairSource extends Stoppable {
    PrivateKey getPrivateKey();
    Certificate getCertificate();
}
