/*
 * Callback with a single method that receives one untyped argument and returns nothing.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

public interface ViewCallback2 {

    void execute(Object arg);
}
