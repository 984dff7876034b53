/*
 * Holds registered security entries by code, plus the codes readSecurities enabled, in order. With
 * load factor 0.25, the 64-slot table rehashes after 16 entries. Registering a code again replaces
 * its entry with a disabled one.
 */
package com.pelnemex.wincastreceiver.procotol;

import java.util.Hashtable;
import java.util.Vector;

public final class SecurityRegistry {
    public final Hashtable<Integer, SecurityEntry> entries;
    public final Vector<Integer> enabledTypes;

    public SecurityRegistry() {
        this.entries = new Hashtable<>(64, 0.25F);
        this.enabledTypes = new Vector<>(32, 8);
    }

    public final void register(int code, String vendor, String signature) {
        this.entries.put(new Integer(code), new SecurityEntry(code, vendor, signature));
    }
}
