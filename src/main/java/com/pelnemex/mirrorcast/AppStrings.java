package com.pelnemex.mirrorcast;

/**
 * Texts of the cast library, as string resources of the app.
 */
public final class AppStrings {
    private AppStrings() {
    }

    public static final int power_get_error = com.pelnemex.mirror.R.string.power_get_error;
    public static final int mp_not_support = com.pelnemex.mirror.R.string.mp_not_support;
}
