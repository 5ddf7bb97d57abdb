package com.netease.pushservice.event;

/**
 * Error carried by a failed event: the server's code and its message.
 */
public class PushError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "code: " + code + ", message: " + message;
    }
}
