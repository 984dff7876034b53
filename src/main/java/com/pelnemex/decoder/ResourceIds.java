/*
 * Re-exports four int constants taken from R.raw so other code can refer to them through this
 * class.
 */
package com.pelnemex.decoder;

public abstract class ResourceIds {

    public static final int fragment_mediacodec = R.raw.fragment_mediacodec;
    public static final int fragment_no = R.raw.fragment_no;
    public static final int fragment_yuv = R.raw.fragment_yuv;
    public static final int vertex_base = R.raw.vertex_base;

}
