/* Stand-in for the QQ sign-in SDK (com.tencent.tauth, not served): the listener of a QQ request.
 * onComplete gets the JSON answer, onError a failure, onCancel a cancelled request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
