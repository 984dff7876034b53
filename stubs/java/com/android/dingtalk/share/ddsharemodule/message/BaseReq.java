/* Stand-in for the DingTalk SDK (not served): a request to DingTalk. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.content.Intent;

public abstract class BaseReq {
    public abstract int getType();

    public void toIntent(Intent intent) {
        intent.putExtra("dd_req_type", getType());
    }
}
