/*
 * Handles a remote device's request to control mirroring on this device. It reads the sender's
 * name, ip and version from the launching intent, then re-checks on every resume whether mirror
 * control is enabled. If it isn't, a request dialog either sends the user to accessibility
 * settings or refuses. If it is, the activity agrees at once for a device name remembered in
 * SPUtils, or else shows an auth dialog with refuse, allow and always-allow. Agreeing sends an
 * agree message, sets HomeActivity.sCastState to 1 and opens HomeActivity. A socket listener,
 * registered in onCreate and removed in onDestroy, closes the activity when the sender cancels.
 */
package com.pelnemex.mirror.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnemex.amcastreceiver.client.ChannelSocketClient
import com.pelnemex.amcastreceiver.manager.DeviceMessageManager
import com.pelnemex.mirror.GlobalApplication
import com.pelnemex.mirror.constant.CastSuccessReporter
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirror.manager.ReceiverManager
import com.pelnemex.mirror.manager.SettingManager
import com.pelnemex.mirror.ui.dialog.AuthControlFragmentDialog
import com.pelnemex.mirror.ui.dialog.RequestControlFragmentDialog
import com.pelnemex.mirror.util.AccessibilityUtils
import com.blankj.utilcode.util.SPUtils
import org.json.JSONException
import org.json.JSONObject

class ControlAuthActivity : AppCompatActivity() {
	private var requestControlDialog: RequestControlFragmentDialog? = null
	private var authControlDialog: AuthControlFragmentDialog? = null
	private var deviceName: String? = null
	private var ip: String = ""
	private var version: Int? = null

	/**
	 * Parses each socket message as JSON; only an "Action" of "CancelMirrorControl" finishes the
	 * activity, and a message that is not valid JSON is just logged.
	 */
	private val authListener: DeviceMessageManager.DeviceMessageListener =
		DeviceMessageManager.DeviceMessageListener { _, msg ->
			try {
				val jsonObject = JSONObject(msg)
				if (jsonObject.has("Action") && jsonObject.getString("Action") == "CancelMirrorControl") {
					this@ControlAuthActivity.finish()
				}
			} catch (e: JSONException) {
				e.printStackTrace()
			}
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Set before super.onCreate, but the override below drops this request on API 26.
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		super.onCreate(savedInstanceState)
		ReceiverManager.instance.addSocketMsgListener(authListener)
		deviceName = intent.getStringExtra("keyDeviceName")
		// The ip must be supplied; `!!` throws if the intent has no "keyIp" extra.
		ip = intent.getStringExtra("keyIp")!!
		version = intent.getIntExtra("keyVersion", 0)
		SettingManager.getInstance().pending = true
	}

	override fun onDestroy() {
		ReceiverManager.instance.removeSocketMsgListener(authListener)
		super.onDestroy()
	}

	override fun onResume() {
		super.onResume()
		// Control counts as available only when all three hold: the accessibility service is
		// enabled, SettingManager reports the service open, and the "keyOpenMirrorControl"
		// preference is true (it defaults to false).
		val accessibilityGranted = AccessibilityUtils.isAccessibilityServiceEnabled(GlobalApplication.getContext()) &&
				SettingManager.getInstance().isOpenService() && SPUtils.getInstance().getBoolean("keyOpenMirrorControl", false)
		// Both are null when the dialog was never created, which is why they are compared with ==
		// true and != true below.
		val requestDialogShowing = requestControlDialog?.getDialog()?.isShowing
		val authDialogShowing = authControlDialog?.getDialog()?.isShowing
		if (accessibilityGranted) {
			// 已开启权限：若之前有询问弹窗，先关闭它
			if (requestDialogShowing == true) {
				requestControlDialog?.dismissAllowingStateLoss()
			}
			// Consent is stored under the device name as a boolean key, written only by the
			// always-allow branch.
			val cachedResult = SPUtils.getInstance().getBoolean(deviceName ?: "", false)
			if (cachedResult) {
				// 设备已在权限列表中，直接同意，不弹授权弹窗
				val castManager = CastSenderManager.getInstance()
				// Casting starts only when the sender's client version is 1856 or more; older
				// senders still get the agree message below.
				if (castManager.getClientVersion(ip) >= 1856) {
					castManager.castToDevice(ip, callback = { success ->
						if (success) {
							CastSuccessReporter.reportSearchConnect()
						}
					})
				}
				// The agree message goes out without waiting for the cast callback.
				ReceiverManager.instance.sendMessageInBackground(ip, ChannelSocketClient.buildAgreeMirrorControlMsg(15333))
				val intent = Intent(this@ControlAuthActivity, HomeActivity::class.java)
				HomeActivity.sCastState = 1
				startActivity(intent)
			} else if (authDialogShowing != true) {
				// 设备不在权限列表，弹出授权弹窗
				authControlDialog = AuthControlFragmentDialog(deviceName ?: "")
				authControlDialog?.setDialogListeners(
					{// 禁止
						authControlDialog?.dismissAllowingStateLoss()
						ReceiverManager.instance.sendMessageInBackground(ip, ChannelSocketClient.buildRefuseMirrorControlMsg())
						val intent = Intent(this@ControlAuthActivity, HomeActivity::class.java)
						HomeActivity.sCastState = 1
						startActivity(intent)
					},
					{// 允许
						authControlDialog?.dismissAllowingStateLoss()
						val castManager = CastSenderManager.getInstance()
						if (castManager.getClientVersion(ip) >= 1856) {
							castManager.castToDevice(ip, callback = { success ->
								if (success) {
									CastSuccessReporter.reportSearchConnect()
								}
							})
						}
						ReceiverManager.instance
							.sendMessageInBackground(ip, ChannelSocketClient.buildAgreeMirrorControlMsg(15333))
						val intent = Intent(this@ControlAuthActivity, HomeActivity::class.java)
						HomeActivity.sCastState = 1
						startActivity(intent)
					},
					{// 总是允许
						authControlDialog?.dismissAllowingStateLoss()
						val castManager = CastSenderManager.getInstance()
						if (castManager.getClientVersion(ip) >= 1856) {
							castManager.castToDevice(ip, callback = { success ->
								if (success) {
									CastSuccessReporter.reportSearchConnect()
								}
							})
						}
						ReceiverManager.instance
							.sendMessageInBackground(ip, ChannelSocketClient.buildAgreeMirrorControlMsg(15333))

						// Remembering the name makes the cached check above skip this dialog on
						// the device's later requests.
						deviceName?.let {
							SPUtils.getInstance().put(it, true)
						}
						val intent = Intent(this@ControlAuthActivity, HomeActivity::class.java)
						HomeActivity.sCastState = 1
						startActivity(intent)
					}
				)
				authControlDialog?.show(supportFragmentManager, "authControl")
			}
		} else {
			// 未开启权限：若之前有授权弹窗，先关闭它
			if (authDialogShowing == true) {
				authControlDialog?.dismissAllowingStateLoss()
			}
			// Keeps the existing request dialog when the user comes back without enabling control,
			// instead of showing a second one.
			if (requestDialogShowing == true) {
				return
			}
			requestControlDialog = RequestControlFragmentDialog(deviceName)
			requestControlDialog?.setListeners(
				{
					// On return from that screen, onResume runs the check again and can switch to
					// the auth dialog.
					startActivity(Intent(this@ControlAuthActivity, AncillaryServicesActivity::class.java))
				},
				{
					requestControlDialog?.dismissAllowingStateLoss()
					ReceiverManager.instance.sendMessageInBackground(ip, ChannelSocketClient.buildRefuseMirrorControlMsg())
					// This refusal finishes the activity, whereas the auth dialog's refuse opens
					// HomeActivity instead.
					finish()
				}
			)
			requestControlDialog?.show(supportFragmentManager, "requestControl")
		}
	}

	// Android 8.0 禁用横竖屏切换
	override fun setRequestedOrientation(requestedOrientation: Int) {
		// On API 26 every orientation request, including the portrait one from onCreate, is
		// ignored.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			return
		}
		super.setRequestedOrientation(requestedOrientation)
	}
}
