package com.pelnemex.mirror.util;

/**
 * The same store-and-key preferences as PreferenceHelper, under the name some callers use.
 */
public class SpUtils2 extends PreferenceHelper {
    private static final SpUtils2 INSTANCE = new SpUtils2();

    public static SpUtils2 getInstance() {
        return INSTANCE;
    }
}
