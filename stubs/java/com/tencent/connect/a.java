/* Stand-in for the QQ SDK (not served): the union-id request of a signed-in session (UnionInfo).
 * The union id comes from QQ's server, which is not here, so the listener gets an error. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.c;
import com.tencent.tauth.e;

public class a {
    private final c token;

    public a(Context context, c token) {
        this.token = token;
    }

    public void i(com.tencent.tauth.a listener) {
        if (token == null || token.accessToken == null) {
            listener.a(new e(-1, "not signed in to QQ", ""));
            return;
        }
        listener.a(new e(-2, "QQ's server can't be reached", ""));
    }
}
