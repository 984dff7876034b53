/*
 * Holds drawable resource ids as compile-time int constants, which Java copies into each reader,
 * so a changed value reaches a caller only once that caller is recompiled. The sixteen values are
 * distinct, and sorted by name they rise from 2131230843 to 2131230922.
 */
package com.pelnemex.account.base;

/**
 * Drawable resource ids.
 */
public abstract class AccountDrawableIds {

    public static final int account_icon_tip_bg = 2131230915;
    public static final int account_icon_tip_land_bg = 2131230916;
    public static final int account_icon_safety = 2131230914;
    public static final int account_icon_arrows_right = 2131230903;
    public static final int account__checkbox_sharp = 2131230844;
    public static final int account_icon_back_black = 2131230905;
    public static final int account_land_bg = 2131230922;
    public static final int account__privacy_bg = 2131230881;

    /**
     * Each selector sits one value above its land partner: gray 2131230890 against 2131230889,
     * plain 2131230893 against 2131230892.
     */
    public static final int account_btn_gray_selector = 2131230890;

    public static final int account_btn_gray_land_selector = 2131230889;

    public static final int account_btn_selector = 2131230893;

    public static final int account_btn_land_selector = 2131230892;
    public static final int account__checkbox_selected =
            2131230843;
    public static final int account__checkbox_unselect =
            2131230845;
    public static final int account_icon_back = 2131230904;
    public static final int account_icon_close = 2131230906;

}
