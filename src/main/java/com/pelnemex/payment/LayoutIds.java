/*
 * Holds fixed int constants, one per layout name, grouped in an abstract class that cannot be
 * instantiated directly.
 */
package com.pelnemex.payment;

public abstract class LayoutIds {
    public static final int activity_payment_paypal=2131492927;
    public static final int dialog_pay_confirm=2131493010;
    public static final int fragment_pay_bottom=2131493054;
    public static final int layout_payment_title=2131493110;
}
