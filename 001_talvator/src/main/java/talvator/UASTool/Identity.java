package talvator.UASTool;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

/**
 * A user key read from private key data: an RSA key in PKCS#8 form, as PEM
 * ("-----BEGIN PRIVATE KEY-----") or DER.
 */
public class Identity implements IdentityEntry {
    private final String name;
    private byte[] privateKey;
    private final byte[] publicKeyBlob;

    private Identity(String name, byte[] privateKey, byte[] publicKeyBlob) {
        this.name = name;
        this.privateKey = privateKey;
        this.publicKeyBlob = publicKeyBlob;
    }

    /**
     * Reads the private key; the public key blob is taken from publicKey when given and is
     * otherwise made from the private key.
     */
    static Identity load(String name, byte[] privateKey, byte[] publicKey, Context3 context) throws ChannelException {
        try {
            byte[] der = pemBody(privateKey);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(der));
            byte[] blob = publicKey != null ? publicKey : rsaBlob(key.getPublicExponent(), key.getModulus());
            return new Identity(name, der, blob);
        } catch (Exception e) {
            throw new ChannelException("invalid privatekey: " + name, e);
        }
    }

    private static byte[] pemBody(byte[] data) {
        String text = new String(data, StandardCharsets.US_ASCII);
        int begin = text.indexOf("-----BEGIN ");
        if (begin < 0) {
            return data;
        }
        int start = text.indexOf('\n', begin) + 1;
        int end = text.indexOf("-----END ", start);
        return Base64.decode(text.substring(start, end), Base64.DEFAULT);
    }

    private static byte[] rsaBlob(BigInteger e, BigInteger n) {
        byte[] type = "ssh-rsa".getBytes(StandardCharsets.US_ASCII);
        byte[] eb = e.toByteArray();
        byte[] nb = n.toByteArray();
        DataStream out = new DataStream(12 + type.length + eb.length + nb.length);
        out.writeAll(type);
        out.writeAll(eb);
        out.writeAll(nb);
        return Arrays.copyOf(out.buf, out.writePos);
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] getPublicKeyBlob() {
        return publicKeyBlob;
    }

    @Override
    public void clear() {
        if (privateKey != null) {
            Arrays.fill(privateKey, (byte) 0);
            privateKey = null;
        }
    }
}
