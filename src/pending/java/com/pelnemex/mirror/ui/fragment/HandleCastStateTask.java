/*
 * Wraps a call to CodeConnectFragment.handleCastState for the given fragment so it can run as a
 * Runnable; the event argument is not kept, and null is passed instead.
 */
package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.mirror.eventbus.event.CastStateEvent;

public final class HandleCastStateTask implements Runnable {
    public final CodeConnectFragment codeConnectFragment;

    public HandleCastStateTask(CodeConnectFragment codeConnectFragment, CastStateEvent castStateEvent) {
        this.codeConnectFragment = codeConnectFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CodeConnectFragment.handleCastState(this.codeConnectFragment, null);
    }
}
