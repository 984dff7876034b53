package com.pelnemex.decoder.video;

/**
 * One second of a decoder's work: frames received, frames rendered and bytes received.
 */
public class RenderStatus {
    public int receiveFrameRate;
    public int renderFrameRate;
    public long receiveBiteRate;

    public RenderStatus(int receiveFrameRate, int renderFrameRate, long receiveBiteRate) {
        this.receiveFrameRate = receiveFrameRate;
        this.renderFrameRate = renderFrameRate;
        this.receiveBiteRate = receiveBiteRate;
    }
}
