/*
 * Static helpers for random strings, AES in CBC mode with padding via Bouncy Castle, ARIA through
 * ARIAProvider, and hex conversion. encryptAes returns raw bytes; the String form of decryptAes
 * expects the hex that binToHex produces, because it runs hexToBin before decrypting. Both AES
 * directions build a fresh cipher on each call and finish in cipherData, so no cipher state is
 * shared between calls.
 */
package dalvovo.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecuUtility {
	private static final Logger logger = LoggerFactory.getLogger(SecuUtility.class);
	
	/**
	 * Length is drawn from minSize inclusive to maxSize exclusive, e.g. 4 and 8 give 4 to 7
	 * characters; equal bounds give exactly that length and minSize above maxSize throws.
	 */
	public static String createRandomCharacter(int minSize, int maxSize) {
		Random rand = new Random();
		int size;
		if(minSize==maxSize)
			size = minSize;
		else{
			if(minSize>=maxSize)
				throw new IllegalArgumentException();
			
			size = minSize + rand.nextInt(maxSize-minSize);
		}
		
	    // Each character is picked by SecureRandom from 62 letters and digits; only the length
	    // choice uses the plain Random above.
	    SecureRandom rng = new SecureRandom();
	    String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	    char[] chars = alphabet.toCharArray();      
	    StrBuilder result = new StrBuilder(size);
	    for(int i=0; i<size; i++) {
	        char c = chars[rng.nextInt(chars.length)];
	        result.append(c);
	    }
	    return result.toString();
	}
	
	/**
	 * Same length rule as createRandomCharacter but without the bound check, so minSize above
	 * maxSize reaches nextInt with a negative bound, which throws IllegalArgumentException.
	 */
	public static String createRandomNumber(int minSize, int maxSize) {
		Random rand = new Random();
		int size;
		if(minSize==maxSize)
			size = minSize;
		else
			size = minSize + rand.nextInt(maxSize-minSize);
		
	    SecureRandom rng = new SecureRandom();
	    String alphabet = "1234567890";
	    char[] chars = alphabet.toCharArray();      
	    StrBuilder result = new StrBuilder(size);
	    for(int i=0; i<size; i++) {
	        char c = chars[rng.nextInt(chars.length)];
	        result.append(c);
	    }
	    return result.toString();
	}
	
	private static byte[] cipherData(PaddedBufferedBlockCipher cipher, byte[] data) throws Exception {
        // getOutputSize is an upper bound; doFinal reports how many bytes it really wrote, and the
        // copy below trims the buffer to that total.
        int outputSize = cipher.getOutputSize(data.length);
        byte[] outBuf = new byte[outputSize];
        int length1 = cipher.processBytes(data, 0, data.length, outBuf, 0);
        int length2 = cipher.doFinal(outBuf, length1);
        int actualLength = length1 + length2;
        // Example: 5 plaintext bytes encrypt to one 16-byte padded block; decrypting that block
        // yields 5 bytes, and the copy drops the padding space.
        return Arrays.copyOfRange(outBuf, 0, actualLength);
    }

    public static String decryptAes(String encryptedText, byte[] key, byte[] iv) throws Exception {
    	byte[] encryptedData = hexToBin(encryptedText);
    	return decryptAes(encryptedData, key, iv);
    }

    // 암호화된 데이터를 복호화한다.
    public static String decryptAes(byte[] encryptedData, byte[] key, byte[] iv) throws Exception {
        PaddedBufferedBlockCipher aes = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        CipherParameters ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
        // false selects decryption; key and IV must match those used by encryptAes.
        aes.init(false, ivAndKey);
        // Decoded as UTF-8, the charset encryptAes(String) encodes with.
        return new String(cipherData(aes, encryptedData), StandardCharsets.UTF_8);
    }

    // 데이터를 암호화한다.
    public static byte[] encryptAes(byte[] plainData, byte[] key, byte[] iv) throws Exception {
        PaddedBufferedBlockCipher aes = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        CipherParameters ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
        aes.init(true, ivAndKey);
        return cipherData(aes, plainData);
    }

    public static byte[] encryptAes(String plainText, byte[] key, byte[] iv) throws Exception {
    	return encryptAes(plainText.getBytes(StandardCharsets.UTF_8), key, iv);
    }
    
    public static String encryptAria(String masterKey, String message) throws Exception{
    	// Null or empty messages are returned as given, without building a provider.
    	if(StringUtils.isEmpty(message))
    		return message;
    	// A new provider keyed from masterKey is built on each call.
    	ARIAProvider aria = new ARIAProvider(256);
    	aria.createMasterKey(masterKey);
		return aria.encryptToString(message);
    }
    
    public static String decryptAria(String masterKey, String message) throws Exception {
    	if(StringUtils.isEmpty(message))
    		return message;
		ARIAProvider aria = new ARIAProvider(256);
		aria.createMasterKey(masterKey);
		return aria.decryptToStringFromString(message);
	}
    
	/**
	 * Reads two hex characters per byte, e.g. "0aff" gives 10 and -1; an odd trailing character is
	 * ignored and a non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBin(String str) {
		byte returnValue[] = new byte[str.length() / 2];

		for (int i = 0; i < returnValue.length; i++) {
			String hex = str.substring(i * 2, i * 2 + 2);
			returnValue[i] = (byte) (Integer.parseInt(hex, 16) & 0xFF);
		}
		return returnValue;
	}
	    
	public static String binToHex(byte [] arrByte) {
	    char[] HEX_DIGITS = {
	            '0', '1', '2', '3', '4', '5', '6', '7',
	            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	         };

	    StrBuilder returnValue = new StrBuilder();

	    for (int i = 0; i < arrByte.length; i++) {
	        // >>> on a byte first widens it with sign extension, so the 0xF mask is needed: -1
	        // becomes 0xFFFFFFFF, shifted and masked to 15, written as "ff" in lower case.
	        returnValue.append(HEX_DIGITS[(arrByte[i] >>> 4) & 0xF]);
	        returnValue.append(HEX_DIGITS[arrByte[i] & 0xF]);
	    }
	    return returnValue.toString();
	}
}
