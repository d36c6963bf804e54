package cn.sinata.xldutils.utils;

/**
 * Base64 of byte arrays; flags are those of android.util.Base64 (0 = DEFAULT).
 */
public class Base64 {
    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
