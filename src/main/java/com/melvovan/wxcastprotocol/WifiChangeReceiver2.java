package com.melvovan.wxcastprotocol;

import com.pelnemex.mirrorcast.receiver.WifiChangeReceiver;

/**
 * The protocol server's network watcher: the cast library's Wi-Fi change receiver (WifiEvent on
 * connect and loss).
 */
public class WifiChangeReceiver2 extends WifiChangeReceiver {
}
