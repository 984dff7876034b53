/*
 * Retries an OkHttp request on alternate hosts when it fails to connect, but only for hosts listed
 * in a fixed table. Any other host is passed straight down the chain. For a listed host, the first
 * attempt goes to the original host, or to the first backup when preferBackup is set. Each
 * UnknownHost, UnknownService, Connect or SocketTimeout failure moves to the next backup by index.
 * Once the list runs out, the last exception is rethrown.
 */
package com.zhy.http.okhttp.interceptor

import android.util.Log

import com.zhy.http.okhttp.api.NetworkException

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HostBackupInterceptor(
    private val preferBackup: Boolean,
    private val copyBackups: Boolean
) : Interceptor {

    private val tag = "DNSInterceptor"
    /**
     * Each entry maps one exact host to its alternates, which are tried in list order.
     */
    private val backupHosts = listOf(
        Pair("awvp.main.example", listOf("awvp.backup-a.example", "awvp.backup-b.example")),
        Pair("awin.main.example", listOf("awin.backup-a.example", "awin.backup-b.example")),
        Pair("awpy.main.example", listOf("awpy.backup-a.example", "awpy.backup-b.example")),
        Pair("awpp.main.example", listOf("awpp.backup-a.example", "awpp.backup-b.example")),
        Pair("w.main.example", listOf("w.backup-a.example", "w.backup-b.example")),
        Pair("aw.main.example", listOf("aw.backup-a.example", "aw.backup-b.example")),
        Pair("gw.main.example", listOf("gw.backup-a.example", "gw.backup-b.example")),
    )

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl: HttpUrl = request.url
        var retryTime = 0

        val host = requestUrl.host
        Log.d(tag, "intercept requestUrl:$requestUrl host:$host")

        // The match is an exact string comparison against the request's host.
        val backPair = backupHosts.firstOrNull { it.first == host }
        // 特例排除其它host
        if (backPair == null) {
            return chain.proceed(request)
        }

        Log.d(tag, "intercept backPair:$backPair")
        val backList: List<String> = if (copyBackups) backPair.second.toList() else backPair.second
        Log.d(tag, "intercept backList:$backList")

        // With preferBackup, backList[0] is tried first and retryTime starts at 1, so the first
        // retry uses index 1. An empty list throws NetworkException before any call is made.
        var newRequest: Request? = if (preferBackup) {
            retryTime = 1
            buildBackupRequest(0, backList, request, requestUrl.toString(), host)
                ?: throw NetworkException(0, 0, "")
        } else {
            request
        }

        while (true) {
            try {
                return chain.proceed(newRequest!!)
            } catch (e: Throwable) {
                // Only these four connection-level failures switch hosts; any other Throwable is
                // rethrown at once.
                if ((e is UnknownHostException || e is UnknownServiceException
                            || e is ConnectException || e is SocketTimeoutException)
                ) {
                    e.printStackTrace()
                    // Example with preferBackup false and two backups: the original host fails,
                    // then index 0, then index 1. getOrNull(2) then gives null, so the third
                    // failure is rethrown after three attempts in all.
                    newRequest = buildBackupRequest(retryTime, backList, request, requestUrl.toString(), host)
                    retryTime++
                    if (newRequest != null) {
                        continue
                    }
                }
                throw e
            }
        }
    }

    private fun buildBackupRequest(
        retryCount: Int,
        backList: List<String>,
        request: Request,
        requestUrl: String,
        host: String
    ): Request? {
        // An index past the end yields null, which ends the retry loop in intercept.
        val backupHost = backList.getOrNull(retryCount)
        if (backupHost == null) {
            return null
        }
        // The URL is rebuilt from the incoming request, so only the host changes while the path,
        // query and scheme stay as they were.
        val resultRequestUrl = request.url.newBuilder().host(backupHost).build()
        Log.d(tag, "intercept resultRequestUrl:$resultRequestUrl")
        return request.newBuilder().url(resultRequestUrl).build()
    }
}
