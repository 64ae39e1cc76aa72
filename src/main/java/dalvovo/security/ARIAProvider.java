package dalvovo.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA 블록 암호 (BouncyCastle ARIAEngine, PKCS7 padding).
 * 블록 단위(ECB)로 암호화하므로 같은 키와 평문은 늘 같은 결과를 낸다.
 * 결과는 쿠키에 넣을 수 있도록 소문자 hex 문자열이다.
 */
public class ARIAProvider {
	private final int keySize;
	private byte[] masterKey;

	/**
	 * @param keySize 키 길이(bit): 128, 192 또는 256
	 */
	public ARIAProvider(int keySize) {
		if (keySize != 128 && keySize != 192 && keySize != 256)
			throw new IllegalArgumentException("ARIA key size must be 128, 192 or 256: " + keySize);
		this.keySize = keySize;
	}

	/**
	 * 문자열의 SHA-256 값을 키 길이만큼 잘라 마스터 키로 쓴다.
	 */
	public void createMasterKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		masterKey = Arrays.copyOf(digest, keySize / 8);
	}

	public String encryptToString(String plainText) throws Exception {
		return SecuUtility.binToHex(process(true, plainText.getBytes(StandardCharsets.UTF_8)));
	}

	public String decryptToStringFromString(String encryptedText) throws Exception {
		return new String(process(false, SecuUtility.hexToBin(encryptedText)), StandardCharsets.UTF_8);
	}

	private byte[] process(boolean encrypt, byte[] data) throws Exception {
		if (masterKey == null)
			throw new IllegalStateException("createMasterKey must be called first");
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new ARIAEngine());
		cipher.init(encrypt, new KeyParameter(masterKey));
		byte[] outBuf = new byte[cipher.getOutputSize(data.length)];
		int length = cipher.processBytes(data, 0, data.length, outBuf, 0);
		length += cipher.doFinal(outBuf, length);
		return Arrays.copyOf(outBuf, length);
	}
}
