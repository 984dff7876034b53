package com.alnotro.android.dbimpl;

/**
 * The row bean type that a c factory builds: a stored record of the database implementation.
 */
public interface b {
}
