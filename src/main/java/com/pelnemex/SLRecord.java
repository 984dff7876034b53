/*
 * Bridges a native recording library to Java: Start returns a handle for Stop, and buffers passed
 * to WXSLRecordOnWrite go to one static callback.
 */
package com.pelnemex;

public class SLRecord {

    static {
        System.loadLibrary("SLRecord");
    }

    public static native long Start();

    // Invoked from native code with each recorded audio buffer.
    public void WXSLRecordOnWrite(final byte[] buffer, int size) {
       // Reading the field once into a local keeps a concurrent setRecordBufferCallback(null) from
       // causing a NullPointerException between check and call.
       RecordBufferCallback callback = recordBufferCallback;
       if(callback != null) {
           callback.onBuffer(buffer, size);
       }
    }

    public static native void Stop(long handle);



    /**
     * Shared by all instances; while null, buffers are dropped.
     */
    private static RecordBufferCallback recordBufferCallback;

    public interface RecordBufferCallback {
        public void onBuffer(byte[] buffer, int size);
    }

    public static void setRecordBufferCallback(RecordBufferCallback cb) {
        recordBufferCallback = cb;
    }

}
