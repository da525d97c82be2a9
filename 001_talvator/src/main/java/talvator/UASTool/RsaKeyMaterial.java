/*
 * Generates an RSA key pair with the platform provider and keeps the modulus, both exponents and
 * the CRT values as BigInteger.toByteArray output, so each array is big-endian two's complement
 * and may carry a leading zero byte. generate must be called before the getters; until then they
 * return null. The getters hand out the stored arrays themselves, not copies.
 */
package talvator.UASTool;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class RsaKeyMaterial implements RsaKeySource {

    byte[] privateExponent;
    byte[] publicExponent;
    byte[] modulus;
    byte[] crtCoefficient;
    byte[] primeExponentP;
    byte[] primeExponentQ;
    byte[] primeP;
    byte[] primeQ;

    @Override
    public void generate(int keysize) throws Exception{
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // keysize is the modulus length in bits, e.g. 2048; a size the provider does not
            // support makes initialize throw.
            generator.initialize(keysize, new SecureRandom());

            KeyPair keyPair = generator.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
            this.privateExponent = privateKey.getPrivateExponent().toByteArray();
            this.publicExponent = publicKey.getPublicExponent().toByteArray();
            this.modulus = privateKey.getModulus().toByteArray();

            // If the provider's private key is not a CRT key, this cast throws ClassCastException
            // out of generate, after the first three fields are already set.
            RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) privateKey;

            this.crtCoefficient = crtKey.getCrtCoefficient().toByteArray();
            this.primeExponentP = crtKey.getPrimeExponentP().toByteArray();
            this.primeExponentQ = crtKey.getPrimeExponentQ().toByteArray();
            this.primeP = crtKey.getPrimeP().toByteArray();
            this.primeQ = crtKey.getPrimeQ().toByteArray();
    }

    @Override
    public byte[] getPublicExponent() {
        return this.publicExponent;
    }

    @Override
    public byte[] getModulus() {
        return this.modulus;
    }

    @Override
    public byte[] getCrtCoefficient() {
        return this.crtCoefficient;
    }

    @Override
    public byte[] getPrimeExponentP() {
        return this.primeExponentP;
    }

    @Override
    public byte[] getPrivateExponent() {
        return this.privateExponent;
    }

    @Override
    public byte[] getPrimeExponentQ() {
        return this.primeExponentQ;
    }

    @Override
    public byte[] getP() {
        return this.primeP;
    }

    @Override
    public byte[] getQ() {
        return this.primeQ;
    }
}
