/*
 * RelativeLayout holding an activity, a texture view and a list of layers, which release2 tears
 * down and marks as released.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.util.List;

public class AndroidMirrorJEPGLayout extends RelativeLayout {

    /**
     * 层级管理
     */
    List layouts;

    protected AndroidMirrorJEPGLayout() {
        super(null);
    }

    public void release2() {
        released = true;

        activity = null;

        // Empties the layer list; the list must be non-null here.
        layouts.clear();

        if (textureView != null) {
            if (textureView.getSurfaceTexture() != null) {
                // Frees the SurfaceTexture's buffers directly before the view reference is
                // dropped.
                textureView.getSurfaceTexture().release();
            }
            textureView = null;
        }
    }

    public byte[] getCacheDir() {
        // Encodes the cache path string with the platform default charset.
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }

    private Activity activity;

    private TextureView textureView;

    private TextureView.SurfaceTextureListener surfaceTextureListener;

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;

    }

    boolean released;


}
