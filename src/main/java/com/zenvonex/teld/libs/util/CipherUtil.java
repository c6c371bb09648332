/*
 * Provides DES helpers around three uses: making random 8-character keys, encrypting text so that
 * the key travels inside its own Base64 ciphertext, and CBC encryption with a key and IV supplied
 * by the caller. generateRandomString's output is suited to encryptWithKey, and decryptEmbedded
 * reverses encryptWithKey. Both go through desEncrypt and desDecrypt. No state is kept between
 * calls.
 */
package com.zenvonex.teld.libs.util;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.kobjects.base64.Base64;

/**
 * 加密解密工具类
 */
public class CipherUtil {

    /**
     * 生成8位随机数，字母和数字混合
     *
     * @return String 随机数
     */
    public static String generateRandomString() {
        // 字母或数字
        String charOrNum = null;
        // 字母的大小写
        String charCase = null;
        // The result is always exactly 8 ASCII characters, because every loop pass takes one of
        // the two branches below. getBytes() therefore yields the 8 bytes that DESKeySpec reads
        // and that encryptWithKey embeds.
        String out = "";
        Random rand = new Random();
        for (int i = 0; i < 8; i++) {
            // nextInt(2) is 0 or 1, so each position is a letter or a digit with even odds; the
            // modulo leaves the value unchanged.
            charOrNum = (rand.nextInt(2) % 2 == 0) ? "char" : "num";
            // 产生字母
            if ("char".equalsIgnoreCase(charOrNum)) {
                // 决定大小写
                charCase = (rand.nextInt(2) % 2 == 0) ? "U" : "L";
                if ("U".equalsIgnoreCase(charCase)) {
                    // 65 plus 0..25 gives 'A'..'Z'; for example, a draw of 2 appends 'C'. The
                    // lowercase branch does the same from 97.
                    out += (char) (65 + rand.nextInt(26));
                } else if ("L".equalsIgnoreCase(charCase)) {
                    out += (char) (97 + rand.nextInt(26));
                }
            }
            // 产生数字
            else if ("num".equalsIgnoreCase(charOrNum)) {
                out += String.valueOf(rand.nextInt(10));
            }
        }
        return out;
    }

    /**
     * 加密，并把8位密钥混入结果字符串中
     */
    public static String encryptWithKey(String orig, String secretKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String result = "";
        // Both strings are turned into bytes with the platform default charset. DESKeySpec in
        // desEncrypt uses the first 8 key bytes and throws InvalidKeyException if there are fewer.
        byte[] keyBytes = secretKey.getBytes();
        byte[] keyMaterial = orig.getBytes();
        byte[] resultBytes = desEncrypt(keyMaterial, keyBytes);
        result = Base64.encode(resultBytes);

        // The insertions below put key characters 0..7 at final indexes 0, 3, 16, 17, 22, 27, 30
        // and 31. Each later insertion lands at a higher index, so earlier characters keep their
        // places. The substring calls need at least 24 Base64 characters, which makes the output
        // at least 32, the length decryptEmbedded checks for. With a key of any other length the
        // result is plain Base64.
        char[] secretKeyArray = secretKey.toCharArray();
        // 只有长度为8位数的密钥才进行混淆操作
        if (secretKeyArray.length == 8) {
            // 第一位密钥放在第一个位置
            result = secretKeyArray[0] + result;

            // 第二位密钥放在第四个位置
            result = result.substring(0, 3) + secretKeyArray[1] + result.substring(3);

            // 第三位密钥放在第17个位置
            result = result.substring(0, 16) + secretKeyArray[2] + result.substring(16);

            // 第四位密钥放在第18个位置
            result = result.substring(0, 17) + secretKeyArray[3] + result.substring(17);

            // 第五位密钥放在第23个位置
            result = result.substring(0, 22) + secretKeyArray[4] + result.substring(22);

            // 第六位密钥放在第28个位置
            result = result.substring(0, 27) + secretKeyArray[5] + result.substring(27);

            // 第七位密钥放在第31个位置
            result = result.substring(0, 30) + secretKeyArray[6] + result.substring(30);

            // 第八位密钥放在第32个位置
            result = result.substring(0, 31) + secretKeyArray[7] + result.substring(31);
        }
        return result;
    }

    /**
     * 内部解密：从字符串中取出混入的密钥后解密，长度不足32位时原样返回
     */
    public static String decryptEmbedded(String string)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String result = "";
        String key = null;

        // A null string or one shorter than 32 characters is returned unchanged. Anything longer
        // is read as carrying an 8-character key, because the steps below always pull out eight
        // characters.
        if (string != null && string.length() >= 32) {
            String resultStr = string;

            // Undoes encryptWithKey from the highest index down, so each removal leaves lower
            // positions in place. Indexes 30 and 31 give key characters 6 and 7, then 27, 22,
            // 16–17, 3 and 0 give the rest, each prepended so the key ends up in order.
            String key_8 = String.valueOf(resultStr.charAt(30)) + String.valueOf(resultStr.charAt(31));
            resultStr = resultStr.substring(0, 30) + resultStr.substring(32);

            String key_7 = String.valueOf(resultStr.charAt(27)) + key_8;
            resultStr = resultStr.substring(0, 27) + resultStr.substring(28);

            String key_6 = String.valueOf(resultStr.charAt(22)) + key_7;
            resultStr = resultStr.substring(0, 22) + resultStr.substring(23);

            String key_5 = String.valueOf(resultStr.charAt(16)) + String.valueOf(resultStr.charAt(17)) + key_6;
            resultStr = resultStr.substring(0, 16) + resultStr.substring(18);

            String key_4 = String.valueOf(resultStr.charAt(3)) + key_5;
            resultStr = resultStr.substring(0, 3) + resultStr.substring(4);

            key = String.valueOf(resultStr.charAt(0)) + key_4;

            // After these removals only key character 0 sits in front of the Base64 text, so
            // skipping index 0 recovers the encoded ciphertext exactly.
            byte[] keyMaterial = Base64.decode(resultStr.substring(1));

            byte[] defaultkey = key.toString().getBytes();
            byte[] decryptedData = desDecrypt(keyMaterial, defaultkey);

            result = new String(decryptedData);
        } else {
            result = string;
        }

        return result;
    }

    /**
     * Uses the bare "DES" transformation, so mode and padding are the provider's defaults.
     * desDecrypt must use the same transformation and key bytes to reverse it.
     */
    private static byte[] desEncrypt(byte[] keyMaterial, byte[] secretKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(secretKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Here's the secret key
        SecretKey key = keyFactory.generateSecret(dks);
        // Create a DES Cipher
        Cipher cipher = Cipher.getInstance("DES");
        // Initialize the cipher to ENCRYPT mode
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        // Encrypt the cleartext
        return cipher.doFinal(keyMaterial);
    }

    /**
     * Mirror of desEncrypt. Exceptions from key parsing or doFinal propagate to decryptEmbedded's
     * caller.
     */
    private static byte[] desDecrypt(byte[] keyMaterial, byte[] secretKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(secretKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key, sr);

        return cipher.doFinal(keyMaterial);
    }


    /**
     * 加密the original string with CBC PKCS7Padding mode
     *
     * @param origin String that to encrypt
     * @param key    key
     * @param iv     the initial vector
     * @return the encrypted string
     */
    public static String encryptCbc(String origin, String key, String iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encodeString = null;
        // Without a key or IV nothing is encrypted and null is returned. For DES in CBC mode the
        // IV bytes must number exactly 8, or init throws InvalidAlgorithmParameterException.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {
            IvParameterSpec ivp = new IvParameterSpec(iv.getBytes());
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivp);
            byte[] encrypted = cipher.doFinal(origin.getBytes());
            // Pass the same key and IV to decryptCbc to get origin back from this Base64 text.
            encodeString = Base64.encode(encrypted);
        }
        return encodeString;
    }

    /**
     * 解密CBC PKCS7Padding mode
     *
     * @param origin the original string that to decrypt
     * @param key    the key
     * @param iv     the initial vector
     * @return the decrypted string
     */
    public static String decryptCbc(String origin, String key, String iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String decodeString = null;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {
            IvParameterSpec ivParameter = new IvParameterSpec(iv.getBytes());
            // The raw key bytes go to SecretKeySpec rather than DESKeySpec, so an 8-byte key gives
            // the same DES key that encryptCbc derives.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameter);

            // origin must be Base64 text as produced by encryptCbc. The plaintext bytes become a
            // String with the default charset.
            decodeString = new String(cipher.doFinal(Base64.decode(origin)));
        }
        return decodeString;
    }

}
