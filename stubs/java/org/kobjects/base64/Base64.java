// Stand-in for org.kobjects.base64.Base64 (kobjects' Base64 codec, not served on Maven Central),
// written from its documented output: the standard alphabet with '=' padding, and "\r\n" after
// every 15 full 4-character groups (60 characters). decode skips blanks between groups and stops
// at the first group that holds '='.
package org.kobjects.base64;

import java.io.ByteArrayOutputStream;

public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int GROUPS_PER_LINE = 15;

    public static String encode(byte[] data) {
        StringBuilder out = new StringBuilder(data.length * 4 / 3 + data.length / 45 * 2 + 4);
        int i = 0;
        int groups = 0;
        for (; i + 3 <= data.length; i += 3) {
            int bits = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            out.append(ALPHABET[(bits >> 18) & 63]).append(ALPHABET[(bits >> 12) & 63])
                    .append(ALPHABET[(bits >> 6) & 63]).append(ALPHABET[bits & 63]);
            if (++groups == GROUPS_PER_LINE) {
                groups = 0;
                out.append("\r\n");
            }
        }
        int rest = data.length - i;
        if (rest == 2) {
            int bits = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            out.append(ALPHABET[(bits >> 18) & 63]).append(ALPHABET[(bits >> 12) & 63])
                    .append(ALPHABET[(bits >> 6) & 63]).append('=');
        } else if (rest == 1) {
            int bits = (data[i] & 0xff) << 16;
            out.append(ALPHABET[(bits >> 18) & 63]).append(ALPHABET[(bits >> 12) & 63]).append("==");
        }
        return out.toString();
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
        int i = 0;
        int len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == len) {
                break;
            }
            if (i + 4 > len) {
                throw new IllegalArgumentException("incomplete base64 group at " + i);
            }
            int bits = (value(s.charAt(i)) << 18) | (value(s.charAt(i + 1)) << 12)
                    | (value(s.charAt(i + 2)) << 6) | value(s.charAt(i + 3));
            out.write((bits >> 16) & 0xff);
            if (s.charAt(i + 2) == '=') {
                break;
            }
            out.write((bits >> 8) & 0xff);
            if (s.charAt(i + 3) == '=') {
                break;
            }
            out.write(bits & 0xff);
            i += 4;
        }
        return out.toByteArray();
    }

    private static int value(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            return 0;
        }
        throw new IllegalArgumentException("unexpected base64 character: " + c);
    }
}
