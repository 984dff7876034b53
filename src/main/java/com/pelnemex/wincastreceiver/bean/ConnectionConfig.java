/*
 * Connection settings built on AbstractConnectionBean. The constructor fills in defaults, the two
 * extra fields carry a display offset, and instances order by nickname, then address, then port.
 */
package com.pelnemex.wincastreceiver.bean;

import android.widget.ImageView;

import vnc.AbstractConnectionBean;

public final class ConnectionConfig extends AbstractConnectionBean implements Comparable {
    public int offsetX;
    public int offsetY;

    /**
     * Every instance starts with id 0, which toString reports as "New", and with port 5900.
     * VncConnectionRegistry.connect then overwrites address, port and password.
     */
    public ConnectionConfig() {
        super.set_Id(0L);
        super.setAddress("");
        super.setPassword("");
        boolean keep_password = true;
        super.setKeepPassword(keep_password);
        super.setNickname("test");
        super.setUserName("test");
        super.setPort(5900);
        super.setColorModel("C24bit");
        super.setScaleModeAsString(ImageView.ScaleType.MATRIX.toString());
        super.setInputMode("TOUCHPAD_MODE");
        super.setRepeaterId("");
        super.setMetaListId(1L);
    }

    @Override
    public int compareTo(Object o) {
        // A non-ConnectionConfig argument throws ClassCastException. Example: equal nicknames and
        // addresses with ports 5901 and 5900 give 1. For ports in 0..65535 the subtraction cannot
        // overflow.
        ConnectionConfig other = (ConnectionConfig) o;

        int comparenick = this.getNickname().compareTo(other.getNickname());
        if (comparenick != 0) {
            return comparenick;
        } else {
            int compareaddr = this.getAddress().compareTo(other.getAddress());
            if (compareaddr != 0) {
                return compareaddr;
            } else {
                return this.getPort() - other.getPort();
            }
        }
    }

    @Override
    public String toString() {
        // Example: id 7 with the default nickname and empty address gives "test::5900".
        if (get_Id() == 0) {
            return "New";
        } else {
            return getNickname() + ":" + getAddress() + ":" + getPort();
        }
    }
}
