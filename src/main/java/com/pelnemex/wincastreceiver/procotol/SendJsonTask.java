/*
 * Runnable that sends jsonStr through RfbProtocol.writeMessage, printing any failure instead of
 * rethrowing it.
 */
package com.pelnemex.wincastreceiver.procotol;

import android.util.Log;

/*
 * Sends a JSON string to the PC as a type-120 message.
 */
public final class SendJsonTask implements Runnable {
    public final RfbProtocol target;
    public final String jsonStr;

    public SendJsonTask(RfbProtocol target, String json) {
        this.target = target;
        this.jsonStr = json;
    }

    @Override
    public final void run() {
        try {
            // Returns without writing when the protocol has no output stream.
            if(target.output == null) return;
            Log.d("RfbProto", "writeJsonMsgToPC jsonStr:" + jsonStr);
            // Uses the platform default charset; "{}" goes out as 120, 0, 0, 0, 2 followed by its
            // two bytes.
            byte[] cdata = jsonStr.getBytes();
            target.writeMessage(120, cdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
