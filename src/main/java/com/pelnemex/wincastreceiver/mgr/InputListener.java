package com.pelnemex.wincastreceiver.mgr;

public interface InputListener {
    void dispatch(int what, String str, Object obj);
}
