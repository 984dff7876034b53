/*
 * Walks a list of scanned PC IPs in order until one connects. Along the way it may probe a socket
 * port through PcPortConnector, and it decides per IP whether to treat the PC as Bluetooth. It may
 * hand the remaining IPs to a Bluetooth guide dialog, whose fragment result restarts the walk with
 * the port it was given. All work runs in one job on the view lifecycle scope, and each new start
 * cancels the previous job.
 */
package com.pelnemex.mirror.socket

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import com.pelnemex.mirror.manager.BluetoothHelper
import com.pelnemex.mirror.manager.MirrorCastManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.dialog.PcBluetoothGuideDialog
import com.pelnemex.mirrorcast.api.callback.CastCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PcGuideController(
    private val host: Fragment,
    private val listener: Listener,
) {
    interface Listener {
        fun onScanStart()
        fun onSuccess(ip: String)
        fun onConnectFailed(ip: String)
        /**
         * 即将对 ip 发起连接。
         * @param bluetooth 是否按蓝牙设备处理
         */
        fun onConnectAttempt(ip: String, bluetooth: Boolean)
    }

    /**
     * Replaced on every launch; it also ends when the view lifecycle scope is cancelled.
     */
    private var deviceCheckJob: Job? = null

    /**
     * The fragment's view must already exist when the controller is built, and results stop
     * arriving once that view is destroyed.
     */
    init {
        // 引导弹窗通过 Fragment Result 回传 IP 列表和端口
        host.childFragmentManager.setFragmentResultListener(
            "pc_bluetooth_guide_result",
            host.viewLifecycleOwner,
        ) { _, bundle ->
            val ips = bundle.getStringArrayList("local_code_ips")
            if (ips != null) {
                // A missing port reads as 0, so the first IP skips the probe and is treated as
                // Bluetooth.
                launchDeviceCheck(ips, bundle.getInt("local_code_pc_port"))
            }
        }
    }

    private fun onDeviceSelected(ip: String, bluetooth: Boolean) {
        // The adapter name is saved before the listener hears of the attempt.
        if (bluetooth) BluetoothHelper.saveBluetoothName(host.requireContext())
        listener.onConnectAttempt(ip, bluetooth)
    }

    /**
     * 等待 Fragment 进入 RESUMED 后再展示引导弹窗。
     *
     * @param ips 从当前 IP 起剩余的 IP 列表
     * @param port 已发现的 Socket 端口，0 表示没有端口
     */
    private suspend fun showGuideDialogWhenResumed(ips: List<String>, port: Int) =
        host.viewLifecycleOwner.lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
            PcBluetoothGuideDialog.show(host, Bundle().apply {
                putStringArrayList("local_code_ips", ArrayList(ips))
                putInt("local_code_pc_port", port)
            })
        }

    private fun launchDeviceCheck(ips: List<String>, port: Int?) {
        cancelDeviceCheck()
        deviceCheckJob = host.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            SettingManager.getInstance().localCodeConnectStarted = true
            for ((index, ip) in ips.withIndex()) {
                listener.onScanStart()
                // port 仅用于第一个 IP，后续 IP 传 null
                val pc = if (index == 0) port else null
                val devManager = MirrorCastManager.getInstance()
                var dev = devManager.findDevice(ip)

                // 已知端口（pc>0），或端口未知且设备未发现时，需要探测 Socket 端口
                val needSocketCheck = if (pc != null) pc > 0 else dev == null

                // For example pc 8000 probes, pc 0 skips the probe, and pc null probes only when
                // findDevice returned nothing.
                if (needSocketCheck) {
                    // The dialog is only an option when no port was supplied, so the first IP of a
                    // walk restarted from its result cannot reopen it.
                    val willShowDialog = pc == null && PcBluetoothGuideDialog.canShow(host.requireContext())
                    // Handed to connectPcPort; when run it reports this IP as a Bluetooth attempt
                    // unless the dialog will take over, and yields null.
                    val afterBluetoothPort: suspend () -> String? = {
                        if (!willShowDialog) {
                            withContext(Dispatchers.Main.immediate) { onDeviceSelected(ip, bluetooth = true) }
                        }
                        null
                    }
                    val discoveredPort = PcPortConnector.connectPcPort(ip, pc, afterBluetoothPort)
                    if (discoveredPort != null) {
                        // 查到端口且引导弹窗可用时，把端口交给弹窗
                        if (willShowDialog) {
                            // The dialog gets this IP and those after it, plus the found port.
                            showGuideDialogWhenResumed(ips.drop(index), discoveredPort)
                            return@launch
                        }
                        listener.onSuccess(ip)
                        return@launch
                    }
                    // 未查到端口，重新查找设备
                    dev = devManager.findDevice(ip)
                }

                // 调用方给了端口，或设备类型为 0 时按蓝牙处理
                val isBluetooth = (pc != null) || (dev?.deviceType == 0)

                // 端口未知且按蓝牙处理时展示引导弹窗（port 传 0）
                if (isBluetooth && pc == null && PcBluetoothGuideDialog.canShow(host.requireContext())) {
                    showGuideDialogWhenResumed(ips.drop(index), 0)
                    return@launch
                }

                onDeviceSelected(ip, isBluetooth)
                dev?.let {
                    // A found device resets the search counter to 0 only when it is 3 or less.
                    if (SettingManager.getInstance().getSearchDeviceTime() <= 3) {
                        SettingManager.getInstance().setSearchDeviceTime(0)
                    }
                }
                if (requestConnection(ip)) { listener.onSuccess(ip); return@launch }
            }
            // Reached only when no IP connected; an empty list reports an empty string.
            listener.onConnectFailed(ips.lastOrNull().orEmpty())
        }
    }

    /**
     * Suspends until a cast callback completes the deferred; if neither fires, it waits until the
     * job is cancelled.
     */
    private suspend fun requestConnection(ip: String) = CompletableDeferred<Boolean>()
        .also { deferred ->
            MirrorCastManager.getInstance().startMirrorWithCallback(ip, "",
                object : CastCallback {
                    override fun onSuccess() { deferred.complete(true) }
                    override fun onFail(msg: String?) { deferred.complete(false) }
                })
        }.await()

    fun cancelDeviceCheck() { deviceCheckJob?.cancel() }

    /**
     * 处理本地码扫描得到的 IP 列表，去重并过滤空白 IP。
     * 引导弹窗已展示时忽略。
     */
    fun handleIps(ips: List<String>) {
        if (PcBluetoothGuideDialog.isShowing(host)) return
        // distinct keeps first occurrences in order, so ["a", "a", " "] becomes ["a"]; no port is
        // given, so every IP starts with pc null.
        launchDeviceCheck(ips.distinct().filter { it.isNotBlank() }.toList(), null)
    }
}
