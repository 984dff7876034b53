package com.pelnemex.mirror.bean;

/**
 * The support server's answer envelope: status (200 = ok), message and the payload in data.
 */
public class HttpResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
