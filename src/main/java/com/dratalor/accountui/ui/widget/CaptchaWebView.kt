/*
 * Hosts the bundled captcha page and passes its results to a listener as CaptchaResult objects.
 * The init block configures the view, installs a client whose onPageFinished sends any deferred
 * app id, registers JsBridge as `android`, and starts loading the page. initCaptchaAppId calls
 * window.callJS only once pageLoaded is true; before that it keeps the app id in pendingAppId. The
 * page sends JSON through android.postMessage, which is parsed and then handed to listener on the
 * UI thread.
 */
package com.dratalor.accountui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * Captcha WebView 组件。
 *
 * 加载 assets/captcha.html（window.callJS 接口），
 * 通过 JavascriptInterface `android` 收 postMessage 回调，进入 [CaptchaListener]。
 *
 * appId 由调用方通过 [initCaptchaAppId] 传入。
 */
class CaptchaWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /** 单次验证结果回调（assets/captcha.html postMessage 中的 JSON 字段）。 */
    data class CaptchaResult(
        val captchaAppId: String?,
        val ret: Int,
        val ticket: String?,
        val randstr: String?,
        val verifyDuration: Int?,
        val actionDuration: Int?,
        val sid: String?,
        val errorCode: Int?,
        val errorMessage: String?,
        val rawJson: String,
    )

    /**
     * A fun interface, so callers can assign a Kotlin lambda to listener.
     */
    fun interface CaptchaListener {
        fun onResult(result: CaptchaResult)
    }

    /** 验证码回调监听。 */
    var listener: CaptchaListener? = null
    /**
     * Holds at most one app id; a second call before the page loads replaces the first.
     */
    private var pendingAppId: String? = null
    /**
     * Cleared by loadCaptchaPage and set by onPageFinished. It decides whether initCaptchaAppId
     * runs now or waits.
     */
    private var pageLoaded = false

    init {
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setupWebView() {
        setBackgroundColor(Color.TRANSPARENT)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            loadsImagesAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowContentAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webChromeClient = WebChromeClient()

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Set before the flush, so the nested initCaptchaAppId call passes the pageLoaded
                // check and evaluates instead of caching the id again.
                pageLoaded = true
                // 页面加载完成后，若有缓存的 appId 则初始化验证码
                pendingAppId?.let { appId ->
                    pendingAppId = null
                    initCaptchaAppId(appId)
                }
            }

            // Returning false lets the WebView itself load every navigation.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = false
        }

        // Registered before the page loads so the `android` object exists when captcha.html runs.
        addJavascriptInterface(JsBridge(), "android")

        // 加载 captcha.html
        loadCaptchaPage()
    }

    fun loadCaptchaPage() {
        // Reset so that initCaptchaAppId calls made during a reload are deferred until the new
        // page finishes.
        pageLoaded = false
        loadUrl("file:///android_asset/captcha.html")
    }

    /**
     * 初始化验证码（传入 appId 触发 InitCaptcha）。
     * 若页面尚未 loaded，则缓存等 onPageFinished 再调用。
     */
    fun initCaptchaAppId(appId: String) {
        if (!pageLoaded) {
            pendingAppId = appId
            return
        }
        // The app id sits inside a single-quoted JS literal, so it is escaped first; for example
        // it's becomes it\'s. The script's return value is ignored.
        evaluateJavascript(
            "window.callJS('initCaptchaAppId', {appId: '${escapeJs(appId)}'})",
            null
        )
    }

    /** JS 字符串转义（反斜杠、单引号、换行、回车）。 */
    private fun escapeJs(s: String): String = s
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")

    /** 解析 captcha.html postMessage 的 JSON。 */
    private fun parseCaptchaResult(json: String): CaptchaResult? {
        return try {
            val message = JSONObject(json)
            // Any message whose action is not captchaCallback yields null, and JsBridge drops it.
            if (message.optString("action", "") != "captchaCallback") return null
            // Missing fields fall back to defaults: ret -1, strings empty, durations 0. errorCode
            // is null only when the key is absent.
            CaptchaResult(
                captchaAppId = message.optString("appid", ""),
                ret = message.optInt("ret", -1),
                ticket = message.optString("ticket", ""),
                randstr = message.optString("randstr", ""),
                verifyDuration = message.optInt("verifyDuration", 0),
                actionDuration = message.optInt("actionDuration", 0),
                sid = message.optString("sid", ""),
                errorCode = if (message.has("errorCode")) message.optInt("errorCode") else null,
                errorMessage = message.optString("errorMessage", ""),
                rawJson = json,
            )
        } catch (e: Throwable) {
            // Malformed JSON also yields null, so a bad message is dropped rather than thrown into
            // the bridge thread.
            null
        }
    }

    override fun destroy() {
        // Wrapped so that a failure while removing the interface does not stop super.destroy from
        // running.
        runCatching { removeJavascriptInterface("android") }
        super.destroy()
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun postMessage(callbackParameters: String?) {
            // Bridge methods are not called on the UI thread, so the listener is invoked through
            // post. listener is read at delivery time, and if it is null the result is discarded.
            if (callbackParameters.isNullOrBlank()) return
            val result = parseCaptchaResult(callbackParameters) ?: return
            post { listener?.onResult(result) }
        }
    }
}
