// Small replacement for the pay framework's request signer (outside code): signs a text with the
// JDK's SHA-256 digest, as lowercase hex.
package tv.huan.org.framework.httpCall.security.signature;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Signature {
	private static final Signature instance = new Signature();

	public static Signature getInstance() {
		return instance;
	}

	public String sign(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%064x", new BigInteger(1, digest));
	}
}
