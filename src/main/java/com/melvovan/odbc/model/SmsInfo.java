package com.melvovan.odbc.model;

/**
 * One text message of the SMS store: the other party's address, the text, the time (ms) and the
 * box type (1 inbox, 2 sent, 5 failed, ...).
 */
public class SmsInfo extends BaseItem {
    public String address;
    public String body;
    public long date;
    public int type;
}
