/*
 * Sends requests for listed hosts to backup hosts when DNS lookup or connection fails. Hosts that
 * are not listed, or that have an empty backup list, pass through untouched. preferBackup starts
 * on the first non-empty backup. Each UnknownHostException or ConnectException then moves a shared
 * index to the next backup. Retries stop when the list length is reached, when the index runs off
 * the end, or when a host repeats; disableRetry stops them at the first such failure. In each of
 * those cases the current exception is rethrown.
 */
package com.zhy.http.okhttp.interceptor

import android.util.Log

import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * host列表倒换支持切换失败重试
 */
class HostFallbackInterceptor(
    private val preferBackup: Boolean,
    private val copyBackups: Boolean,
    private val disableRetry: Boolean,
) : Interceptor {

    private val tag = "DNSInterceptor"
    /**
     * Backup hosts are matched by the exact request host and tried in list order.
     */
    private val hostBackups = listOf(
        Pair("awvp.main.example", listOf("awvp.backup-a.example", "awvp.backup-b.example")),
        Pair("awin.main.example", listOf("awin.backup-a.example", "awin.backup-b.example")),
        Pair("awpy.main.example", listOf("awpy.backup-a.example", "awpy.backup-b.example")),
        Pair("awpp.main.example", listOf("awpp.backup-a.example", "awpp.backup-b.example")),
        Pair("w.main.example", listOf("w.backup-a.example", "w.backup-b.example")),
        Pair("aw.main.example", listOf("aw.backup-a.example", "aw.backup-b.example")),
        Pair("gw.main.example", listOf("gw.backup-a.example", "gw.backup-b.example")),
        Pair("download.main.example", listOf("download.backup-a.example", "download.backup-b.example")),
    )

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var newRequest = request
        val requestUrl = newRequest.url
        val host = requestUrl.host

        val backupData = hostBackups.firstOrNull { it.first == host }
        // 特例排除其它host
        if (backupData == null) {
            return chain.proceed(newRequest)
        }

        val backHostList: List<String> = if (copyBackups) backupData.second.toList() else backupData.second
        // With no backups there is nothing to switch to, so the request goes through once without
        // retry handling.
        if (backHostList.isEmpty()) {
            return chain.proceed(newRequest)
        }

        var nextIndex = 0
        // 做倒换
        if (preferBackup) {
            // nextIndex ends one past the first non-empty backup host
            val firstHost = backHostList.first {
                nextIndex++
                it.isNotEmpty()
            }
            // Example: for ["", "b"] the predicate runs twice, so nextIndex is 2 and the first
            // attempt uses "b". If every entry were empty, first would throw
            // NoSuchElementException before any request was sent.
            newRequest = generateNewRequest(request, requestUrl.toString(), host, firstHost)
        }

        // hostSize caps the number of host switches, which retryCount counts.
        val hostSize = backHostList.count()
        var retryCount = 0
        // This set holds each backup already switched to; meeting one again rethrows instead of
        // looping.
        val hosts = mutableSetOf<String>()
        while (true) {
            try {
                return chain.proceed(newRequest)
            } catch (e: Throwable) {
                if ((e is UnknownHostException || e is ConnectException)) {
                    Log.d(tag, "intercept proceed exception:$e")
                    if (retryCount < hostSize) {
                        retryCount += 1
                        // retryCount is already incremented here, but with disableRetry the first
                        // qualifying failure is rethrown unchanged.
                        if (disableRetry) {
                            throw e
                        }
                        // Example with preferBackup true and two backups: the first try uses index
                        // 0 and nextIndex is 1. A failure moves to index 1, and the next failure
                        // gets null from index 2 and rethrows.
                        val nextHost = getNextHost(backHostList, nextIndex)
                        if (nextHost == null || hosts.contains(nextHost)) {
                            throw e
                        }

                        hosts.add(nextHost)
                        nextIndex += 1
                        Log.d(tag, "Retrying with backup host: $nextHost, attempt: $retryCount/$hostSize")
                        newRequest = generateNewRequest(request, requestUrl.toString(), host, nextHost)
                        continue
                    }
                }
                throw e
            }
        }
    }

    private fun generateNewRequest(
        newRequest: Request,
        requestUrl: String,
        host: String,
        backHost: String
    ): Request {
        // Only the host part is rewritten, always starting from the original URL.
        val newUrl = newRequest.url.newBuilder().host(backHost).build()
        Log.d(tag, "generateNewRequest newRequestUrl:$newUrl")
        return newRequest.newBuilder().url(newUrl).build()
    }

    /**
     * getOrNull turns an out-of-range index into null, so no exception is raised here.
     */
    private fun getNextHost(backList: List<String>, currIndex: Int): String? {
        return backList.getOrNull(currIndex)
    }
}
