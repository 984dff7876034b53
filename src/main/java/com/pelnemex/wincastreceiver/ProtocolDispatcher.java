/*
 * Routes input events for this receiver to work that talks to the connected sender over the
 * RfbProtocol held by the shared ReceiverSession. dispatch first filters by host, then maps each
 * numeric event code to a task queued on a named executor from ExecutorRegistry. For select-region
 * it instead writes bytes at once on the calling thread. Most cases read session.protocol again at
 * the moment they act, so they see whatever protocol is current then. Unknown codes, and a few
 * listed ones, do nothing.
 */
package com.pelnemex.wincastreceiver;

import android.util.Log;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wincastreceiver.bean.Bounds;
import com.pelnemex.wincastreceiver.bean.ClickBean;
import com.pelnemex.wincastreceiver.bean.PointerEvent;
import com.pelnemex.wincastreceiver.mgr.ExecutorRegistry;
import com.pelnemex.wincastreceiver.mgr.InputListener;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendPCommand;
import com.pelnemex.wincastreceiver.procotol.SendPointerTask;
import com.pelnemex.wincastreceiver.procotol.SendRCommand;
import com.pelnemex.wincastreceiver.procotol.SendSCommand;
import com.pelnemex.wincastreceiver.procotol.SendTCommand;
import com.pelnemex.wincastreceiver.procotol.SendTextTask;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;

public final class ProtocolDispatcher implements InputListener {
    /**
     * Shared with every task this class creates. Those tasks reach session.protocol through
     * owner.session when they run, not when they are queued.
     */
    public final ReceiverSession session;

    public ProtocolDispatcher(ReceiverSession receiverSession) {
        this.session = receiverSession;
    }

    /**
     * InputListener callback taking an event code, the sending host and an optional payload whose
     * expected type depends on the code. A null payload or one of another type makes its case
     * return with no effect.
     */
    @Override
    public final void dispatch(int what, String host, Object data) {
        // Events are ignored when there is no protocol or when host doesn't match the protocol's host, so
        // events for other hosts never reach this connection. A null host is ignored the same way.
        RfbProtocol protocol = this.session.protocol;
        if (protocol == null) {
            return;
        }
        if (!protocol.host.equals(host)) {
            return;
        }
        // 4672 is handled in the else branch at the bottom. 4673 is accepted but does nothing
        // beyond dereferencing the session.
        if (what != 4672) {
            if (what == 4673) {
                this.session.getClass();
                return;
            }
            // 4368 to 4371 each queue one command object on the same DrawPicR executor name. 4372
            // breaks out of every switch and ends with no action.
            switch (what) {
                case 4368:
                    if (this.session.protocol != null) {
                        ExecutorRegistry.getOrCreate("DrawPicR").execute(new SendTCommand(this.session.protocol));
                        return;
                    } else {
                        return;
                    }
                case 4369:
                    if (this.session.protocol != null) {
                        ExecutorRegistry.getOrCreate("DrawPicR").execute(new SendRCommand(this.session.protocol));
                        return;
                    }
                    return;
                case 4370:
                    if (this.session.protocol != null) {
                        ExecutorRegistry.getOrCreate("DrawPicR").execute(new SendSCommand(this.session.protocol));
                        return;
                    }
                    return;
                case 4371:
                    if (this.session.protocol != null) {
                        ExecutorRegistry.getOrCreate("DrawPicR").execute(new SendPCommand(this.session.protocol));
                        return;
                    }
                    return;
                case 4372:
                    break;
                default:
                    switch (what) {
                        case 4665:
                            WXCastLog.d("RfbProtoService", "REQUEST_SCREEN_CHANGE");
                            // The queued task only logs an error; no request is sent to the sender
                            // for this code.
                            ExecutorRegistry.getOrCreate("request_screen_change").execute(new IndexListErrorTask(this));
                            return;
                        case 4663:
                            if (data != null && (data instanceof PointerEvent)) {
                                PointerEvent eventPointer = (PointerEvent) data;
                                if (this.session.protocol != null) {
                                    Log.d("RfbProtoService", "REQUEST_POINT_EVENT: 0  0  " + eventPointer.pointerX + " " + eventPointer.pointerY + " " + eventPointer.action + " " + eventPointer.modifiers);
                                    ExecutorRegistry.getOrCreate("writePointerEvent").execute(new SendPointerTask(this.session.protocol,
                                            eventPointer.action, eventPointer.modifiers, eventPointer.pointerX, eventPointer.pointerY));
                                    return;
                                }
                                return;
                            }
                            return;
                        case 4664:
                            if (data != null && (data instanceof ClickBean)) {
                                ClickBean clickBean = (ClickBean) data;
                                // Read once into a local so the press and the release both target
                                // the same protocol, even if session.protocol changes between the
                                // two submissions.
                                RfbProtocol currentProtocol = this.session.protocol;
                                if (currentProtocol != null) {
                                    // press, then release
                                    ExecutorRegistry.getOrCreate("writePointerEvent").execute(new SendPointerTask(currentProtocol,
                                            0, clickBean.secondary ? 8 : 16, clickBean.x, clickBean.y));
                                    // The release uses mask 0 at the same point. For example, a
                                    // primary click at (100, 200) queues (0, 16, 100, 200) and
                                    // then (0, 0, 100, 200), while a secondary click uses 8 for
                                    // the press.
                                    ExecutorRegistry.getOrCreate("writePointerEvent").execute(new SendPointerTask(currentProtocol,
                                            0, 0, clickBean.x, clickBean.y));
                                    return;
                                }
                                return;
                            }
                            return;
                        case 4662:
                            // Accepted and ignored.
                            return;
                        case 4661:
                            if (data != null && (data instanceof String)) {
                                String text = (String) data;
                                try {
                                    RfbProtocol protocolService = this.session.protocol;
                                    // If session.protocol is null here, the synchronized statement
                                    // throws NullPointerException, which the catch wraps in
                                    // RuntimeException and throws to the caller of dispatch. The
                                    // lock is held only while the task is submitted to the short
                                    // pool, not while the text is sent.
                                    synchronized (protocolService) {
                                        CommonThreadManager.getShortPool().execute(new SendTextTask(protocolService, text));
                                    }
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                                return;
                            }
                            return;
                        case 4660:
                            if (data != null && (data instanceof Bounds)) {
                                Bounds bounds = (Bounds) data;
                                try {
                                    RfbProtocol protocolService = this.session.protocol;
                                    if (protocolService != null) {
                                        // select-region message: type 3, padding, then four 16-bit big-endian values
                                        byte[] buffer = protocolService.smallBuffer;
                                        // Overwrites the first ten bytes of the protocol's reused
                                        // smallBuffer in place. The buffer must hold at least ten
                                        // bytes, since only IOException is caught.
                                        buffer[0] = 3;
                                        buffer[1] = (byte) 0;
                                        // Each value keeps only its low 16 bits, high byte first.
                                        // Left 1280 gives 5, 0; left 70000 gives 17, 112, which
                                        // reads back as 4464; and -1 gives 255, 255.
                                        buffer[2] = (byte) (bounds.left >> 8 & 0xff);
                                        buffer[3] = (byte) (bounds.left & 0xff);
                                        buffer[4] = (byte) (bounds.top >> 8 & 0xff);
                                        buffer[5] = (byte) (bounds.top & 0xff);
                                        buffer[6] = (byte) (bounds.right >> 8 & 0xff);
                                        buffer[7] = (byte) (bounds.right & 0xff);
                                        buffer[8] = (byte) (bounds.bottom >> 8 & 0xff);
                                        buffer[9] = (byte) (bounds.bottom & 0xff);
                                        // Written on the calling thread, unlike the queued cases.
                                        // An IOException is logged and dispatch ends.
                                        protocolService.writeRaw(buffer);
                                        return;
                                    }
                                    return;
                                } catch (IOException e) {
                                    Log.e("RfbProtoService", "select-region write failed", e);
                                }
                            }
                            // Reached after a logged IOException or a payload that is not Bounds.
                            // Control falls out of every switch and dispatch returns.
                            break;
                        default:
                            switch (what) {
                                case 4689:
                                    // All five slide codes use the SendNotifyPCUP executor, and
                                    // each task then queues its JSON on NotifyJson, so a slide
                                    // command takes two executor hops before SendJsonTask runs.
                                    ExecutorRegistry.getOrCreate("SendNotifyPCUP").execute(new PptUpTask(this));
                                    return;
                                case 4690:
                                    ExecutorRegistry.getOrCreate("SendNotifyPCUP").execute(new PptDownTask(this));
                                    return;
                                case 4691:
                                    // The payload is passed on untyped; PptJumpTask turns anything
                                    // but an Integer into index 0.
                                    ExecutorRegistry.getOrCreate("SendNotifyPCUP").execute(new PptJumpTask(this,
                                            data));
                                    return;
                                case 4692:
                                    ExecutorRegistry.getOrCreate("SendNotifyPCUP").execute(new PptLightOnTask(this));
                                    return;
                                case 4693:
                                    ExecutorRegistry.getOrCreate("SendNotifyPCUP").execute(new PptLightOffTask(this));
                                    return;
                                default:
                                    return;
                            }
                    }
            }
        } else {
            // ReducePixTask's run only dereferences the session, so this code sends nothing.
            ExecutorRegistry.getOrCreate("reduce_pix").execute(new ReducePixTask(this));
        }
    }
}
