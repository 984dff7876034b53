/*
 * A Runnable whose run method returns at once without doing anything.
 */
package com.pelnemex.airplayreceiver;

/**
 * 空 Runnable
 */
public final class AirPlayNoOpTask implements Runnable {

    @Override
    public final void run() {
    }
}
