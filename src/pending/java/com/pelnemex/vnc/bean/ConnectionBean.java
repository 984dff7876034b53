/*
 * Connection settings bean built on AbstractConnectionBean's accessors. It fills in defaults when
 * constructed, saves itself to the CONNECTION_BEAN table, and sorts by nickname, then address,
 * then port. An _id of 0 marks an unsaved bean. save inserts such a bean and keeps the new row id,
 * so later saves update that row.
 */
package com.pelnemex.vnc.bean;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import com.alnotro.android.dbimpl.c;
import com.pelnemex.vnc.draw.COLORMODEL;

import vnc.AbstractConnectionBean;

/**
 * 连接的信息-->bean
 *
 */
public class ConnectionBean extends AbstractConnectionBean implements
        Comparable<ConnectionBean> {
    public  int versionCode = 0;
    public int deviceType;
    public  int phoneW  ;
    public  int phoneH ;
    /**
     * The _id of 0 makes a fresh bean count as new; the default port is 5900.
     */
    public ConnectionBean() {
        set_Id(0l);
        setAddress("");
        setPassword("");
        setKeepPassword(true);
        setNickname("test");
        setUserName("test");
        setPort(5900);
        setColorModel(COLORMODEL.C24bit.nameString());
        setScaleMode(ImageView.ScaleType.MATRIX);
        setInputMode("TOUCHPAD_MODE");
        setRepeaterId("");
        setMetaListId(1l);
    }

    /**
     * ScaleType.valueOf throws IllegalArgumentException if the stored string is not a ScaleType
     * constant name.
     */
    public ImageView.ScaleType getScaleMode() {
        return ImageView.ScaleType.valueOf(getScaleModeAsString());
    }

    public boolean isNew() {
        return get_Id() == 0;
    }

    /**
     * Store this connection bean to the database
     *
     * @param db
     */
    public void save(SQLiteDatabase db) {
        ContentValues cv = Gen_getValues();
        // _id is removed so that insert lets SQLite assign the key and update never rewrites it.
        cv.remove("_id");
        // With keepPassword off, the saved row gets an empty password, but this object still holds
        // the original.
        if (!getKeepPassword()) {
            cv.put("PASSWORD", "");
        }
        if (isNew()) {
            set_Id(db.insert("CONNECTION_BEAN", null, cv));
        } else {
            db.update("CONNECTION_BEAN", cv, "_id = ?",
                    new String[]{Long.toString(get_Id())});
        }
    }

    public void setScaleMode(ImageView.ScaleType scaleType) {
        setScaleModeAsString(scaleType.toString());
    }

    public String toString() {
        if (isNew()) {
            return "New";
        }
        return getNickname() + ":" + getAddress() + ":" + getPort();
    }

    public int compareTo(ConnectionBean another) {

        int result = getNickname().compareTo(another.getNickname());
        if (result == 0) {
            result = getAddress().compareTo(another.getAddress());
            if (result == 0) {
                // Port difference breaks ties: 5900 against 5901 gives -1.
                result = getPort() - another.getPort();
            }
        }
        return result;
    }

    public final static c newInstance = new c() {

        @Override
        public ConnectionBean get() {
            return new ConnectionBean();
        }
    };
}
