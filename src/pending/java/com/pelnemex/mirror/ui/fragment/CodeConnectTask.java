/*
 * Runnable that, when run, makes the fragment dispatch its cast state with a null argument; the
 * constructor's event argument is not stored.
 */
package com.pelnemex.mirror.ui.fragment;

import com.pelnemex.mirror.eventbus.event.BaseEvent;

public final class CodeConnectTask implements Runnable {
    public final CodeConnectFragment fragment;

    public CodeConnectTask(CodeConnectFragment codeConnectFragment, BaseEvent baseEvent) {
        this.fragment = codeConnectFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CodeConnectFragment.dispatchCastState(this.fragment, null);
    }
}
