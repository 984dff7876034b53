/*
 * Builds a one-field JSON request whose action is ReqPPTDown and passes it to SendJsonTask for the
 * session's current protocol.
 */
package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PptDownTask implements Runnable {
    public final ProtocolDispatcher owner;

    public PptDownTask(ProtocolDispatcher protocolDispatcher) {
        this.owner = protocolDispatcher;
    }

    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ReqPPTDown");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The protocol is read when the task runs, not when it was queued. If the session has no
        // protocol by then, the request is dropped without any log.
        RfbProtocol protocolService = this.owner.session.protocol;
        if (protocolService != null) {
            String jsonStr = json.toString();
            // The send is queued again on the NotifyJson executor, so this task only builds the
            // message and hands it off.
            ExecutorRegistry.getOrCreate("NotifyJson").execute(new SendJsonTask(protocolService, jsonStr));
        }
    }
}
