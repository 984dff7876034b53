/* Stand-in for the QQ SDK (not served): an error of a QQ request (a = code, c = message, b = detail). */
package com.tencent.tauth;

public class e {
    public final int a;
    public final String c;
    public final String b;

    public e(int code, String message, String detail) {
        this.a = code;
        this.c = message;
        this.b = detail;
    }
}
