package com.pelnemex.wincastreceiver.api;

/**
 * Told about the pointer on the PC canvas.
 */
public interface MouseEventListener {
}
