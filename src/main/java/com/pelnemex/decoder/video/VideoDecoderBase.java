/*
 * Declares an empty abstract class that gives subclasses no state or behaviour.
 */
package com.pelnemex.decoder.video;

public abstract class VideoDecoderBase {

}
