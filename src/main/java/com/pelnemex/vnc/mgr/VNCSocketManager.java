/*
 * Keeps one shared list of observers and sends each of them an int message code with a payload of
 * any type. getInstance always returns the same lazily created instance. Callers register
 * observers, then notifyDataChanged calls every registered observer on the caller's own thread
 * while holding the list's lock. The constants are the message codes: drawing stages and requests.
 */
package com.pelnemex.vnc.mgr;

import java.util.ArrayList;
import java.util.List;

/**
 * vnc消息管理者
 */
public class VNCSocketManager {

    //绘画图片
    public static final int DRAW_PIC_START = 0x1110;
    public static final int DRAW_PIC_END = 0x1111;
    public static final int DRAW_PIC_PRO = 0x1112;
    public static final int DRAW_PIC_NEXT = 0x1113;
    public static final int DRAW_PIC_POINT = 0x1114;

    public final static int REQUEST_BITMAP_DATA = 0x1234;//请求图片
    public static final int REQUEST_SEND_TEXT = 0x1235;//请求发送文本
    public static final int REQUEST_KEY_EVENT = 0x1236;//请求按键事件
    public static final int REQUEST_POINT_EVENT = 0x1237;//请求点击事件
    public static final int REQUEST_SCROLL_EVENT = 0x1238;//请求滚动事件
    public static final int REQUEST_SCREEN_CHANGE = 0x1239;//请求屏幕变化
    public static final int REQUEST_REDUCE_SCREEN_PIX = 0x1240;//请求降低屏幕像素
    public static final int REQUEST_RESET_SCREEN = 0x1241;//请求重置屏幕
    public static final int REQUEST_PPT_PAGE_UP = 0x1251;//请求PPT上一页
    public static final int REQUEST_PPT_PAGE_DOWN = 0x1252;//请求PPT下一页
    public static final int REQUEST_PPT_PAGE_INDEX = 0x1253;//请求PPT跳到特定页
    public static final int REQUEST_PPT_LIGHT_PEN_OPEN = 0x1254;//请求PPT光笔开始
    public static final int REQUEST_PPT_LIGHT_PEN_CLOSE = 0x1255;//请求PPT光笔结束

    public interface IVNCDataObserver<Data> {
        void onDataChanged(int type, Data data);
    }

    /**
     * Guarded by synchronizing on the list itself. Registration keeps it free of duplicates, so
     * each observer gets a message once.
     */
    private List<IVNCDataObserver> mObservers = new ArrayList<>();

    private VNCSocketManager() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first call to getInstance, and class
     * initialization makes that creation thread-safe without explicit locking.
     */
    private static class Instance {
        public static final VNCSocketManager INSTANCE = new VNCSocketManager();
    }

    public static VNCSocketManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Observers run inside the lock and must not register or unregister from onDataChanged. The
     * same thread can re-enter the lock, and changing the list during this loop throws
     * ConcurrentModificationException. The payload is passed unchecked, so its type must match
     * what each observer expects for that code.
     */
    public <T> void notifyDataChanged(int type, T data) {
        if (mObservers == null) {
            return;
        }
        synchronized (mObservers) {
            for (IVNCDataObserver iVNCDataObserver : mObservers) {
                if (iVNCDataObserver != null) {
                    iVNCDataObserver.onDataChanged(type, data);
                }
            }
        }
    }

    /**
     * A null observer is ignored. Adding one already present (by equals) changes nothing.
     */
    public void registerObserver(IVNCDataObserver<?> observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }

    }

    /**
     * A null observer, or one never registered, is ignored.
     */
    public void unRegisterObserver(IVNCDataObserver<?> observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }
}
