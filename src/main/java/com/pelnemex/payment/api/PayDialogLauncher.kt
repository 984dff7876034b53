/*
 * Follows the same build-then-show pattern as the bottom-sheet launcher, but show() turns Google
 * Pay mode off and passes this builder to the dialog through setAliPayOrder. The dialog then reads
 * the order through the builder's getters. This builder adds setters for app id, cancel URL and
 * upgrade mode, and has no extra headers. Each launcher creates its own dialog fragment when it is
 * built and reuses it for every show().
 */
package com.pelnemex.payment.api

import androidx.fragment.app.FragmentManager
import com.pelnemex.payment.ui.dialog.PayBottomDialogFragment

/**
 * 支付弹窗。
 */
class PayDialogLauncher private constructor(builder: PayDialogBuilder) {
    /**
     * One dialog instance per launcher. The isAdded check keeps a second show() on the same
     * launcher from adding it again while it is attached or on screen.
     */
    private var dialog: PayBottomDialogFragment = PayBottomDialogFragment()
    /**
     * Stored by reference, so builder changes made after build() still reach the next show().
     */
    private val config: PayDialogBuilder = builder

    fun show(manager: FragmentManager) {
        if (!dialog.isAdded) {
            // The mode flag and the order are applied on every show() before showNow(). That call
            // commits synchronously, so the dialog is created with both already set.
            dialog.setGooglePay(false)
            dialog.setAliPayOrder(config)
            dialog.setDialogListener(null)
            dialog.showNow(manager, "PayBottomDialog")
        }
    }

    /**
     * Unset fields keep their defaults: empty goods id, remark and token; null app id, return URL,
     * cancel URL and extra params; false for both flags; and pay mode 1. Each setter returns the
     * builder so calls can be chained.
     */
    class PayDialogBuilder() {
        /**
         * 应用id
         */
        private var appId: String? = null

        /**
         * 支付后返回url
         */
        private var returnUrl: String? = null

        /**
         * 支付取消后返回url
         */
        private var cancelUrl: String? = null

        /**
         * 是否显示广告栏
         */
        private var showBanner = false

        /**
         * 是否是订阅升级
         */
        private var upgradeMode = false

        /**
         * 商品id
         */
        private var goodsId: String = ""

        /**
         * 支付类型
         */
        private var payMode: Int = 1

        /**
         * 支付备注信息
         */
        private var remark: String = ""

        /**
         * 用户授权 token
         */
        private var userToken: String = ""

        /**
         * 附加参数
         */
        private var extraParams: Map<String, String>? = null


        fun setAppId(appId: String?): PayDialogBuilder {
            this.appId = appId
            return this
        }

        fun setGoodsId(goodsId: String): PayDialogBuilder {
            this.goodsId = goodsId
            return this
        }

        fun setReturnUrl(returnUrl: String?): PayDialogBuilder {
            this.returnUrl = returnUrl
            return this
        }

        fun setCancelUrl(cancelUrl: String?): PayDialogBuilder {
            this.cancelUrl = cancelUrl
            return this
        }

        fun setShowBanner(showBanner: Boolean): PayDialogBuilder {
            this.showBanner = showBanner
            return this
        }

        fun setUserToken(token: String): PayDialogBuilder {
            userToken = token
            return this
        }

        fun setUpgradeMode(upgradeMode: Boolean): PayDialogBuilder {
            this.upgradeMode = upgradeMode
            return this
        }

        fun getRemark(): String {
            return remark
        }

        fun getExtraParams(): Map<String, String>? {
            return extraParams
        }

        fun getGoodsId(): String {
            return goodsId
        }

        fun getReturnUrl(): String? {
            return returnUrl
        }

        fun getPayMode(): Int {
            return payMode
        }

        fun getCancelUrl(): String? {
            return cancelUrl
        }

        fun getUserToken(): String {
            return userToken
        }

        fun getAppId(): String? {
            return appId
        }

        fun isShowBanner(): Boolean {
            return showBanner
        }

        fun isUpgradeMode(): Boolean {
            return upgradeMode
        }

        /**
         * Each build() makes a new launcher with its own new dialog. Two launchers built from one
         * builder can therefore each add a dialog under the same "PayBottomDialog" tag.
         */
        fun build(): PayDialogLauncher {
            return PayDialogLauncher(this)
        }
    }
}
