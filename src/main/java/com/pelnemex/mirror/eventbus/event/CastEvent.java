package com.pelnemex.mirror.eventbus.event;

/**
 * Sticky EventBus event that switches the cast screens to another page: 1 the USB page, 4 the QR
 * code page, 21 the cast-code mode, 22 the scan page.
 */
public class CastEvent {
    private final int type;

    public CastEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return type;
    }
}
