/*
 * Checked exception holding a numeric code and message text.
 */
package com.pelnemex.mirror.http;

public class ApiException extends Exception {
    private int code;
    private String message;

    public ApiException(int code, String message) {
        // No detail message is passed up, so the text lives only in this class's own field and
        // shows through toString.
        super();
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
