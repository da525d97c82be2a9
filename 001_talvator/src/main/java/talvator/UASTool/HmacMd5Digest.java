/*
 * HMAC-MD5 algorithm named hmac-md5, built on DigestMacBase with an MD5 MessageDigest.
 */
package talvator.UASTool;

import java.security.MessageDigest;

public class HmacMd5Digest extends DigestMacBase implements NamedAlgorithm {
	public HmacMd5Digest() {
		MessageDigest digest=null;
		// If MD5 can't be obtained, the error is printed and setDigest receives null.
		try{digest=MessageDigest.getInstance("MD5");}
		catch(Exception e){System.err.println(e);}
		setDigest(digest);
	}

	@Override
	public String getName() {
		return NAME;
	}

	private static final String NAME = "hmac-md5";
}
