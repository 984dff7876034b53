/*
 * Holds string resource ids as compile-time constants, which Java copies into every class that
 * reads them, so a changed value reaches a caller only when that caller is recompiled. The class
 * is abstract and all members are static, so it is used only through its fields. Of the 171
 * values, 167 run without a gap from 2131886111 to 2131886277, and the other four lie above that
 * range. Declaration order differs from value order.
 */
package com.pelnemex.account.base;

/**
 * String resource ids.
 */
public abstract class StringIds {

    /**
     * The captcha ids hold the five values 2131886151 to 2131886155: count 151, empty 152, error
     * 153, request_more 154, and this one at 155. They are spread through the class, so find them
     * by prefix rather than by position.
     */
    public static final int account_captcha_send_msg_error = 2131886155;

    /**
     * Across the class, values rise with the names in character order, with uppercase letters
     * before the underscore and the underscore before lowercase letters. For example,
     * account_search (2131886270) comes just before account_select_country_area (2131886271), so a
     * name shows roughly where its value lies.
     */
    public static final int account_select_country_area = 2131886271;
    public static final int account_search = 2131886270;

    /**
     * Names with a double underscore after account take the lowest twenty values. They run from
     * 2131886111 (account__bind_again) to 2131886130 (account__want_to_register), which matches
     * the underscore sorting before any letter.
     */
    public static final int account__facebook_login_text = 2131886114;
    public static final int account__twitter_login_text = 2131886127;
    public static final int account__google_login_text = 2131886115;
    public static final int account__third_login_tips = 2131886126;
    public static final int account__new_user = 2131886117;
    public static final int account__have_an_account = 2131886116;
    public static final int account__want_to_register = 2131886130;
    public static final int account__bind_email_safe_tips = 2131886112;
    public static final int account__bind_again = 2131886111;
    /**
     * key_please_login, tencent_qq_id, fb_login_protocol_scheme and key_privacyToast are the four
     * values outside the gapless block: 2131886930, 2131887539, 2131886556 and 2131886942. They
     * keep the same name order, with f before k before t.
     */
    public static final int key_please_login = 2131886930;
    public static final int tencent_qq_id = 2131887539;
    public static final int fb_login_protocol_scheme = 2131886556;
    public static final int account__bind_phone_safe_tips = 2131886113;
    public static final int account__no_install_qq = 2131886119;
    public static final int account__request_too_fast = 2131886124;
    public static final int account__password_invalid = 2131886123;
    public static final int account__url_terms = 2131886129;
    public static final int account__url_privacy = 2131886128;
    public static final int account__no_power_update = 2131886121;
    public static final int account__request_unknown_error = 2131886125;
    /**
     * phone_empty (2131886251) and phone_illegal (2131886252) are separate, adjacent ids. The same
     * split is kept for captcha, password, account and email, so an empty input and a malformed
     * one resolve to different strings.
     */
    public static final int account_phone_illegal = 2131886252;
    public static final int account_phone_empty = 2131886251;
    public static final int account_captcha_error = 2131886153;
    public static final int account_captcha_empty = 2131886152;
    public static final int account_password_error = 2131886249;
    public static final int account_password_empty = 2131886248;
    /**
     * The account_error ids fill 2131886220 to 2131886225 in name order: banned, has_registered,
     * not_exist, not_same, param, too_long. They are declared here in a different order.
     */
    public static final int account_error_banned = 2131886220;
    public static final int account_error_param = 2131886224;
    public static final int account_error_has_registered =
            2131886221;
    public static final int account_account_illegal = 2131886132;
    public static final int account_error_not_exist = 2131886222;
    public static final int account_account_empty = 2131886131;
    public static final int account_email_illegal = 2131886218;
    public static final int account_email_unregister = 2131886219;
    public static final int account_email_empty = 2131886217;
    public static final int account_captcha_request_more =
            2131886154;
    public static final int account_login_less_password =
            2131886234;
    public static final int account_error_too_long = 2131886225;
    public static final int account_error_not_same = 2131886223;
    public static final int account_change_password_min_length =
            2131886213;
    /**
     * account_verification_code holds 2131886277, the highest value in the gapless block.
     */
    public static final int account_verification_code = 2131886277;
    public static final int account_set_password = 2131886273;
    public static final int account_sign_in = 2131886274;
    public static final int account_sign_up = 2131886275;
    public static final int account_pwd_login = 2131886262;
    public static final int account_less_password_login =
            2131886227;
    public static final int account_captcha_count = 2131886151;
    public static final int account_get = 2131886226;
    public static final int account_reset_next_step = 2131886267;
    public static final int account_reset_password_count =
            2131886268;
    public static final int account_cancel = 2131886150;
    public static final int account_sure = 2131886276;
    /**
     * The seven account_binding ids take 2131886143 to 2131886149. Because 'P' sorts before 'Q',
     * aReadyPhone (144) precedes aReadyQQ (145), and aReadyDingTalk (143) leads the group.
     */
    public static final int account_binding_bindPhoneSubtitle =
            2131886147;
    public static final int account_binding_know = 2131886149;
    public static final int account_binding_howBind = 2131886148;
    public static final int account_binding_aReadyPhone =
            2131886144;
    public static final int account_binding_aReadyWechat =
            2131886146;
    public static final int account_binding_aReadyQQ = 2131886145;
    public static final int account_binding_aReadyDingTalk = 2131886143;
    public static final int account_other_login = 2131886246;
    public static final int account_phone_email = 2131886250;
    /**
     * The install-related ids fall inside the double-underscore run: no_install_ding_talk
     * 2131886118, no_install_qq 119, no_install_wechat 120 and not_install_google_services 122.
     */
    public static final int account__not_install_google_services =
            2131886122;
    public static final int account__no_install_wechat = 2131886120;
    public static final int account__no_install_ding_talk = 2131886118;
    /**
     * The operator ids take their values in name order, not in declaration order: cmcc 2131886258,
     * ctcc 259, cucc 260, even though cucc is declared before ctcc.
     */
    public static final int account_privacy_affirm_agree =
            2131886255;
    public static final int account_privacy_operator_cmcc =
            2131886258;
    public static final int account_privacy_operator_cucc =
            2131886260;
    public static final int account_privacy_operator_ctcc =
            2131886259;

    public static final int account_privacy_affirm_title =
            2131886256;
    public static final int account_reset_password_title =
            2131886269;
    public static final int account_reset_new_password =
            2131886266;
    /**
     * The account_center ids take 57 consecutive values, 2131886156 to 2131886212. Mixed-case
     * names sort by character code, so bindSuccess (2131886165) precedes bind_phone_onekey
     * (2131886166).
     */
    public static final int account_center_accountAndPassword =
            2131886156;
    public static final int account_center_accountAndSecurity =
            2131886157;
    public static final int account_center_alertTitle = 2131886160;
    public static final int account_center_phone = 2131886191;
    public static final int account_center_hasBindAnother =
            2131886185;
    public static final int account_center_changePhone =
            2131886171;
    public static final int account_center_requestFail =
            2131886195;
    public static final int account_center_alreadyPhoneBoundAnotherUser =
            2131886162;
    public static final int account_center_changeEmail =
            2131886170;
    public static final int account_center_email = 2131886180;
    public static final int account_center_alreadyEmailBoundAnotherUser =
            2131886161;
    public static final int account_center_bindEmailSubtitle =
            2131886163;
    public static final int account_center_bindSuccess =
            2131886165;
    public static final int account_center_getCode = 2131886184;
    public static final int account_center_enterVerifyCode =
            2131886183;
    public static final int account_center_editSuccess =
            2131886179;
    public static final int account_center_enterNewEmail =
            2131886181;
    /**
     * thirdAccount (2131886200) is followed by its six suffixed variants, 201 to 206, in name
     * order: dingtalk, facebook, google, qq, twitter, wechat.
     */
    public static final int account_center_thirdAccount =
            2131886200;
    public static final int account_center_thirdAccount_google =
            2131886203;
    public static final int account_center_thirdAccount_facebook =
            2131886202;
    public static final int account_center_thirdAccount_twitter =
            2131886205;
    public static final int account_center_thirdAccount_wechat =
            2131886206;
    public static final int account_center_thirdAccount_qq =
            2131886204;
    public static final int account_center_thirdAccount_dingtalk =
            2131886201;
    public static final int account_center_notBind = 2131886188;
    public static final int account_center_notBindType =
            2131886189;
    public static final int account_center_unBinding = 2131886209;
    /**
     * removeBindFail (2131886192) comes before removeBinding (2131886193) because 'F' sorts ahead
     * of 'i'.
     */
    public static final int account_center_removeBinding =
            2131886193;
    public static final int account_center_removeBindFail =
            2131886192;
    public static final int account_center_removeBindingSuccess =
            2131886194;
    public static final int account_center_resentVerifyCode =
            2131886196;
    public static final int account_center_alertPhoneBind =
            2131886159;
    public static final int account_center_alertEmailBind =
            2131886158;
    public static final int account_center_binding_phone =
            2131886169;
    public static final int account_center_binding_email =
            2131886168;
    public static final int account_center_toBindPhone =
            2131886208;
    public static final int account_center_toBindEmail =
            2131886207;
    public static final int account_center_bindPhoneSubtitle =
            2131886164;
    public static final int account_center_bind_phone_onekey =
            2131886166;
    public static final int account_center_bind_phone_other =
            2131886167;
    public static final int account_center_confirm = 2131886172;
    public static final int account_center_loginSuccess =
            2131886187;
    public static final int account_center_loading = 2131886186;
    public static final int account_center_verifyCodeHasSent =
            2131886212;
    public static final int account_center_editBindPhoneTitle =
            2131886175;
    public static final int account_center_editBindEmailTitle =
            2131886174;
    public static final int account_center_edit = 2131886173;
    public static final int account_center_editPassword = 2131886177;
    public static final int account_center_editEmailPasswordSubtitle =
            2131886176;
    public static final int account_center_editPhonePasswordSubtitle =
            2131886178;
    public static final int account_center_enterNewPassword =
            2131886182;
    public static final int account_center_passwordWithWhiteSpace =
            2131886190;
    /**
     * A name that is a prefix of another sorts first, so securityVerify is 2131886197 and
     * securityVerifyTip is 2131886198.
     */
    public static final int account_center_securityVerify = 2131886197;
    public static final int account_center_securityVerifyTip =
            2131886198;
    public static final int account_center_verify = 2131886211;
    public static final int account_change_password_success =
            2131886214;
    /**
     * The account_bind names cover nine values, from 2131886134 (account_bind) to 2131886142
     * (account_bind_success). They include the two declared under the comments below: bind_phone
     * at 2131886139 and bind_email at 2131886136.
     */
    public static final int account_bind_success = 2131886142;
    public static final int account_center_sendFail = 2131886199;
    public static final int account_center_uploadFail = 2131886210;
    public static final int account_bind = 2131886134;
    //绑定手机号
    public static final int account_bind_phone = 2131886139;
    public static final int account_email_code = 2131886216;
    /**
     * The account_login names run from 2131886228 (account_login) to 2131886242
     * (account_login_wechat). login_fail (231) follows login_facebook (230), since 'c' sorts
     * before 'i'.
     */
    public static final int account_login_wechat = 2131886242;
    public static final int account_login_facebook = 2131886230;
    public static final int account_login_google = 2131886232;
    public static final int account_login_phone = 2131886238;
    public static final int account_login_password = 2131886237;
    public static final int account_login_or = 2131886235;
    public static final int account_login_reset_password =
            2131886239;
    public static final int account_login_success = 2131886241;
    public static final int account_phone_number = 2131886253;
    public static final int account_password = 2131886247;
    public static final int account_email = 2131886215;
    public static final int account_bind_captcha_success =
            2131886135;
    //绑定邮箱
    public static final int account_bind_email = 2131886136;
    public static final int account_login = 2131886228;
    public static final int account_login_fail = 2131886231;
    public static final int account_register_success = 2131886264;
    public static final int account_register_fail = 2131886263;
    public static final int account_request_error = 2131886265;
    /**
     * account_not_net (2131886243) follows directly after account_login_wechat in value, despite
     * being declared apart from it.
     */
    public static final int account_not_net = 2131886243;
    public static final int account_bind_fail = 2131886138;
    public static final int account_login_session_expired =
            2131886240;
    public static final int account_bind_email_has_bind =
            2131886137;
    public static final int account_bind_phone_has_bind =
            2131886140;
    public static final int account_bind_repeat_error =
            2131886141;
    /**
     * one_key_login (2131886244) precedes one_key_login_text (2131886245), again because the
     * shorter prefix sorts first.
     */
    public static final int account_one_key_login = 2131886244;
    public static final int account_one_key_login_text = 2131886245;

    public static final int account_login_other_phone = 2131886236;
    public static final int account_login_captcha = 2131886229;
    public static final int account_login_last_time = 2131886233;
    //隐私协议相关提示
    public static final int account_agree_and_read = 2131886133;
    public static final int account_service_terms = 2131886272;
    public static final int account_privacy_and = 2131886257;
    public static final int account_privacy_policy = 2131886261;
    public static final int account_policy = 2131886254;
    /**
     * key_privacyToast (2131886942) sits twelve above key_please_login (2131886930), and no id in
     * this class falls between them.
     */
    public static final int key_privacyToast = 2131886942;
}
