package com.dratalor.accountui

/**
 * Settings of the account screens that the host app may change: which sign-in ways and home pages
 * show, whether binding is required, the captcha app id and the host's bind-failed page.
 * Nothing in the app changes them, so the defaults below apply.
 */
object AccountUiConfig {

    /** Captcha app id; while empty, no captcha page is shown before a code is sent. */
    private var captchaAppId: String = ""
    private var hostBindEnabled = false
    private var hostBindLink: String = ""
    private var hostBindExtra: String = ""
    private var bindDialogEnabled = false
    private var oneKeyLoginDisabled = false
    private var logoRes = 0
    private var sloganRes = 0
    private var emailRequired = false
    private var bindRequired = false
    private var phoneRequired = false
    private var wechatHomeEnabled = false
    private var phoneHomeEnabled = false
    private var registerFirst = false
    private var needCaptchaRegister = false
    private var wechatLoginEnabled = true
    private var qqLoginEnabled = true
    private var dingtalkLoginEnabled = true
    private var facebookLoginEnabled = true
    private var phoneLoginEnabled = true
    private var phoneOnly = false

    @JvmStatic
    fun getCaptchaAppId(): String = captchaAppId

    @JvmStatic
    fun isHostBindEnabled(): Boolean = hostBindEnabled

    /** Link of the host's page that tells how to solve a failed binding. */
    @JvmStatic
    fun getHostBindLink(): String = hostBindLink

    @JvmStatic
    fun getHostBindInfo(): String = hostBindLink

    @JvmStatic
    fun getSolutionUrl(): String = hostBindLink

    @JvmStatic
    fun getBindHelpUrl(): String = hostBindLink

    /** Text the host shows on its bind-failed page. */
    @JvmStatic
    fun getHostBindExtra(): String = hostBindExtra

    @JvmStatic
    fun getDisplayText(): String = hostBindExtra

    @JvmStatic
    fun getBindContent(): String = hostBindExtra

    @JvmStatic
    fun isBindDialogEnabled(): Boolean = bindDialogEnabled

    @JvmStatic
    fun isOneKeyLoginDisabled(): Boolean = oneKeyLoginDisabled

    /** Logo of the home pages; 0 uses the app icon. */
    @JvmStatic
    fun getLogoRes(): Int = logoRes

    @JvmStatic
    fun getLogoResId(): Int = logoRes

    /** Slogan string of the home pages; 0 keeps the layout's text. */
    @JvmStatic
    fun getSloganRes(): Int = sloganRes

    @JvmStatic
    fun getSloganResId(): Int = sloganRes

    @JvmStatic
    fun isEmailRequired(): Boolean = emailRequired

    @JvmStatic
    fun isBindRequired(): Boolean = bindRequired

    @JvmStatic
    fun isPhoneRequired(): Boolean = phoneRequired

    @JvmStatic
    fun isWechatHomeEnabled(): Boolean = wechatHomeEnabled

    @JvmStatic
    fun isPhoneHomeEnabled(): Boolean = phoneHomeEnabled

    @JvmStatic
    fun isRegisterFirst(): Boolean = registerFirst

    @JvmStatic
    fun isNeedCaptchaRegister(): Boolean = needCaptchaRegister

    @JvmStatic
    fun isWechatLoginEnabled(): Boolean = wechatLoginEnabled

    @JvmStatic
    fun isQqLoginEnabled(): Boolean = qqLoginEnabled

    @JvmStatic
    fun isDingtalkLoginEnabled(): Boolean = dingtalkLoginEnabled

    @JvmStatic
    fun isFacebookLoginEnabled(): Boolean = facebookLoginEnabled

    @JvmStatic
    fun isPhoneLoginEnabled(): Boolean = phoneLoginEnabled

    @JvmStatic
    fun isPhoneOnly(): Boolean = phoneOnly
}
