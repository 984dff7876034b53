/* Stand-in for the QQ sign-in SDK (com.tencent.tauth, not served; the app calls it by these short
 * names): the listener of a QQ request. b = completed with the JSON answer, a = failed, onCancel. */
package com.tencent.tauth;

public abstract class a {
    public abstract void b(Object response);

    public abstract void a(e error);

    public abstract void onCancel();
}
