package com.dratalor.account.main;

/**
 * Animation resource ids of the account screens' page transitions, read from the generated R.
 */
public abstract class AccountAnimIds {
    public static final int account_translate_left_in = R.anim.account_translate_left_in;
    public static final int account_translate_right_out = R.anim.account_translate_right_out;
}
