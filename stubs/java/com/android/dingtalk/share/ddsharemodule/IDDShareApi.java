/* Stand-in for the DingTalk share/sign-in SDK (com.android.dingtalk.share, not served): the API
 * object the app talks to DingTalk through. Only the members the app calls. */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    int getDDSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
