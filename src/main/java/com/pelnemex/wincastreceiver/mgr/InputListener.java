package com.pelnemex.wincastreceiver.mgr;

public interface InputListener {
}
