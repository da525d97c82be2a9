/*
 * Derives a key of keybytes bytes with PBKDF2 using HMAC-SHA1, treating each input byte as one
 * char. Returns null if the algorithm is unavailable or the key spec is rejected.
 */
package talvator.UASTool;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2KeyDeriver implements ByteTransform {

	@Override
	public byte[] transform(byte[] inBytes, byte[] salt, int iterations,
			int keybytes) {
        // Map each byte to the char with the same unsigned value
        char[] ca = new char[inBytes.length];
        for (int i = 0; i < inBytes.length; ++i) 
            ca[i] = (char) (0XFF & inBytes[i]);
        
        byte[] result = null;
        try {
            // PBEKeySpec takes the length in bits, so keybytes 32 asks for 256 bits.
            PBEKeySpec kspec = new PBEKeySpec(ca, salt, iterations, keybytes * 8);
            SecretKeyFactory skFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            result = skFactory.generateSecret(kspec).getEncoded();
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            result = null;
        }
        return result;
    }

}
