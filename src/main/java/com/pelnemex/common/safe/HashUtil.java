package com.pelnemex.common.safe;

/**
 * A content hash for comparing texts (MD5 hex).
 */
public class HashUtil {

    public static String hash(String text) {
        return MD5.getMD5(text == null ? "" : text);
    }
}
