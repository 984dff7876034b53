package com.pelnemex.mirror.eventbus.event;

/**
 * Posted when the PC confirms the scan login (ResScanDialog 1). It is the PC login event under
 * the poster's name, so the casting screen's PCLoginEvent subscriber receives it.
 */
public class ScanLoginEvent extends PCLoginEvent {

    public ScanLoginEvent(boolean success) {
        super(success);
    }
}
