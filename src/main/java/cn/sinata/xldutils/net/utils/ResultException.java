package cn.sinata.xldutils.net.utils;

/**
 * A request that failed with a result code of the server.
 */
public class ResultException extends RuntimeException {
    private final int code;

    public ResultException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
