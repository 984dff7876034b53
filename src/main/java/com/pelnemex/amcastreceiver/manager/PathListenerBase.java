/*
 * Abstract base that adds nothing to PathDispatcher.PathListener, so subclasses still implement
 * onPathReady.
 */
package com.pelnemex.amcastreceiver.manager;

abstract class PathListenerBase implements PathDispatcher.PathListener {
}
