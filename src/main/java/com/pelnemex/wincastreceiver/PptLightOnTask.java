/*
 * Sends a ReqPPTLight JSON request with isOpen set to true through SendJsonTask. It is queued for
 * event code 4692 and differs from PptLightOffTask only in that flag.
 */
package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PptLightOnTask implements Runnable {
    public final ProtocolDispatcher owner;

    public PptLightOnTask(ProtocolDispatcher protocolDispatcher) {
        this.owner = protocolDispatcher;
    }

    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ReqPPTLight");
            json.put("isOpen", true);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request may go out missing isOpen.
            e.printStackTrace();
        }
        // A null protocol at run time means the request is silently skipped.
        RfbProtocol protocolService = this.owner.session.protocol;
        if (protocolService != null) {
            String jsonStr = json.toString();
            ExecutorRegistry.getOrCreate("NotifyJson").execute(new SendJsonTask(protocolService, jsonStr));
        }
    }
}
