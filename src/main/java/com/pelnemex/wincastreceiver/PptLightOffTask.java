/*
 * Sends a ReqPPTLight JSON request with isOpen set to false through SendJsonTask. It is queued for
 * event code 4693.
 */
package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PptLightOffTask implements Runnable {
    public final ProtocolDispatcher owner;

    public PptLightOffTask(ProtocolDispatcher protocolDispatcher) {
        this.owner = protocolDispatcher;
    }

    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ReqPPTLight");
            json.put("isOpen", false);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request may go out missing isOpen.
            e.printStackTrace();
        }
        // If the session has no protocol when this runs, nothing is sent. Otherwise sending is
        // handed to the NotifyJson executor rather than done here.
        RfbProtocol protocolService = this.owner.session.protocol;
        if (protocolService != null) {
            String jsonStr = json.toString();
            ExecutorRegistry.getOrCreate("NotifyJson").execute(new SendJsonTask(protocolService, jsonStr));
        }
    }
}
