/*
 * Declares native TCP client entry points from a library loaded on first use: Start takes an
 * address and port and returns a long, and the send and Stop calls each take a long instid.
 */
package com.pelnemex.WXMedia;

public class TcpClient {

    private long m_handle=0;
    static {
        System.loadLibrary("TcpClient");
    }
    static public native long Start(String IpStr,int port);
    static public native void SendH264(long instid,byte[] data,int len);
    static public native void SendH265(long instid,byte[] data,int len);
    static public native  void SendAAC(long instid,byte[] data,int len);
    static public native  void Stop(long instid);

}
