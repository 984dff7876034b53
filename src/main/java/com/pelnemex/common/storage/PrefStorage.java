package com.pelnemex.common.storage;

/**
 * PreferenceUtil under the name the web service uses: the same named stores of the application
 * context.
 */
public class PrefStorage extends PreferenceUtil {

    private static final PrefStorage INSTANCE = new PrefStorage();

    public static PrefStorage getInstance() {
        return INSTANCE;
    }
}
