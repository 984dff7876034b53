/*
 * Holds two process-wide boolean flags behind one shared INSTANCE; the getters and setters are
 * instance methods but read and write static fields, so enabled starts true and pending starts
 * false until a setter runs.
 */
package com.pelnemex.account.utils;

public final class AccountFlags {

    private static boolean enabled;
    private static boolean pending;

    private AccountFlags() { }

    static {
        AccountFlags.enabled = true;
    }

    public final boolean getEnabled() {
        return AccountFlags.enabled;
    }

    public final boolean getPending() {
        return pending;
    }

    public final void setEnabled(final boolean value) {
        AccountFlags.enabled = value;
    }

    public final void setPending(final boolean value) {
        pending = value;
    }

    public static final AccountFlags INSTANCE;
    static {
        INSTANCE = new AccountFlags();
    }
}
