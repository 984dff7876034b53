/*
 * Shows whether the camera, external storage write, fine location and microphone permissions are
 * granted, each in its own status text. Every status text opens this app's system details page
 * when tapped, where the user can change permissions. Statuses are read once in initViewObservable
 * and again in onResume, so a change made in settings shows when the user returns.
 */
package com.pelnemex.mirror.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelnemex.mirror.R
import com.pelnemex.mirror.databinding.ActivityPrmManageBinding
import com.pelnemex.mirror.ui.base.CommonViewModel
import me.goldze.mvvmhabit.base.BaseActivity

class PrmManageActivity : BaseActivity<ActivityPrmManageBinding, CommonViewModel>() {

    override fun initParam() {
        super.initParam()
    }

	override fun initViewObservable() {
		super.initViewObservable()
		binding.vTitle.tvTitle.text = getString(R.string.key_system_manage_prm)
		binding.vTitle.ivBack.setOnClickListener {
			finish()
		}

		// All four status texts open the same app details page, not a per-permission request.
		binding.tvCameraStatus.setOnClickListener {
			openAppSettings(this)
		}
		binding.tvLocationStatus.setOnClickListener {
			openAppSettings(this)
		}
		binding.tvStorageStatus.setOnClickListener {
			openAppSettings(this)
		}
		binding.tvMicStatus.setOnClickListener {
			openAppSettings(this)
		}
		refreshPermissionStatuses()
	}

	private fun refreshPermissionStatuses() {
		updateStatusText(binding.tvCameraStatus, Manifest.permission.CAMERA)
		updateStatusText(binding.tvStorageStatus, Manifest.permission.WRITE_EXTERNAL_STORAGE)
		updateStatusText(binding.tvLocationStatus, Manifest.permission.ACCESS_FINE_LOCATION)
		updateStatusText(binding.tvMicStatus, Manifest.permission.RECORD_AUDIO)
	}

	/**
	 * A granted permission shows grey "opened" text; a missing one shows blue "set" text that
	 * invites a tap.
	 */
	private fun updateStatusText(textView: TextView, permission: String) {
		val granted = isPermissionGranted(permission)
		if (granted) {
			textView.setTextColor(Color.parseColor("#666666"))
			textView.text = getString(R.string.key_prm_opened)
		} else {
			textView.setTextColor(Color.parseColor("#007CFF"))
			textView.text = getString(R.string.key_prm_set)
		}
	}

	private fun isPermissionGranted(permission: String): Boolean {
		// Compares the runtime check against PERMISSION_GRANTED, so any denied state counts as not
		// granted.
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
	}

	private fun openAppSettings(context: Context) {
		val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
		// A "package:" URI with this app's package name makes the details action open this app's
		// page rather than a list.
		val uri = Uri.fromParts("package", context.packageName, null)
		intent.data = uri
		context.startActivity(intent)
	}

	override fun onResume() {
		super.onResume()
		// Refreshes after returning from system settings, where permissions may have changed.
		refreshPermissionStatuses()
	}

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_prm_manage
    }

    override fun initVariableId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets a dark status bar before super.onCreate builds the layout.
        setStatusBarDark(true)
        super.onCreate(savedInstanceState)
    }
}
