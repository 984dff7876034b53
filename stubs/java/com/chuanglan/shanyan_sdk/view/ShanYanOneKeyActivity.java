package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;

/**
 * Stand-in for an authorisation page of the carrier one-key login SDK (ShanYan, not served by any
 * registry). The stand-in SDK answers "not available" and never opens it.
 */
public class ShanYanOneKeyActivity extends Activity {
}
