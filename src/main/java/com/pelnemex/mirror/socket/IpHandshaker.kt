/*
 * Races handshake attempts across candidate IPs and returns the first IP whose handshake is sent.
 * Each IP gets its own IO coroutine. It first reuses an existing servlet client if one is present.
 * Otherwise it tries port 25432 in parallel with ports 15486 and 15487, which are tried in
 * sequence. Every attempt goes through sendOnce with a shared lock and done flag, so only one IP
 * is emitted. first() then takes that IP and cancels all remaining attempts.
 */
package com.pelnemex.mirror.socket

import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirrorcast.manager.ConfigManager
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.mirrorcast.service.LinkRequestBuilder
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * If no attempt ever emits, for example with an empty list or when every attempt fails, the flow
 * completes empty and first() throws NoSuchElementException.
 */
suspend fun connectAny(ips: List<String>, onTry: (String) -> Unit): String = channelFlow {
    val lock = Any()
    val done = Ref.BooleanRef()
    val charset = Charset.forName("GBK")

    for (ip in ips) {
        Logger.d("PcQrConnection", "调度候选 ip=$ip")
        launch(Dispatchers.IO) {
            // 已有通道时直接复用，发送 StartCast
            if (ChannelSocketServlet.getClients().containsKey(ip)
                    && sendOnce(lock, done, this@channelFlow, onTry, ip) { reuseCast(ip) }) {
                return@launch
            }

            // 并行尝试 TCP 25432
            launch { tryTcp(charset, lock, done, this@channelFlow, onTry, ip, 25432, 3000) { LinkRequestBuilder.buildLinkRequest("", 0) } }
            // 依次尝试 TCP 15486~15487，返回 true 即停止
            for (port in 15486 until 15488) {
                // tryTcp returns false only when this port failed, so 15486 failing moves on to
                // 15487. A true result means a send happened here or elsewhere, so the loop stops.
                if (tryTcp(charset, lock, done, this@channelFlow, onTry, ip, port, 2000, SocketLinkRunnable::buildStartMessage)) break
            }
        }
    }
}.first()

private fun reuseCast(ip: String): Boolean {
    ConfigManager.getInstance().isPcQrCast = true
    val ok = ChannelSocketServlet.sendStartCast(ip, "")
    Logger.d("PcQrConnection", "复用已有通道 ip=$ip action=StartCast sent=$ok")
    // The reset is applied only on a successful send, and only when the value is 3 or below.
    if (ok) SettingManager.getInstance().apply { if (searchDeviceTime <= 3) searchDeviceTime = 0 }
    return ok
}

private suspend fun tryTcp(
    charset: Charset,
    lock: Any, done: Ref.BooleanRef,
    channel: ProducerScope<String>, onTry: (String) -> Unit,
    ip: String, port: Int, timeoutMs: Int, payload: () -> String,
): Boolean = try {
    // runInterruptible lets cancellation from first() interrupt the blocking connect instead of
    // waiting for its timeout.
    runInterruptible(Dispatchers.IO) {
        connectOnce(ip, port, timeoutMs, payload, charset, lock, done, channel, onTry)
    }
} catch (e: CancellationException) {
    Logger.d("PcQrConnection", "已取消 TCP 尝试 ip=$ip port=$port")
    // Cancellation is rethrown so the coroutine ends rather than being counted as a failed port.
    throw e
} catch (e: IOException) {
    Logger.d("PcQrConnection", "TCP 尝试失败 ip=$ip port=$port error=$e")
    false
}

// 建连后在锁内发送握手数据，channel 由 use 关闭
private fun connectOnce(
    ip: String, port: Int, timeoutMs: Int, payload: () -> String,
    charset: Charset, lock: Any, done: Ref.BooleanRef,
    channel: ProducerScope<String>, onTry: (String) -> Unit,
): Boolean = SocketChannel.open().use {
    val socket = it.socket()
    Logger.d("PcQrConnection", "开始 TCP 连接 ip=$ip port=$port timeoutMs=$timeoutMs")
    socket.connect(InetSocketAddress(ip, port), timeoutMs)
    Logger.d("PcQrConnection", "TCP 已连通 ip=$ip port=$port")
    sendOnce(lock, done, channel, onTry, ip) {
        val data = payload()
        socket.getOutputStream().write(data.toByteArray(charset))
        true.also { Logger.d("PcQrConnection", "已发送 TCP 握手 ip=$ip port=$port data=${data.trim()}") }
    }
}

// 同一把锁串行化"检查 + 握手"，只有第一个握手成功的 ip 被发出。
// 已有结果或作用域已结束时也返回 true，调用方据此停止尝试。
private fun sendOnce(
    lock: Any, done: Ref.BooleanRef,
    channel: ProducerScope<String>, onTry: (String) -> Unit,
    ip: String, handshake: () -> Boolean,
): Boolean = synchronized(lock) {
    if (!done.element && channel.isActive) {
        onTry(ip)
        // A failed handshake leaves done unset, so other IPs can still win. A write IOException
        // propagates out of the lock to tryTcp.
        if (!handshake()) return@synchronized false
        done.element = true
        channel.trySend(ip)
    }
    // True also covers the cases where done was already set or the scope had ended.
    true
}
