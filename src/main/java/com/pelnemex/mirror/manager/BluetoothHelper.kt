/*
 * Exposes Bluetooth adapter checks and copies the local adapter name into SettingManager,
 * branching on whether BLUETOOTH_CONNECT is granted on API 31 and above.
 */
package com.pelnemex.mirror.manager

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object BluetoothHelper {
    /**
     * Android 12 及以上未授予 BLUETOOTH_CONNECT 且设备存在蓝牙适配器时返回 true。
     */
    @JvmStatic
    fun hasBluetoothAdapter(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 31 && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
            return adapter != null
        }
        // Below API 31, or with the permission granted, the result is false even when an adapter
        // exists.
        return false
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun saveBluetoothName(context: Context) {
        var name: String? = null
        try {
            if (Build.VERSION.SDK_INT < 31 ||
                context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                name = context.getSystemService(BluetoothManager::class.java)?.adapter?.name
            }
        } catch (_: SecurityException) {
            // 无权限时读取名称可能抛 SecurityException，按空名称处理
        }
        // Null, blank or unreadable names are all stored as an empty string, so every call
        // overwrites the saved name.
        SettingManager.getInstance().bluetoothName = name.orEmpty().ifBlank { "" }
    }
}
