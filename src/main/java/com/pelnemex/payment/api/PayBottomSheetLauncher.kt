/*
 * Builds a launcher from a configured builder and shows the shared payment bottom dialog in Google
 * Pay mode. Callers chain the builder's setters, call build(), then call show() with a
 * FragmentManager. show() hands the builder itself to the dialog as the order, so the dialog reads
 * its values through the builder's getters. Each launcher owns one dialog fragment, created along
 * with the launcher and reused by every show() call.
 */
package com.pelnemex.payment.api

import androidx.fragment.app.FragmentManager
import com.pelnemex.payment.ui.dialog.PayBottomDialogFragment

/**
 * 支付因子。
 */
class PayBottomSheetLauncher private constructor(builder: PayBottomSheetBuilder) {
    /**
     * Created once per launcher. show() adds it only when it is neither visible nor added, so
     * repeated calls on the same launcher never attach a second copy.
     */
    private var dialog: PayBottomDialogFragment = PayBottomDialogFragment()
    private val config: PayBottomSheetBuilder = builder

    fun show(manager: FragmentManager) {
        if (!dialog.isVisible && !dialog.isAdded) {
            // The mode and the order are set before showNow(), which commits synchronously, so
            // both are in place when the dialog is created.
            dialog.setGooglePay(true)
            dialog.setGooglePayOrder(config)
            dialog.setDialogListener(null)
            dialog.showNow(manager, "PayBottomDialog")
        }
    }

    /**
     * Holds the order settings the dialog reads, and each setter returns the builder for chaining.
     * Unset fields keep their defaults: empty goods id, token and remark; null app id, return URL
     * and both maps; false flags; and pay mode 1.
     */
    class PayBottomSheetBuilder() {
        /**
         * 应用id
         */
        private var appId: String? = null

        /**
         * 支付后返回url
         */
        private var returnUrl: String? = null

        /**
         * 是否是订阅升级
         */
        private var upgradeMode = false

        /**
         * 是否显示广告栏
         */
        private var showBanner = false

        /**
         * 商品id
         */
        private var goodsId: String = ""

        /**
         * 支付类型
         */
        private var payMode: Int = 1

        /**
         * 用户授权 token
         */
        private var userToken: String = ""

        /**
         * 支付备注信息
         */
        private var remark: String = ""

        /**
         * 附加参数
         */
        private var extraParams: Map<String, String>? = null

        /**
         * 附加参数
         */
        private var extraHeaders: Map<String, String>? = null

        /**
         * 是否自动关闭支付弹窗
         */
        private var autoClose = false


        fun setGoodsId(goodsId: String): PayBottomSheetBuilder {
            this.goodsId = goodsId
            return this
        }

        fun setShowBanner(showBanner: Boolean): PayBottomSheetBuilder {
            this.showBanner = showBanner
            return this
        }

        fun setAutoClose(autoClose: Boolean): PayBottomSheetBuilder {
            this.autoClose = autoClose
            return this
        }

        fun setReturnUrl(returnUrl: String?): PayBottomSheetBuilder {
            this.returnUrl = returnUrl
            return this
        }

        fun setUserToken(token: String): PayBottomSheetBuilder {
            userToken = token
            return this
        }

        fun getExtraHeaders(): Map<String, String>? {
            return extraHeaders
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

        fun getPayMode(): Int {
            return payMode
        }

        fun getReturnUrl(): String? {
            return returnUrl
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

        fun isAutoClose(): Boolean {
            return autoClose
        }

        /**
         * The launcher keeps a reference to this builder, not a copy, so setters called after
         * build() still change what a later show() passes on.
         */
        fun build(): PayBottomSheetLauncher {
            return PayBottomSheetLauncher(this)
        }
    }
}
