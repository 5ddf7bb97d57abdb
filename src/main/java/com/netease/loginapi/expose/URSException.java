package com.netease.loginapi.expose;

/**
 * A failed sign-in request: its type (no answer, refused by the server, or not signed in) and
 * the server's code.
 */
public class URSException extends Exception implements Reserved {

    /** No answer: no connection or the server failed. */
    public static final int IO_EXCEPTION = 1;
    /** The server answered with an error code. */
    public static final int BUSINESS_EXCEPTION = 2;
    /** No sign-in server is set, or its answer signs nobody in. */
    public static final int NOT_SIGNED_IN = 3;

    /** Code reported with NOT_SIGNED_IN. */
    public static final int CODE_NOT_SIGNED_IN = 401;
    /** Code reported when the server takes no sign-in code as the one it sent. */
    public static final int CODE_WRONG_SMS_CODE = 413;

    private final int type;
    private final int code;
    private final Object data;

    public URSException(int type, int code, String message) {
        this(type, code, message, null);
    }

    public URSException(int type, int code, String message, Object data) {
        super(message);
        this.type = type;
        this.code = code;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /** What the server sent with the error (a vo.URSErrorInfo or vo.SmsUnlockCode). */
    public Object getData() {
        return data;
    }
}
