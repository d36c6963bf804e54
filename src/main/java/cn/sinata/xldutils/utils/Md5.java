/*
 * Hashes a string to the hex text of its MD5 digest.
 */
package cn.sinata.xldutils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /** The MD5 digest of the UTF-8 bytes of s, as 32 lower-case hex digits. */
    public static String getMd5Value(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so %02x always gives two digits; byte
                // -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
