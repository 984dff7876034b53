/*
 * Mutable pair of a message string and an int image value, set in the constructor and changeable
 * afterwards.
 */
package com.pelnemex.mirror.bean;

public class RightsItem {
    private String msg;
    private int img;

    public RightsItem(String msg, int img) {
        this.msg = msg;
        this.img = img;
    }

    public int getImg() {
        return img;
    }

    public String getMsg() {
        return msg;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
