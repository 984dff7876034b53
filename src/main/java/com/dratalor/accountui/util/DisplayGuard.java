/*
 * Debounces taps with one static timestamp that both checks share, so a call to either method
 * shifts the window the other one sees.
 */
package com.dratalor.accountui.util;

import android.content.Context;

import com.pelnemex.account.base.StringIds;
import com.pelnemex.common.util.ToastUtil;

public abstract class DisplayGuard {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean fast = false;
        // Within 500 ms the tap is fast and the timestamp is left unchanged. For a last tap at T,
        // T+400 is fast, and T+900 is not and becomes the new T.
        if (curClickTime - lastClickTime <= 500) {
            fast = true;
        } else {
            lastClickTime = curClickTime;
        }
        return fast;

    }

    public static boolean checkPrivacyAndToast(Context context, boolean privacyAgree) {
        long curClickTime = System.currentTimeMillis();
        boolean fast = false;
        if (curClickTime - lastClickTime <= 1000) {
            fast = true;
        }
        // Unlike isFastClick, this updates the timestamp on every call and uses a 1000 ms window.
        lastClickTime = curClickTime;
        if (!privacyAgree) {
            ToastUtil.showSafe(context, context.getString(StringIds.key_privacyToast));
            // Without privacy consent the toast is shown and true is returned, whatever the
            // timing.
            return true;
        } else {
            return fast;
        }

    }
}
