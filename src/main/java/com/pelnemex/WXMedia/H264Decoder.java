/*
 * Binds static Java entry points to a native decoding library and routes decoded frames to
 * listeners. Most calls take a long instId, which identifies one decoder instance to the native
 * side. Draw receives the Y, U and V plane buffers for one instId. It passes them first to the
 * callback registered for that instId, then to the MyGlSurfaceView stored for it. The two static
 * maps hold these listeners for every instance, so all callers share them. Callbacks go in through
 * addDataCallback and come out through removeDataCallback.
 */
package com.pelnemex.WXMedia;

import android.view.Surface;

import com.pelnemex.decoder.opengles.MyGlSurfaceView;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class H264Decoder {
    /**
     * Per-instance listeners for Draw; put replaces any earlier callback for the same instId, so
     * each instId holds at most one.
     */
    public static HashMap<Long, H264DecoderCallback> dataCallbacks = new HashMap<Long, H264DecoderCallback>();
    static {
        // Runs once when the class is initialised, before any native method here can be called; if
        // the library is missing, that initialisation fails.
        System.loadLibrary("h264decoder");
    }
    public static native int Decode(long instId, byte[] data, int dataLen);
    public static native int Render(long instId);
    public static native int GetWidth(byte[] data, int dataLen);
    public static native int GetHeight(byte[] data, int dataLen);
    public static native int GetWidthHevc(byte[] data, int dataLen);
    public static native int GetHeightHevc(byte[] data, int dataLen);
    public static native void GetARGB(long instId, byte[] dataARGB);
    public static native void GetYUY2(long instId, byte[] dataYUY2);
    public static native void GetI420(long instId, byte[] dataI420);
    public static native void GetI420(long instId, byte[] dataY, byte[] dataU, byte[] dataV);
    public static native void SetPixFormat(long instId, long format);

    public static native long Create(int width, int height, int format);
    public static native void Display(long instId, Surface surface, int width,
                                      int height);
    public static native void Close(long instId);
    public static native int Destroy(long instId);


    public static native long Open(byte[] param, int paramLen);
    public static native int DecodeAudio(long instId, byte[] param, int paramLen,byte[] paramOut);
    public static native long GetChannel(long instId);
    public static native long GetSampleRate(long instId);

    public interface H264DecoderCallback {
        void onDataCallback(long instId,ByteBuffer y,ByteBuffer u,ByteBuffer v);
    }

    public static void logCallback(String data) {
    }

    /**
     * Views keyed by instId that Draw renders into; this class only reads the map, so callers put
     * and remove entries through the public field.
     */
    public static HashMap<Long, MyGlSurfaceView> surfaceviews= new HashMap<Long, MyGlSurfaceView>();
    public static void Draw(long instId,ByteBuffer y,ByteBuffer u,ByteBuffer v) {
        if(dataCallbacks.containsKey(instId)) {
            dataCallbacks.get(instId).onDataCallback(instId,y, u, v);
        }
        // The view draws after the data callback returns, using the same three buffers; an instId
        // with neither entry makes Draw do nothing.
        MyGlSurfaceView view = surfaceviews.get(instId);
        if(view != null) {
            view.drawFrame(y, u, v);
        }
    }

    public static void addDataCallback(long instId,H264DecoderCallback callback) {
        dataCallbacks.put(instId,callback);
    }

    public static void removeDataCallback(long instId) {
        dataCallbacks.remove(instId);
    }

}
