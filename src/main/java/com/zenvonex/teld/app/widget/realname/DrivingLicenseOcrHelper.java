/*
 * Static-only signing helper. Each call to sign builds a fresh time-stamped, randomised text and
 * keeps no state between calls.
 */
package com.zenvonex.teld.app.widget.realname;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of the card OCR service's requests (the "Authorization" header): the plain text
 * "a=appId&k=secretId&e=expired&t=now&r=random&u=userId" is signed with HMAC-SHA1 under the
 * secret key, and the signature followed by the plain text is Base64-encoded.
 */
public class DrivingLicenseOcrHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DrivingLicenseOcrHelper() {
    }

    /**
     * Appends the signature to mySign.
     *
     * @param expired the time (in seconds since 1970) after which the signature is refused
     * @return 0 when signed, -1 when the ids or key are empty or signing fails
     */
    public static int sign(String appId, String secretId, String secretKey, long expired,
                           String userId, StringBuffer mySign) {
        if (appId == null || appId.isEmpty() || secretId == null || secretId.isEmpty()
                || secretKey == null || secretKey.isEmpty()) {
            // Nothing is appended to mySign on this path; only userId may be null or empty.
            return -1;
        }
        // t is the current time in whole seconds, the same unit as expired.
        long now = System.currentTimeMillis() / 1000;
        int random = Math.abs(new Random().nextInt());
        String plainText = "a=" + appId + "&k=" + secretId + "&e=" + expired + "&t=" + now
                + "&r=" + random + "&u=" + (userId == null ? "" : userId);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(UTF8), "HmacSHA1"));
            byte[] plain = plainText.getBytes(UTF8);
            byte[] hmac = mac.doFinal(plain);
            // The raw signature comes first, then the plain text bytes. HMAC-SHA1 gives 20 bytes,
            // so a 60-byte text makes 80 bytes and 108 Base64 characters.
            byte[] all = new byte[hmac.length + plain.length];
            System.arraycopy(hmac, 0, all, 0, hmac.length);
            System.arraycopy(plain, 0, all, hmac.length, plain.length);
            // The result is appended to whatever mySign already holds. Because this is the last
            // step, a failure above leaves mySign unchanged.
            mySign.append(Base64.encodeToString(all, Base64.NO_WRAP));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
