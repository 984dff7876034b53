/* Stand-in for the QQ SDK (not served): keys of the sign-in parameters (Constants). */
package com.tencent.connect.common;

public final class b {
    public static final String c = "key_force_qr_login";
    public static final String d = "scope";
    public static final String e = "key_enable_show_login_ui";
    public static final String f = "key_show_progress";

    private b() {
    }
}
