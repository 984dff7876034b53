/*
 * Holds a string key and value that are fixed at construction; only the key has a getter.
 */
package com.pelnemex.mirrorcast.screencast.bean;

public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }
}
