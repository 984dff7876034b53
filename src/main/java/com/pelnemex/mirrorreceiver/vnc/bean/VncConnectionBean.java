/*
 * Sets up a VNC connection bean with fixed defaults and orders beans by nickname, then address,
 * then port. An id of 0 marks a bean that has not been saved; isNew checks it and toString shows
 * "New" for it. The scale mode is kept as a string in the parent class and turned back into the
 * ImageView enum on read.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.vnc.draw.ColorModel;

import vnc.AbstractConnectionBean;

/**
 * Bean class for a VNC connection.
 */
public class VncConnectionBean extends AbstractConnectionBean implements Comparable {
    /**
     * Each get call on this factory returns a new bean holding the constructor defaults.
     */
    public static final com.alnotro.android.dbimpl.c FACTORY = new com.alnotro.android.dbimpl.c() {

        @Override
        public VncConnectionBean get() {
            return new VncConnectionBean();
        }
    };
    public int encodingType;
    public int displayMode;
    public int zoomLevel;
    public int fileTransferFlag = 0;

    public VncConnectionBean() {
        // Id 0 makes isNew true until a saved id is set; the port defaults to 5900.
        set_Id(0);
        setAddress("");
        setPassword("");
        setKeepPassword(true);
        setNickname("test");
        setUserName("test");
        setPort(5900);

        setColorModel(ColorModel.C24bit.getValue());
        setScaleMode(ImageView.ScaleType.MATRIX);
        setInputMode("TOUCHPAD_MODE");
        setRepeaterId("");
        setMetaListId(1l);
    }

    public int compareWith(VncConnectionBean another) {
        int c0 = getNickname().compareTo(another.getNickname());
        if (c0 != 0) {
            return c0;
        }
        c0 = getAddress().compareTo(another.getAddress());
        if (c0 != 0) {
            return c0;
        }
        // Ports lie in 0 to 65535, so subtracting cannot overflow; 5900 against 5901 gives -1.
        return getPort() - another.getPort();
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((VncConnectionBean) another);
    }

    public ImageView.ScaleType getScaleMode() {
        // valueOf throws IllegalArgumentException if the stored string is not a ScaleType constant
        // name; setScaleMode stores toString, which for this enum is the constant name.
        return ImageView.ScaleType.valueOf(getScaleModeAsString());
    }

    public boolean isNew() {
        return get_Id() == 0;
    }

    public void setScaleMode(ImageView.ScaleType scaleMode) {
        setScaleModeAsString(scaleMode.toString());
    }

    @Override
    public String toString() {
        if (isNew())
            return "New";
        // Saved beans print as nickname:address:port, for example "test:host:5900".
        return getNickname()
                + ":"
                + getAddress()
                + ":" + getPort();
    }
}
