/*
 * Declares one method, get, which takes no arguments and returns a b.
 */
package com.alnotro.android.dbimpl;

public interface c {
    b get();
}
