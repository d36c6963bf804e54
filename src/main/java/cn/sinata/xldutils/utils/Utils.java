package cn.sinata.xldutils.utils;

public class Utils {
    /** Writes the object to the standard error stream. */
    public static void systemErr(Object o) {
        System.err.println(o);
    }
}
