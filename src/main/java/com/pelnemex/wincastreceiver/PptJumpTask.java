/*
 * Sends a ReqPPTJumpIndex JSON request carrying an integer index taken from the untyped payload of
 * event 4691. The message goes through SendJsonTask on the NotifyJson executor.
 */
package com.pelnemex.wincastreceiver;

import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PptJumpTask implements Runnable {
    public final ProtocolDispatcher owner;
    public final Object value;

    public PptJumpTask(ProtocolDispatcher owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    public final void run() {
        JSONObject json = new JSONObject();
        // Only an Integer payload keeps its value. For example, Integer 5 gives 5, while a Long 5,
        // the String "5" or null all give 0, because instanceof is false for them.
        int index = this.value instanceof Integer ? ((Integer) this.value).intValue() : 0;

        try {
            json.put("action", "ReqPPTJumpIndex");
            json.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Read at run time, so a protocol cleared after queueing drops the jump request without
        // notice.
        RfbProtocol protocolService = this.owner.session.protocol;
        if (protocolService != null) {
            ExecutorRegistry.getOrCreate("NotifyJson").execute(new SendJsonTask(protocolService, json.toString()));
        }
    }
}
