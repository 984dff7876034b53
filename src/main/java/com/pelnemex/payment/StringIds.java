/*
 * Holds fixed int constants, one per message string name, for payment method labels, status
 * messages and errors. Because they are static final ints, Java inlines their values into calling
 * classes at compile time, so changing a value here only takes effect once those callers are
 * recompiled.
 */
package com.pelnemex.payment;

public abstract class StringIds {
    public static final int get_pay_info_fail=2131886599;
    public static final int google_pay_not_supported=2131886603;
    public static final int network_exception=2131887245;
    public static final int payment_ali=2131887319;
    public static final int payment_cancel=2131887320;
    public static final int payment_continue=2131887321;
    public static final int payment_continue_pay=2131887322;
    public static final int payment_google=2131887323;
    public static final int payment_google_connect_fail=2131887324;
    public static final int payment_google_sku_empty=2131887325;
    public static final int payment_google_sku_fail=2131887326;
    public static final int payment_pay_cancel=2131887327;
    public static final int payment_pay_fail=2131887328;
    public static final int payment_pay_ing=2131887329;
    public static final int payment_pay_success=2131887330;
    public static final int payment_paypal=2131887331;
    public static final int payment_ssl_alert=2131887332;
    public static final int payment_way=2131887333;
    public static final int payment_wechat=2131887334;
    public static final int payment_wechat_renewal_hint=2131887335;
    public static final int wechat_not_support_subscription=2131887606;
    public static final int wechat_uninstalled=2131887607;
}
