package com.pelnemex.mirror.agora;

/**
 * Answer of the RTC token request: code 200 and the token in data.
 */
public class RtcTokenResponse {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
