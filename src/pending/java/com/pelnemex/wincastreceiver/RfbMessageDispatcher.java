/*
 * Routes numbered RFB request codes to work for the current protocol connection of an
 * RfbProtoService. Most codes become task objects that run on named executors from
 * TaskThreadManager. Text is sent on a common short pool. The framebuffer-update request is
 * encoded and written on the calling thread. Every code is checked against the service's current
 * protocol key first, and the protocol field is read again in each branch. A code that matches no
 * case, has the wrong argument type or finds a null protocol is dropped without notice.
 */
package com.pelnemex.wincastreceiver;

import android.util.Log;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wincastreceiver.bean.PointerEvent;
import com.pelnemex.wincastreceiver.bean.RfbRect;
import com.pelnemex.wincastreceiver.bean.SlideEvent;
import com.pelnemex.wincastreceiver.mgr.RfbMessageHandler;
import com.pelnemex.wincastreceiver.mgr.TaskThreadManager;
import com.pelnemex.wincastreceiver.procotol.DrawPicTask4368;
import com.pelnemex.wincastreceiver.procotol.DrawPicTask4369;
import com.pelnemex.wincastreceiver.procotol.DrawPicTask4370;
import com.pelnemex.wincastreceiver.procotol.DrawPicTask4371;
import com.pelnemex.wincastreceiver.procotol.RfbProtocol;
import com.pelnemex.wincastreceiver.procotol.SendTextTask;
import com.pelnemex.wincastreceiver.procotol.WritePointerEventTask;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;

/**
 * Holds no state of its own beyond the service and acts as the RfbMessageHandler that receives
 * request codes.
 */
public final class RfbMessageDispatcher implements RfbMessageHandler {

    /**
     * Its protocol field is read on every dispatch rather than stored, so replacing the service's
     * protocol takes effect with the next message.
     */
    public final RfbProtoService service;

    public RfbMessageDispatcher(RfbProtoService service) {
        this.service = service;
    }

    /**
     * 解析rfb 消息
     *
     * @param rfbType rfb 消息类型
     * @param jwtKey  需与当前协议的 key 一致才处理
     * @param object  消息参数
     */
    public final void dispatch(int rfbType, String jwtKey, Object object) {
        RfbProtocol rfbProcrol = this.service.protocol;
        // A null protocol or a key that differs from jwtKey drops the whole message, whatever its
        // code.
        if (rfbProcrol != null && rfbProcrol.key.equals(jwtKey)) {
            if (rfbType == 4672) {
                // The task is given this dispatcher rather than a protocol, so it reaches the
                // service through the public field.
                TaskThreadManager.getExecutor("reduce_pix").execute(new ReducePixTask(this));
                return;
            }
            if (rfbType == 4673) {
                // 4673 不做处理
            } else {
                switch (rfbType) {
                    // Codes 4368 to 4371 each map to their own drawing task on the shared
                    // "DrawPicR" executor. If the protocol has become null since the key check,
                    // the case breaks out and nothing runs.
                    case 4368:
                        RfbProtocol rfbProtocol0 = this.service.protocol;
                        if (rfbProtocol0 != null) {
                            TaskThreadManager.getExecutor("DrawPicR").execute(new DrawPicTask4368(rfbProtocol0));
                            return;
                        }
                        break;

                    case 4369:
                        RfbProtocol rfbProtocol1 = this.service.protocol;
                        if (rfbProtocol1 != null) {
                            TaskThreadManager.getExecutor("DrawPicR").execute(new DrawPicTask4369(rfbProtocol1));
                            return;
                        }
                        break;

                    case 4370:
                        RfbProtocol rfbProtocol = this.service.protocol;
                        if (rfbProtocol != null) {
                            TaskThreadManager.getExecutor("DrawPicR").execute(new DrawPicTask4370(rfbProtocol));
                            return;
                        }
                        break;

                    case 4371:
                        RfbProtocol rfbProtocol2 = this.service.protocol;
                        if (rfbProtocol2 != null) {
                            TaskThreadManager.getExecutor("DrawPicR").execute(new DrawPicTask4371(rfbProtocol2));
                            return;
                        }
                        break;

                    // 4372 is accepted and ignored, like 4673.
                    case 4372:
                        break;

                    default:
                        // Starts at 8 and is changed only by the 4664 slide case below.
                        int buttonMask = 8;
                        switch (rfbType) {
                            case 4660:


                                // Only an RfbRect argument is used; any other object, including
                                // null, makes 4660 do nothing.
                                if (object instanceof RfbRect) {
                                    RfbRect rfbPoint = (RfbRect) object;
                                    try {
                                        RfbProtocol rectProtocol = this.service.protocol;
                                        if (rectProtocol != null) {
                                            int x = rfbPoint.x;
                                            int y = rfbPoint.y;
                                            int width = rfbPoint.width;
                                            int height = rfbPoint.height;
                                            // The protocol's shared writeBuffer is overwritten in
                                            // bytes 0 to 9 and written at once on the calling
                                            // thread. Other writers using the same buffer are not
                                            // locked out here.
                                            byte[] buffer = rectProtocol.writeBuffer;
                                            // 消息类型 3，后接 x、y、宽、高（各 2 字节）
                                            buffer[0] = (byte) 3;
                                            // Byte 1 is 0, which RFB reads as a non-incremental
                                            // update request for the whole rectangle.
                                            buffer[1] = (byte) 0;
                                            // Each value is stored big-endian in 2 bytes. Example:
                                            // x = 300 gives 1 and 44, since 1*256 + 44 = 300.
                                            // Values above 65535 keep only their low 16 bits.
                                            buffer[2] = (byte) (x >> 8 & 255);
                                            buffer[3] = (byte) (x & 255);
                                            buffer[4] = (byte) (y >> 8 & 255);
                                            buffer[5] = (byte) (y & 255);
                                            buffer[6] = (byte) (width >> 8 & 255);
                                            buffer[7] = (byte) (width & 255);
                                            buffer[8] = (byte) (height >> 8 & 255);
                                            buffer[9] = (byte) (height & 255);
                                            rectProtocol.writeData(buffer);
                                            return;
                                        }

                                        return;
                                    } catch (IOException e) {
                                        // A write failure is only logged, and dispatch returns
                                        // normally to its caller.
                                        Log.e("RfbProtoService", "REQUEST_FRAMEBUFFER_UPDATE write failed", e);
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            case 4661:
                                // The instanceof test alone already rejects null, so a non-String
                                // or null argument is ignored.
                                if (object == null || !(object instanceof String)) {
                                    return;
                                }
                                String str = (String) object;
                                try {
                                    RfbProtocol textProtocol = this.service.protocol;
                                    if (textProtocol == null) {
                                        return;
                                    }
                                    // The lock is held only while the task is queued; the send
                                    // runs later on the short pool without it. A failure to queue
                                    // is rethrown to the caller as a RuntimeException.
                                    synchronized (textProtocol) {
                                        CommonThreadManager.getShortPool().execute(new SendTextTask(textProtocol, str));
                                        return;
                                    }
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            // 4662 is accepted and ignored.
                            case 4662:
                                return;
                            case 4663:
                                // The pointer event's action, button mask and coordinates are
                                // passed to the task unchanged; a null protocol drops the event
                                // after the argument check.
                                if (object != null && object instanceof PointerEvent) {
                                    PointerEvent pointerEvent = (PointerEvent) object;
                                    if (this.service.protocol != null) {
                                        Log.d("RfbProtoService", "REQUEST_POINT_EVENT: 0  0  " + pointerEvent.x + " " + pointerEvent.y + " " + pointerEvent.action + " " + pointerEvent.buttonMask);
                                        RfbProtocol pointerProtocol = this.service.protocol;
                                        int x = pointerEvent.x;
                                        int y = pointerEvent.y;
                                        int action = pointerEvent.action;
                                        int pointerMask = pointerEvent.buttonMask;
                                        TaskThreadManager.getExecutor("writePointerEvent").execute(new WritePointerEventTask(pointerProtocol, action, pointerMask, x, y));
                                        return;
                                    }

                                    return;
                                } else {
                                    return;
                                }
                            case 4664:
                                if (object == null || !(object instanceof SlideEvent)) {
                                    return;
                                }

                                SlideEvent rfbSlide = (SlideEvent) object;
                                RfbProtocol slideProtocol = this.service.protocol;
                                if (slideProtocol == null) {
                                    return;
                                }

                                int slideX = rfbSlide.x;
                                int slideY = rfbSlide.y;
                                // Up keeps mask 8 and down uses 16; in RFB these bits are buttons
                                // 4 and 5, the wheel buttons.
                                if (!rfbSlide.up) {
                                    buttonMask = 16;
                                }

                                // A press at the point, then a release with mask 0 at the same
                                // point, are queued on the same executor in that order.
                                TaskThreadManager.getExecutor("writePointerEvent").execute(new WritePointerEventTask(slideProtocol, 0, buttonMask, slideX, slideY));
                                // Reads the same fields again, so the release uses the same
                                // coordinates as the press.
                                slideX = rfbSlide.x;
                                slideY = rfbSlide.y;
                                // 再发送一次无按键的事件
                                TaskThreadManager.getExecutor("writePointerEvent").execute(new WritePointerEventTask(slideProtocol, 0, 0, slideX, slideY));
                                return;
                            case 4665:
                                WXCastLog.d("RfbProtoService", "REQUEST_SCREEN_CHANGE");
                                // Like the notify tasks below, this task receives the dispatcher,
                                // not a protocol.
                                TaskThreadManager.getExecutor("request_screen_change").execute(new ScreenChangeTask(this));
                                return;
                            default:
                                switch (rfbType) {
                                    // Codes 4689 to 4693 each queue their own task on the
                                    // "SendNotifyPCUP" executor; only 4691 also passes the
                                    // caller's object.
                                    case 4689:
                                        TaskThreadManager.getExecutor("SendNotifyPCUP").execute(new NotifyPcTask4689(this));
                                        return;

                                    case 4690:
                                        TaskThreadManager.getExecutor("SendNotifyPCUP").execute(new NotifyPcTask4690(this));
                                        return;

                                    case 4691:
                                        TaskThreadManager.getExecutor("SendNotifyPCUP").execute(new NotifyPcTask4691(this, object));
                                        return;

                                    case 4692:
                                        TaskThreadManager.getExecutor("SendNotifyPCUP").execute(new NotifyPcTask4692(this));
                                        return;

                                    case 4693:
                                        TaskThreadManager.getExecutor("SendNotifyPCUP").execute(new NotifyPcTask4693(this));
                                        return;

                                    // Any other code, such as 4694, falls through here and is
                                    // ignored.
                                    default:
                                }
                        }
                }
            }
        }
    }
}
