/*
 * Singleton that adds a shared set of static headers to every request passing through
 * headerInterceptor. headers is a ConcurrentHashMap, so putHeader can run while the interceptor
 * iterates over it. refreshIp asynchronously asks a lookup service for the public IP and, on a
 * non-empty answer, stores it as the "wx-real-ip" header and notifies ipListeners. A failed lookup
 * is ignored and keeps any earlier value.
 */
package com.zhy.http.okhttp.custom

import android.util.Log
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

object CustomHttpUtil {

    private val ipListeners: MutableList<(String) -> Unit> by lazy { createListenerList() }

    private val headers = ConcurrentHashMap<String, String>()

    /**
     * 静态头
     */
    @JvmStatic
    fun putHeader(key: String, value: String) {
        headers[key] = value
    }

    @JvmField
    val headerInterceptor: Interceptor = Interceptor { requestInterceptor(it) }

    private fun requestInterceptor(chain: Interceptor.Chain): Response {
        val sBuilder = chain.request().newBuilder()

        headers.forEach {
            // addHeader appends rather than replaces, so a header already on the request with the
            // same name is sent twice.
            sBuilder.addHeader(it.key, it.value)
        }

        return chain.proceed(sBuilder.build())
    }

    @JvmStatic
    fun refreshIp() {
        requestIp()
    }

    private var internetIp = ""

    private fun createListenerList(): MutableList<(String) -> Unit> {
        return ArrayList()
    }

    /**
     * 请求ip
     */
    private fun requestIp() {
        OkHttpUtils.get()
            .url("https://ip-lookup.example/base/support/ip")
            .build()
            .execute(IpCallback())
    }

    private fun onIpReceived(ip: String) {
        Log.d("OkHttpCustomUtil", "internetIp = $ip")
        // An empty IP is ignored, which keeps the previous header and skips the listeners.
        if (ip.isNotEmpty()) {
            internetIp = ip
            putHeader("wx-real-ip", ip)
            ipListeners.forEach {
                it(ip)
            }
        }
    }

    class IpCallback : StringCallback() {
        override fun onError(call: Call, e: Exception, id: Int) {
            //请求失败时不处理
        }

        override fun onResponse(response: String, id: Int) {
            try {
                // optString returns an empty string when "ip" is absent, so onIpReceived then does
                // nothing. A non-JSON reply throws and is only logged.
                val ip = JSONObject(response).optString("ip")
                onIpReceived(ip)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
