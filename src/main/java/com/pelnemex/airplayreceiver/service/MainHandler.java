/*
 * Plain Handler bound to the Looper passed in, adding no behavior of its own.
 */
package com.pelnemex.airplayreceiver.service;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler 
{
    public MainHandler(Looper looper)
    {
        super(looper);
    }
}
