/*
 * Part of the backend stand-in (see BackendStub): the server side of the app's transport ciphers, i.e. DES/CBC with
 * Base64 for log-in infos and token answers, and the DES payload with its 8-character key mixed into the text
 * that the app's CipherUtil.decryptEmbedded reads for the national station map.
 */
package com.zenvonex.teld.stub;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class Crypto {
    private Crypto() {
    }

    private static Cipher des(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance(iv == null ? "DES/ECB/PKCS5Padding" : "DES/CBC/PKCS5Padding");
        javax.crypto.SecretKey k = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        if (iv == null) c.init(mode, k);
        else c.init(mode, k, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String encryptCbc(String text, String key, String iv) {
        try {
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is not a DES/CBC payload under this key. */
    static String decryptCbc(String b64, String key, String iv) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(b64);
            if (raw.length == 0 || raw.length % 8 != 0) return null;
            return new String(des(Cipher.DECRYPT_MODE, key, iv).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES with a fresh 8-character key whose characters are placed at the positions the reader takes them from. */
    static String encryptEmbedded(String text) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom rnd = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) key.append(abc.charAt(rnd.nextInt(abc.length())));
        String r;
        try {
            r = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key.toString(), null).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        char[] k = key.toString().toCharArray();
        int[] at = {0, 3, 16, 17, 22, 27, 30, 31};
        StringBuilder sb = new StringBuilder(r);
        for (int i = 0; i < 8; i++) sb.insert(at[i], k[i]);
        return sb.toString();
    }

    /** Reads a payload written the way encryptEmbedded writes it (the app's CipherUtil.encryptWithKey); null when it is none. */
    static String decryptEmbedded(String text) {
        try {
            int[] at = {0, 3, 16, 17, 22, 27, 30, 31};
            StringBuilder key = new StringBuilder(), rest = new StringBuilder(text);
            for (int i = 7; i >= 0; i--) {
                key.insert(0, text.charAt(at[i]));
                rest.deleteCharAt(at[i]);
            }
            return new String(des(Cipher.DECRYPT_MODE, key.toString(), null).doFinal(Base64.getMimeDecoder().decode(rest.toString())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
