/*
 * Holds the int identifiers of individual views as public static final fields, read by name and
 * never changed after class setup. Three fields, cl_auth_cn, cl_auth_en and iv_background, are
 * compile-time constants given inline. Every other field is a blank final assigned in the static
 * block, so it is read at run time once that block has run. The block lists its assignments in
 * declaration order, and their values rise strictly from first to last. None of the three inline
 * values falls on a block value, so no two fields share an id.
 */
package com.dratalor.account.main;

/**
 * Abstract and holding only static fields, so it is used through the class name alone and no
 * instance is ever needed.
 */
public abstract class AccountViewIds {
    /**
     * Blank final, like most fields here: its only assignment is the first line of the static
     * block below.
     */
    public static final int captchaWebView;
    /**
     * Set inline with a literal, so javac copies 2131296479 into every class that reads
     * cl_auth_cn. If this value changes, those classes keep the old number until they are
     * recompiled. Fields like this one may also serve as switch case labels, which the
     * block-assigned fields around them cannot.
     */
    public static final int cl_auth_cn = 2131296479;
    public static final int cl_auth_en = 2131296480;
    public static final int et_account;
    public static final int et_captcha;
    public static final int et_email;
    public static final int et_password;
    public static final int et_phone;
    public static final int et_search;
    public static final int fl_content_layout;
    public static final int include_account_title;
    public static final int iv_account_icon;
    /**
     * Also a compile-time constant. Its value, 2131296800, lies between iv_account_icon
     * (2131296780) and iv_check_box (2131296810) but equals neither.
     */
    public static final int iv_background = 2131296800;
    public static final int iv_check_box;
    public static final int iv_clear_account_icon;
    public static final int iv_clear_phone_icon;
    public static final int iv_clear_pwd_icon;
    public static final int iv_close;
    public static final int iv_close_right;
    public static final int iv_dingtalk;
    public static final int iv_icon;
    public static final int iv_left;
    public static final int iv_logo;
    public static final int iv_phone;
    public static final int iv_qq;
    public static final int iv_set_pwd_icon;
    public static final int iv_wechat;
    public static final int layout_account_auth;
    public static final int layout_account_reset;
    public static final int ll_account_binding;
    public static final int ll_agree_policy;
    public static final int ll_content;
    public static final int ll_content_container;
    public static final int ll_dingtalk;
    public static final int ll_dingtalk_binding;
    public static final int ll_facebook;
    public static final int ll_facebook_binding;
    public static final int ll_google_binding;
    public static final int ll_login;
    public static final int ll_login_wechat;
    public static final int ll_mainland;
    public static final int ll_overseas;
    public static final int ll_password;
    public static final int ll_password_change;
    public static final int ll_policy;
    public static final int ll_qq;
    public static final int ll_qq_binding;
    public static final int ll_register;
    public static final int ll_twitter;
    public static final int ll_twitter_binding;
    public static final int ll_wechat_binding;
    public static final int ltt_dingtalk_tip;
    public static final int ltt_other_tip;
    public static final int ltt_phone_tip;
    public static final int ltt_qq_tip;
    public static final int ltt_wechat_tip;
    public static final int lv_country_code;
    public static final int progressBar;
    public static final int ptv_toast;
    public static final int rl_account;
    public static final int rl_captcha;
    public static final int rl_dingtalk;
    public static final int rl_facebook;
    public static final int rl_google;
    public static final int rl_login_facebook;
    public static final int rl_login_facebook_wrap;
    public static final int rl_login_google;
    public static final int rl_login_google_wrap;
    public static final int rl_password;
    public static final int rl_phone;
    public static final int rl_qq;
    public static final int rl_search_box;
    public static final int rl_title_bar;
    public static final int rl_twitter;
    public static final int rl_wechat;
    public static final int statusBar;
    public static final int tv;
    public static final int tv_account;
    public static final int tv_account_binding_state;
    public static final int tv_account_hint;
    public static final int tv_agree;
    public static final int tv_cancel;
    public static final int tv_captcha_get;
    public static final int tv_captcha_login;
    public static final int tv_confirm;
    public static final int tv_content;
    public static final int tv_content_prefix;
    public static final int tv_dingtalk;
    public static final int tv_dingtalk_binding_state;
    public static final int tv_dingtalk_hint;
    public static final int tv_facebook;
    public static final int tv_facebook_binding_state;
    public static final int tv_facebook_hint;
    public static final int tv_get_code;
    public static final int tv_google;
    public static final int tv_google_binding_state;
    public static final int tv_google_hint;
    public static final int tv_how;
    public static final int tv_know;
    public static final int tv_last_time_facebook;
    public static final int tv_last_time_google;
    public static final int tv_login;
    public static final int tv_login_other;
    public static final int tv_login_phone;
    public static final int tv_password;
    public static final int tv_password_hint;
    public static final int tv_policy;
    public static final int tv_psd_login;
    public static final int tv_qq;
    public static final int tv_qq_binding_state;
    public static final int tv_qq_hint;
    public static final int tv_register;
    public static final int tv_reset_psd;
    public static final int tv_right;
    public static final int tv_slogan;
    public static final int tv_submit;
    public static final int tv_title;
    public static final int tv_toast;
    public static final int tv_twitter;
    public static final int tv_twitter_binding_state;
    public static final int tv_twitter_hint;
    public static final int tv_verify;
    public static final int tv_wechat;
    public static final int tv_wechat_binding_state;
    public static final int tv_wechat_hint;
    public static final int v_divider;
    public static final int v_divider_dingtalk;
    public static final int v_divider_facebook;
    public static final int v_divider_qq;
    public static final int v_divider_twitter;
    public static final int v_space;
    public static final int view_button_division;

    static {
        // Each blank final above needs exactly one line in this block. A declared field with no
        // line here fails to compile, and so does a line here for a field already set inline.
        captchaWebView = 2131296446;
        et_account = 2131296611;
        et_captcha = 2131296613;
        et_email = 2131296616;
        et_password = 2131296619;
        et_phone = 2131296621;
        et_search = 2131296623;
        fl_content_layout = 2131296651;
        include_account_title = 2131296733;
        // Ids cannot be computed by offset. iv_clear_account_icon through iv_close run 2131296811
        // to 2131296814, but iv_close_right is 2131296816, not 2131296815.
        iv_account_icon = 2131296780;
        iv_check_box = 2131296810;
        iv_clear_account_icon = 2131296811;
        iv_clear_phone_icon = 2131296812;
        iv_clear_pwd_icon = 2131296813;
        iv_close = 2131296814;
        iv_close_right = 2131296816;
        iv_dingtalk = 2131296830;
        iv_icon = 2131296856;
        iv_left = 2131296862;
        iv_logo = 2131296864;
        iv_phone = 2131296886;
        iv_qq = 2131296896;
        iv_set_pwd_icon = 2131296916;
        iv_wechat = 2131296936;
        layout_account_auth = 2131296946;
        layout_account_reset = 2131296947;
        ll_account_binding = 2131296970;
        ll_agree_policy = 2131296973;
        // Neighbouring names do not mean neighbouring values. ll_content and ll_content_container
        // are 2131296991 and 2131296992, but the next field jumps to 2131296999.
        ll_content = 2131296991;
        ll_content_container = 2131296992;
        ll_dingtalk = 2131296999;
        ll_dingtalk_binding = 2131297000;
        ll_facebook = 2131297008;
        ll_facebook_binding = 2131297009;
        ll_google_binding = 2131297012;
        ll_login = 2131297020;
        ll_login_wechat = 2131297021;
        ll_mainland = 2131297022;
        ll_overseas = 2131297034;
        ll_password = 2131297035;
        ll_password_change = 2131297036;
        ll_policy = 2131297038;
        ll_qq = 2131297042;
        ll_qq_binding = 2131297043;
        ll_register = 2131297047;
        ll_twitter = 2131297069;
        ll_twitter_binding = 2131297070;
        ll_wechat_binding = 2131297076;
        // The five ltt_ fields take the unbroken run 2131297085 to 2131297089, and lv_country_code
        // follows at 2131297090.
        ltt_dingtalk_tip = 2131297085;
        ltt_other_tip = 2131297086;
        ltt_phone_tip = 2131297087;
        ltt_qq_tip = 2131297088;
        ltt_wechat_tip = 2131297089;
        lv_country_code = 2131297090;
        // The values are sparse: progressBar is 2131297281, nearly two hundred above
        // lv_country_code, so the span of ids is much wider than the number of fields.
        progressBar = 2131297281;
        ptv_toast = 2131297291;
        rl_account = 2131297324;
        rl_captcha = 2131297332;
        rl_dingtalk = 2131297342;
        rl_facebook = 2131297347;
        rl_google = 2131297353;
        rl_login_facebook = 2131297363;
        rl_login_facebook_wrap = 2131297364;
        rl_login_google = 2131297365;
        rl_login_google_wrap = 2131297366;
        rl_password = 2131297383;
        rl_phone = 2131297388;
        rl_qq = 2131297396;
        rl_search_box = 2131297403;
        rl_title_bar = 2131297424;
        rl_twitter = 2131297427;
        rl_wechat = 2131297433;
        // Another wide jump: statusBar is 2131297560, up from rl_wechat at 2131297433.
        statusBar = 2131297560;
        tv = 2131297659;
        tv_account = 2131297664;
        // Most *_binding_state fields sit one above the field they follow, as tv_qq (2131297845)
        // and tv_qq_binding_state (2131297846) do. Here tv_account is 2131297664 but
        // tv_account_binding_state is 2131297666, so that pattern does not hold for every group.
        tv_account_binding_state = 2131297666;
        tv_account_hint = 2131297667;
        tv_agree = 2131297672;
        tv_cancel = 2131297694;
        tv_captcha_get = 2131297696;
        tv_captcha_login = 2131297697;
        tv_confirm = 2131297719;
        tv_content = 2131297722;
        tv_content_prefix = 2131297730;
        tv_dingtalk = 2131297738;
        tv_dingtalk_binding_state = 2131297739;
        tv_dingtalk_hint = 2131297740;
        tv_facebook = 2131297750;
        tv_facebook_binding_state = 2131297751;
        tv_facebook_hint = 2131297752;
        tv_get_code = 2131297764;
        tv_google = 2131297767;
        tv_google_binding_state = 2131297768;
        tv_google_hint = 2131297769;
        tv_how = 2131297778;
        tv_know = 2131297788;
        tv_last_time_facebook = 2131297789;
        tv_last_time_google = 2131297790;
        tv_login = 2131297794;
        tv_login_other = 2131297797;
        tv_login_phone = 2131297798;
        // tv_password and tv_password_hint are adjacent at 2131297822 and 2131297823, but
        // tv_policy comes next at 2131297832.
        tv_password = 2131297822;
        tv_password_hint = 2131297823;
        tv_policy = 2131297832;
        tv_psd_login = 2131297842;
        tv_qq = 2131297845;
        tv_qq_binding_state = 2131297846;
        tv_qq_hint = 2131297847;
        tv_register = 2131297854;
        tv_reset_psd = 2131297858;
        tv_right = 2131297860;
        tv_slogan = 2131297881;
        tv_submit = 2131297890;
        tv_title = 2131297916;
        tv_toast = 2131297919;
        tv_twitter = 2131297921;
        tv_twitter_binding_state = 2131297922;
        tv_twitter_hint = 2131297923;
        tv_verify = 2131297930;
        tv_wechat = 2131297941;
        tv_wechat_binding_state = 2131297942;
        tv_wechat_hint = 2131297943;
        // The first three v_divider fields run 2131297968 to 2131297970, then v_divider_qq is
        // 2131297972, so 2131297971 belongs to no field in this class.
        v_divider = 2131297968;
        v_divider_dingtalk = 2131297969;
        v_divider_facebook = 2131297970;
        v_divider_qq = 2131297972;
        v_divider_twitter = 2131297973;
        v_space = 2131297980;
        // The highest value here, 2131297989, ends the strictly rising sequence that starts at
        // 2131296446 with captchaWebView.
        view_button_division = 2131297989;
    }
}
