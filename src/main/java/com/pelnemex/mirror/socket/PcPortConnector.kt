/*
 * Finds a reachable PC port by trying candidate ports in order on the IO dispatcher, each with a
 * 2-second connect timeout, optionally sends one GBK-encoded request, and returns the first port
 * that connects.
 */
package com.pelnemex.mirror.socket

import com.pelnemex.common.logger.Logger
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * PC端端口候选连接
 */
object PcPortConnector {
    /**
     * 依次连接主端口、备用端口，并可在连接成功后写入请求报文。
     *
     * @param pcIp PC端IP
     * @param primaryPort 主端口，为null时只尝试备用端口
     * @param requestBuilder 连接成功后生成请求报文；返回null表示不发送请求
     * @return 连接成功的端口，全部失败时返回null
     */
    @JvmStatic
    suspend fun connectPcPort(
        pcIp: String,
        primaryPort: Int?,
        requestBuilder: suspend () -> String?
    ): Int? = withContext(Dispatchers.IO) {
        // The caller's port comes first, then the two fixed ports; distinct drops a repeat, so a
        // primaryPort of 15486 yields just 15486, 15487.
        listOfNotNull(primaryPort, 15486, 15487).distinct().forEach { port ->
            try {
                SocketChannel.open().use { channel ->
                    runInterruptible { channel.socket().connect(InetSocketAddress(pcIp, port), 2000) }
                    // The builder runs only after a connect succeeds, so no request is built for
                    // an unreachable port.
                    val request = requestBuilder()
                    if (request != null) {
                        runInterruptible {
                            channel.socket().getOutputStream().write(request.toByteArray(Charset.forName("GBK")))
                        }
                    }
                    Logger.d(
                        "LocalCodeCast",
                        "PC port connected: ip=$pcIp port=$port requestSent=${request != null}"
                    )
                    // Leaves the whole withContext block; use closes the channel first.
                    return@withContext port
                }
            } catch (e: IOException) {
                // Only an IOException moves on to the next port; other exceptions propagate to the
                // caller.
                Logger.d("LocalCodeCast", "PC port failed: ip=$pcIp port=$port error=$e")
            }
        }
        // Reached only when every candidate port failed.
        null
    }
}
