/*
 * Declares an empty listener interface that has no methods at all.
 */
package com.pelnemex.amcastreceiver.api.callback;

public interface StateListener {
}
