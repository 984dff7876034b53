/*
 * Runs a TCP server for PC clients on a single background pool, binding the first free port at or
 * above the requested one. Each accepted connection gets a SocketThread, stored under the client
 * IP. That thread first sends this device's info as JSON, then blocks reading chunks. Each chunk
 * that parses as a device message posts a RequestAuthorizationEvent. stopServer sets the shared
 * stopped flag before closing the client sockets and the server socket, so the accept loop's catch
 * can tell a deliberate stop from a failure. Only a failure schedules a restart.
 */
package com.pelnemex.mirror.socket

import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirrorcast.MirrorCastApplication
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

object PcSocketServer {
    private var serverSocket: ServerSocket? = null
    /**
     * Keyed by client IP without the leading slash, the same string later passed in
     * RequestAuthorizationEvent. A second connection from the same IP replaces the map entry.
     */
    val socketThreads = ConcurrentHashMap<String, SocketThread>()
    private var stopped = false
    /**
     * Matches "{deviceName:NAME}", where NAME has no braces, brackets, commas, colons, quotes or
     * line breaks; "{deviceName:Office PC}" yields group 1 "Office PC".
     */
    private val deviceNamePattern = Regex("\\{deviceName:([^{}\\[\\],:\"\\r\\n]+)\\}")

    fun startServer(port: Int) {
        Logger.d("PcSocketServer", "startServer")
        ThreadManager.getSinglePool("startPcServerSocket").execute {
            var bindPort = port
            stopped = false
            if (serverSocket == null) {
                // Only probes when no server socket exists yet; if ports 8000 and 8001 are taken,
                // a request for 8000 binds 8002.
                while (NetWorkUtil.isLoclePortUsing(bindPort)) {
                    bindPort++
                }
                try {
                    Logger.d("PcSocketServer", "startServer port:$bindPort")
                    serverSocket = ServerSocket(bindPort)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(e, "PcSocketServer startServer error:" + e.message)
                    // A bind failure ends the task without scheduling a restart.
                    return@execute
                }
            }
            try {
                while (!stopped) {
                    val socket: Socket? = serverSocket?.accept()
                    Logger.d("PcSocketServer", "accept:" + socket?.inetAddress)

                    val sockAddr = socket?.inetAddress.toString().substring(1)

                    val thread = SocketThread(socket, PcSocketServer)
                    thread.start()

                    socketThreads[sockAddr] = thread
                    Logger.d("PcSocketServer", "socket accept:$sockAddr, list:${socketThreads.size}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e("PcSocketServer", "startServer error:" + e.message)
                // An accept failure not caused by stopServer tears everything down and retries on
                // the main handler after 1000 ms, reusing the last probed port.
                val restart = !stopped
                // restart was captured just before this call because stopServer sets stopped to
                // true.
                stopServer()
                socketThreads.clear()
                if (restart) {
                    HandlerUtil.getMainHandler().postDelayed({
                        restartServer(bindPort)
                    }, 1000)
                }
            } finally {
                Logger.e("PcSocketServer", "startServer end")
            }
        }
    }

    private fun restartServer(port: Int) {
        startServer(port)
    }

    fun stopServer() {
        Logger.d("PcSocketServer", "stopServer")
        // Set before closing so the accept() exception that the close triggers is treated as a
        // deliberate stop.
        stopped = true
        if (serverSocket != null && !serverSocket!!.isClosed) {
            socketThreads.forEach { (_, value) ->
                value.closeSocket()
            }
            serverSocket?.close()
            serverSocket = null
        }
        Logger.d("PcSocketServer", "stopServer end")
    }

    fun getSocketThread(ip: String): SocketThread? {
        return socketThreads[ip]
    }

    class SocketThread(private var socket: Socket?, private val server: PcSocketServer) : Thread() {
        private var outputStream: OutputStream? = null
        private var inputStream: InputStream? = null
        private var linkType = 0
        private var deviceName = ""
        private var deviceType = 0
        private var wifiConnectType = 0
        private var remoteAddress = ""

        /**
         * Returns fallback when the key is absent, otherwise the value's string form as an Int. 3
         * or "3" gives 3, while "3.0", true or JSON null gives null.
         */
        private fun readIntOrDefault(payload: JSONObject, key: String, fallback: Int): Int? {
            return if (payload.has(key)) {
                payload.opt(key).toString().toIntOrNull()
            } else {
                fallback
            }
        }

        /**
         * Returns true only for a usable message. All integer fields are parsed before any field
         * is assigned, so a rejected JSON message leaves the thread's state as it was.
         */
        private fun parseDeviceMessage(message: String): Boolean {
            val tokener = JSONTokener(message)
            val payload = try {
                // Valid JSON that is not an object, such as an array, yields null and is rejected
                // by the elvis below. Only a parse error takes the legacy path.
                tokener.nextValue() as? JSONObject
            } catch (e: JSONException) {
                // Not JSON: fall back to the "{deviceName:...}" form
                val match = deviceNamePattern.find(message.trim())
                val legacyName = match?.groupValues?.get(1)?.trim().orEmpty()
                if (legacyName.isEmpty()) {
                    return false
                }
                deviceName = legacyName
                return true
            } ?: return false

            // The chunk must hold exactly one object. '{"deviceType":1} ' passes, while two
            // objects back to back are rejected.
            while (tokener.more()) {
                if (!tokener.next().isWhitespace()) {
                    return false
                }
            }

            val rawName = payload.opt("deviceName")
            // A deviceName that is a number, boolean or JSON null rejects the message rather than
            // being coerced.
            if (payload.has("deviceName") && rawName !is String) {
                return false
            }
            val nameValue = rawName as? String

            // Requires a non-blank name or a deviceType key. {"linkType":2} fails;
            // {"deviceType":2} passes and the name falls back to the IP.
            if (nameValue.isNullOrBlank() && !payload.has("deviceType")) {
                return false
            }

            // Keys missing from the payload keep the thread's current values.
            val nextDeviceType = readIntOrDefault(payload, "deviceType", deviceType) ?: return false
            val nextLinkType = readIntOrDefault(payload, "linkType", linkType) ?: return false
            val nextVersion = readIntOrDefault(payload, "version", version) ?: return false
            val nextWifiConnectType = readIntOrDefault(payload, "wifiConnectType", wifiConnectType)
                ?: return false

            // No deviceName key gives the IP. A blank name keeps the non-blank name stored in the
            // map entry for this IP, else the IP.
            deviceName = when {
                nameValue == null -> remoteAddress
                nameValue.isNotBlank() -> nameValue
                else -> socketThreads[remoteAddress].let { it?.deviceName?.takeIf(String::isNotBlank) } ?: remoteAddress
            }
            deviceType = nextDeviceType
            linkType = nextLinkType
            version = nextVersion
            wifiConnectType = nextWifiConnectType
            return true
        }

        /**
         * Must stay above version because property initializers run in declaration order.
         */
        private var defaultVersion = 1
        private var version = defaultVersion

        private fun closeResources() {
            try {
                inputStream?.close()
                socket?.close()
            } catch (e: IOException) {
                Logger.e("PcSocketServer", "Error closing resources: " + e.message)
            }
        }

        private fun receiveLoop() {
            try {
                val bytes = ByteArray(1024)
                var len = 0
                // read blocks until data arrives. It returns -1 when the peer closes, and it
                // throws when closeSocket closes the stream from another thread; both paths reach
                // closeResources.
                while (socket != null && socket!!.isConnected && inputStream != null && inputStream!!.read(bytes).also { len = it } != -1) {
                    val receivedMsg = String(bytes, 0, len)
                    Logger.d("PcSocketServer", "receiveMsg:$receivedMsg")
                    if (parseDeviceMessage(receivedMsg)) {
                        // remoteAddress equals the map key, so a listener can reply through
                        // getSocketThread.
                        EventBus.getDefault().post(RequestAuthorizationEvent(remoteAddress, deviceName, deviceType))
                    } else {
                        Logger.e("PcSocketServer", "not mirror msg")
                    }
                }
                Logger.e("PcSocketServer", "receiveMsg socket is not connect!!")
            } catch (e: Exception) {
                Logger.e("PcSocketServer", "receiveMsg error:" + e.message)
                e.printStackTrace()
            } finally {
                closeResources()
            }
        }

        /**
         * Called from stopServer on the accept thread while this thread may be blocked in read.
         * Nulling the fields also makes the receive loop condition false.
         */
        fun closeSocket() {
            Logger.d("PcSocketServer", "closeSocket")
            if (outputStream != null) {
                outputStream!!.close()
                outputStream = null
            }
            if (inputStream != null) {
                inputStream!!.close()
                inputStream = null
            }
            if (socket != null && !socket!!.isClosed) {
                socket!!.close()
                socket = null
            }
        }

        /**
         * Writes the bare UTF-8 bytes with no delimiter. Before run assigns outputStream this does
         * nothing, and write errors are only logged.
         */
        fun sendMsg(msg: String) {
            Logger.d("PcSocketServer", "sendMsg: $msg")
            try {
                Logger.d("PcSocketServer", "sendMsg toJson:" + msg)
                outputStream?.write(msg.toByteArray())
                outputStream?.flush()
            } catch (e: Exception) {
                Logger.e("PcSocketServer", "sendMsg error:" + e.message)
                e.printStackTrace()
            }
        }

        /**
         * Streams are assigned before the first sendMsg, the device info goes out before any read,
         * and receiveLoop then holds this thread until the connection ends.
         */
        override fun run() {
            super.run()
            remoteAddress = socket?.inetAddress.toString().substring(1)
            Logger.d("PcSocketServer", "SocketThread start:$remoteAddress")
            socket?.keepAlive = true
            outputStream = socket?.getOutputStream()
            inputStream = socket?.getInputStream()
            val info = DeviceInfoUtil2.createDeviceInfo(MirrorCastApplication.getContext()).toJson()
            info.put("Action", "NotifyDeviceInfo")
            // Replaces any version in the device info JSON with the app's versionCode.
            info.put("version", AppConfig.version().versionCode)
            sendMsg(info.toString())

            receiveLoop()
        }
    }
}
