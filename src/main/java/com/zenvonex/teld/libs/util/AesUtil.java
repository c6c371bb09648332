/*
 * Offers two static AES helpers that are not inverses of each other. encrypt takes the key and IV
 * from the caller, uses CBC with PKCS7 padding from the "BC" provider and returns Base64 text.
 * decrypt uses a key fixed inside the method, ECB mode with PKCS5 padding and a different Base64
 * decoder.
 */
package com.zenvonex.teld.libs.util;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用 AES 加密模式
 */
public class AesUtil {


    /**
     * 加密
     *
     * @param str 加密字符串
     * @param mCryptKey 生成secretKey密钥
     * @param ivToken 初始化向量
     * @return String
     * @throws NoSuchPaddingException
     * @throws NoSuchProviderException
     * @throws java.security.InvalidAlgorithmParameterException
     * @throws java.security.NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws java.security.InvalidKeyException
     */


    public static String encrypt(String str, String mCryptKey, String ivToken) throws InvalidAlgorithmParameterException, InvalidKeyException,NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String strResult = null;
        // A null key returns null without reading str; a null str or ivToken throws
        // NullPointerException.
        if (mCryptKey == null) {
            return null;
        }
        byte[] raw;
        SecretKeySpec skeySpec;

        // Key bytes come from the platform default charset and must total 16, 24 or 32 bytes, or
        // init throws InvalidKeyException; the IV must give 16 bytes for CBC.
        raw = mCryptKey.getBytes();
        skeySpec = new SecretKeySpec(raw,"AES");
        // "算法/模式/补码方式"
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivToken.getBytes()));
        byte[] encrypted = cipher.doFinal(str.getBytes());
        // Base64.DEFAULT inserts line breaks and a trailing newline into the result.
        strResult = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return strResult;
    }

    /**
     * 解密
     *
     * @param mEncryptStr
     * @return
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
	public static String decrypt(String mEncryptStr) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String cryptKey = "YOUR_16_BYTE_KEY";
		byte[] raw = cryptKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// ECB takes no IV, so init receives only the key.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] encrypted1 = new Decoder.Base64Decoder().decode(mEncryptStr);
		byte[] original = cipher.doFinal(encrypted1);
		// The plaintext bytes are decoded with the platform default charset.
		return new String(original);
	}


}
