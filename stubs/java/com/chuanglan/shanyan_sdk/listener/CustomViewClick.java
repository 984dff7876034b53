package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the carrier one-key login SDK (ShanYan, not served by any registry): a tap on a
 * view the app adds to the authorisation page.
 */
public interface CustomViewClick {
    void onClick(Context context, View view);
}
