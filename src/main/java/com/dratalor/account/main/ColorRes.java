package com.dratalor.account.main;

/**
 * Colour resource ids of the account screens, read from the generated R.
 */
public abstract class ColorRes {
    public static final int account__gray_8C8B99_50 = R.color.account__gray_8C8B99_50;
}
