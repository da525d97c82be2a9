package talvator.UASTool;

/**
 * Makes an RSA key pair and hands out its parts as big-endian bytes.
 */
public interface RsaKeySource {
    void generate(int keysize) throws Exception;

    byte[] getPublicExponent();

    byte[] getModulus();

    byte[] getCrtCoefficient();

    byte[] getPrimeExponentP();

    byte[] getPrivateExponent();

    byte[] getPrimeExponentQ();

    byte[] getP();

    byte[] getQ();
}
