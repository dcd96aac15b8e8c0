/*
 * XORs a buffer byte by byte with a repeating key, and computes an HmacSHA1 signature over a
 * string. XOR is its own inverse, so decrypt simply calls encrypt; both change the caller's array
 * in place and return it.
 */
package cn.com.dallanor.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对敏感内容进行加解密
 */
public class DecStr {
	private static String KEY = "YOUR_XOR_KEY";
	/**
	 * @DESCRIPTION:用KEY按字节异或加解密
	 */
	public static byte[] encrypt(byte buffer[])
    {
        int buflen = buffer.length;
        byte KEYVALUE[];
        try {
    		KEYVALUE = KEY.getBytes("UTF-8");
        }catch (Exception e){
        	return null;
        }
        int keylen = KEYVALUE.length;
        int pos = 0;
        for (int i = 0; i < buflen; i++){
            // The key index wraps around: with a 3-byte key, buffer bytes 0 to 5 use key bytes
            // 0,1,2,0,1,2.
            buffer[i] = (byte) (buffer[i] ^ KEYVALUE[pos]);
            if (++pos == keylen)pos = 0;
        }
        return buffer;
    }
    public static byte[] decrypt(byte buffer[]){
        return encrypt(buffer);
    }
    
    //计算HmacSHA1签名
    public static byte[] getSignature(String string)
    	throws NoSuchAlgorithmException, InvalidKeyException 
    {
        String key = "YOUR_HMAC_KEY";
        SecretKeySpec signingKey;
        // Both the key and the input text are converted with the platform default charset.
        signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
    	Mac mac = Mac.getInstance("HmacSHA1");
    	mac.init(signingKey);
    	return mac.doFinal(string.getBytes());
    }
	
}
