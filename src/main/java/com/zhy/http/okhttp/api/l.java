package com.zhy.http.okhttp.api;

/**
 * Base of the HTTP layer's errors (NetworkException): d() the server's status code (0 when the
 * error came before a server answer), b() the message.
 */
public class l extends Exception {

    private final int code;
    private final String msg;

    public l(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int d() {
        return code;
    }

    public String b() {
        return msg;
    }
}
