/* Stand-in for the QQ SDK (not served): keys of the sign-in parameters (Constants). */
package com.tencent.connect.common;

public final class Constants {
    public static final String KEY_FORCE_QR_LOGIN = "key_force_qr_login";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_ENABLE_SHOW_LOGIN_UI = "key_enable_show_login_ui";
    public static final String KEY_SHOW_PROGRESS = "key_show_progress";

    private Constants() {
    }
}
