/*
 * Builds a one-field JSON request whose action is ReqPPTUp and hands it to SendJsonTask for the
 * current protocol. ProtocolDispatcher queues it for event code 4689.
 */
package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PptUpTask implements Runnable {
    public final ProtocolDispatcher owner;

    public PptUpTask(ProtocolDispatcher protocolDispatcher) {
        this.owner = protocolDispatcher;
    }

    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ReqPPTUp");
        } catch (JSONException e) {
            // Printing and continuing means a failed put still leads to a send, with an empty
            // object.
            e.printStackTrace();
        }
        // Read when the task runs. A session without a protocol at that point drops the request
        // without logging.
        RfbProtocol protocolService = this.owner.session.protocol;
        if (protocolService != null) {
            String jsonStr = json.toString();
            ExecutorRegistry.getOrCreate("NotifyJson").execute(new SendJsonTask(protocolService, jsonStr));
        }
    }
}
