/*
 * Holds a fixed set of int identifiers, one per layout entry, as public static final fields that
 * are read and never written after class setup. Each value is assigned once in the static
 * initializer, so none of them is a compile-time constant. Callers therefore read each field at
 * run time, which first runs that initializer, and no value is copied into the calling classes.
 * The values rise in declaration order but are not contiguous.
 */
package com.dratalor.account.main;

/**
 * Abstract and holding only static members, so it cannot be created with new and is used only
 * through the class name.
 */
public abstract class AccountLayoutIds {
    /**
     * Each of these fields is final with no initializer, so it must be assigned exactly once in
     * the static block below. A field left out of that block, or assigned twice, fails to compile.
     */
    public static final int wxaccount__activity_account_binder;
    public static final int wxaccount__activity_account_center;
    public static final int wxaccount__activity_account_country_area;
    public static final int wxaccount__activity_account_login;
    public static final int wxaccount__activity_account_phone_home;
    public static final int wxaccount__activity_account_register;
    public static final int wxaccount__activity_account_reset_pwd;
    public static final int wxaccount__activity_account_wechat_home;
    public static final int wxaccount__activity_captcha;
    public static final int wxaccount__empty_layout;
    public static final int wxaccount__fragment_bind_email;
    public static final int wxaccount__fragment_bind_phone;
    public static final int wxaccount__fragment_bottom_other_login;
    public static final int wxaccount__fragment_bottom_privacy_affirm;
    public static final int wxaccount__fragment_captcha_verify;
    public static final int wxaccount__fragment_dialog;
    public static final int wxaccount__fragment_dialog_bind;
    public static final int wxaccount__fragment_reset_pwd;
    public static final int wxaccount__fragment_safety_verify;
    public static final int wxaccount__fragment_send_captcha;
    public static final int wxaccount__layout_account_area_item;
    public static final int wxaccount__layout_account_auth;
    public static final int wxaccount__layout_account_auth_en;
    public static final int wxaccount__layout_account_login_less_pwd_cn;
    public static final int wxaccount__layout_account_login_pwd;
    public static final int wxaccount__layout_account_login_pwd_cn;
    public static final int wxaccount__layout_account_reset_password;
    public static final int wxaccount__layout_account_title;
    public static final int wxaccount__layout_background;
    public static final int wxaccount__layout_background_center;
    public static final int wxaccount_loading_dialog;
    public static final int wxaccount_register_toast_dialog;

    static {
        // These values are set in a static initializer rather than inline. As a result these
        // fields cannot serve as switch case labels, and changing a value here takes effect in
        // other classes without recompiling them.
        wxaccount__activity_account_binder = 2131493265;
        wxaccount__activity_account_center = 2131493266;
        wxaccount__activity_account_country_area = 2131493267;
        wxaccount__activity_account_login = 2131493268;
        wxaccount__activity_account_phone_home = 2131493269;
        // No field takes 2131493270: the field above is 2131493269 and this one is 2131493271. An
        // id therefore cannot be found from a neighbour by adding one.
        wxaccount__activity_account_register = 2131493271;
        wxaccount__activity_account_reset_pwd = 2131493272;
        wxaccount__activity_account_wechat_home = 2131493273;
        wxaccount__activity_captcha = 2131493274;
        wxaccount__empty_layout = 2131493275;
        wxaccount__fragment_bind_email = 2131493276;
        wxaccount__fragment_bind_phone = 2131493277;
        wxaccount__fragment_bottom_other_login = 2131493278;
        wxaccount__fragment_bottom_privacy_affirm = 2131493279;
        wxaccount__fragment_captcha_verify = 2131493280;
        wxaccount__fragment_dialog = 2131493281;
        wxaccount__fragment_dialog_bind = 2131493282;
        wxaccount__fragment_reset_pwd = 2131493283;
        wxaccount__fragment_safety_verify = 2131493284;
        wxaccount__fragment_send_captcha = 2131493285;
        wxaccount__layout_account_area_item = 2131493286;
        wxaccount__layout_account_auth = 2131493287;
        wxaccount__layout_account_auth_en = 2131493288;
        wxaccount__layout_account_login_less_pwd_cn = 2131493289;
        wxaccount__layout_account_login_pwd = 2131493290;
        wxaccount__layout_account_login_pwd_cn = 2131493291;
        wxaccount__layout_account_reset_password = 2131493292;
        wxaccount__layout_account_title = 2131493293;
        wxaccount__layout_background = 2131493294;
        wxaccount__layout_background_center = 2131493295;
        // The run breaks here again: the field above is 2131493295 and this one is 2131493298,
        // skipping two values.
        wxaccount_loading_dialog = 2131493298;
        wxaccount_register_toast_dialog = 2131493299;
    }
}
