/* Stand-in for the DingTalk SDK (not served): the sign-in request and DingTalk's answer with the
 * authorization code. */
package com.android.dingtalk.share.ddsharemodule.message;

import android.content.Intent;

public final class SendAuth {
    public static final int TYPE = 100;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        /** The lowest DingTalk API level that can sign in. */
        public int getSupportVersion() {
            return 20160101;
        }

        @Override
        public void toIntent(Intent intent) {
            super.toIntent(intent);
            intent.putExtra("dd_auth_scope", scope);
            intent.putExtra("dd_auth_state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
            super(TYPE);
        }
    }
}
