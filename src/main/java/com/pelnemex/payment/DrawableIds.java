/*
 * Holds fixed int constants, one per drawable name, in an abstract class that serves purely as a
 * namespace.
 */
package com.pelnemex.payment;

public abstract class DrawableIds {
    public static final int pay_close=2131689764;
    public static final int pay_logo_ali=2131689765;
    public static final int pay_logo_google=2131689766;
    public static final int pay_logo_paypal=2131689767;
    public static final int pay_logo_wechat=2131689768;
    public static final int pay_right_arrow=2131689769;
    public static final int payment_arrow_back=2131689770;
}
