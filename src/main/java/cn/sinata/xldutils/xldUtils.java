package cn.sinata.xldutils;

/**
 * Switches of the utility library.
 */
public class xldUtils {
    /** Prints the stack traces of failed requests when true. */
    public static boolean DEBUG = false;
}
