/*
 * Two named scale modes, CenterFit and CenterCrop, with no behavior attached.
 */
package com.pelnemex.camera.render.camera;

public enum ScaleMode {

    CenterFit,

    CenterCrop
}
