/*
 * Holds one process-wide sessions map shared through a static field.
 */
package com.pelnemex.airplayreceiver.manager;

import java.util.HashMap;

public abstract class SessionRegistry 
{
    public static final HashMap sessions = new HashMap();
}
