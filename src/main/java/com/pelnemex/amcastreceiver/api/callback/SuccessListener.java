/*
 * Declares a single no-argument onSuccess callback for reporting completion.
 */
package com.pelnemex.amcastreceiver.api.callback;

public interface SuccessListener {

    void onSuccess();
}
