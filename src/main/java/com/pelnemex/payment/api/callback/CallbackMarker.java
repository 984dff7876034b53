/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.pelnemex.payment.api.callback;

public interface CallbackMarker {
}
