/* Stand-in for the QQ SDK (not served): the union-id request of a signed-in session (UnionInfo).
 * The union id comes from QQ's server, which is not here, so the listener gets an error. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (token == null || token.accessToken == null) {
            listener.onError(new UiError(-1, "not signed in to QQ", ""));
            return;
        }
        listener.onError(new UiError(-2, "QQ's server can't be reached", ""));
    }
}
