/*
 * Decides when to open the USB guide screen, and check is its only entry point. check proceeds
 * only when USB checking is enabled and USB is connected, and it stops when an excluded screen or
 * the guide itself is on top, when USB debugging is already on, while casting is active, or when
 * the guide setting is off. isFirstCheck and isAppForeground record whether the guide has been
 * launched yet, and lastLogState keeps repeated calls from logging the same state again.
 */
package com.pelnemex.mirror.manager

import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.agora.RTCRoomswActivity
import com.pelnemex.mirror.service.WxExternalVideoService
import com.pelnemex.mirror.ui.activity.AirplayActivity
import com.pelnemex.mirror.ui.activity.AndroidAirplayActivity
import com.pelnemex.mirror.ui.activity.MirrorControlActivity
import com.pelnemex.mirror.ui.activity.UsbGuideActivity
import com.pelnemex.mirror.ui.activity.WelcomeActivity
import com.pelnemex.mirror.util.UsbUtils
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry
import com.pelnemex.mirrorcast.screencast.usb.UsbReceiver
import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity

/**
 * USB检测管理器，负责USB连接状态的检测和相关操作
 */
class UsbDetectManager private constructor() {

    /**
     * 单例模式实现
     */
    companion object {
        fun getInstance(): UsbDetectManager {
            return Holder.getInstance()
        }
    }

    private object Holder {
        private val instance = UsbDetectManager()
        fun getInstance(): UsbDetectManager {
            return instance
        }
    }

    /**
     * Stays true until the guide is first launched, and while it is true every check resets
     * isAppForeground to true.
     */
    private var isFirstCheck = true
    private var isAppForeground = true
    private var lastLogState = ""

    /**
     * 当前页面是否处于排除范围
     */
    private fun isOnExcludedActivity(): Boolean {
        // With no top activity, the screen counts as not excluded.
        val topActivity = ActivityStack.getInstance().topActivity() ?: return false
        return topActivity is WelcomeActivity
                || topActivity is AndroidAirplayActivity
                || topActivity is AirplayActivity
                || topActivity is VncCanvasActivity
                || topActivity is MirrorControlActivity
                || topActivity is RTCRoomswActivity
    }

    fun check() {
        if (!GlobalApplication.getInstance().isUsbCheckEnabled()){
            return
        }
        if (!UsbReceiver.isUsbConnect) {
            return
        }
        if (isFirstCheck) {
            isAppForeground = true
        }

        if (isOnExcludedActivity()) {
            return
        }

        // With the guide already on top, the flag is cleared, so that after the guide closes only
        // its dismissed state decides whether it reopens.
        if (ActivityStack.getInstance().topActivity() is UsbGuideActivity) {
            isAppForeground = false
            return
        }

        // USB端口已开启
        if (UsbUtils.isUsbDebugOpen(GlobalApplication.getContext())) {
            Logger.e("UsbDetectManager", "usb is already open !!!")
            return
        }

        // 正在投屏，不提示
        if (CastClientRegistry.getClients().size > 0 ||
            WxExternalVideoService.casting) {
            Logger.e("UsbDetectManager", "is casting !!!")
            return
        }

        // 不需要USB引导
        if (!SettingManager.getInstance().isHasUsbGuide) {
            Logger.e("UsbDetectManager", "setting off !!!")
            return
        }

        // 状态变化时才打印日志
        if (lastLogState != "isChangeToAppForeground:$isAppForeground, close:${UsbGuideActivity.isGuideDismissed()}") {
            Logger.d("UsbDetectManager", "isChangeToAppForeground:$isAppForeground, close:${UsbGuideActivity.isGuideDismissed()}")
            lastLogState = "isChangeToAppForeground:$isAppForeground, close:${UsbGuideActivity.isGuideDismissed()}"
        }

        // After a launch both flags are false, and nothing in check sets them back, so later
        // checks reopen the guide only while isGuideDismissed() returns false.
        if (isAppForeground || !UsbGuideActivity.isGuideDismissed()) {
            UsbGuideActivity.startUsbGuide()
            isAppForeground = false
            isFirstCheck = false
        }
    }
}
