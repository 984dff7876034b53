/*
 * Runs a one-time Bluetooth guide in front of a host fragment's flow. show() either returns a
 * result at once or displays the dialog. In both cases the caller's bundle comes back as a
 * fragment result under RESULT_KEY_PC_BLUETOOTH_GUIDE on the host's child fragment manager. In the
 * dialog, Skip finishes immediately, and Authorize requests BLUETOOTH_CONNECT and finishes when
 * the permission answer arrives, granted or not. Both of these routes save the Bluetooth name
 * through BluetoothHelper first.
 */
package com.pelnemex.mirror.ui.dialog

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.pelnemex.mirror.R
import com.pelnemex.mirror.manager.BluetoothHelper
import com.pelnemex.mirror.manager.SettingManager
import kotlin.math.roundToInt

class PcBluetoothGuideDialog : DialogFragment(R.layout.dialog_pc_bluetooth_guide) {

    private var waitingForPermission = false

    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires. The grant result is ignored.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar)
        isCancelable = false
        // Restoring this flag keeps the buttons locked when the fragment is recreated while the
        // permission prompt is still open.
        waitingForPermission = savedInstanceState?.getBoolean(STATE_WAITING_FOR_PERMISSION) == true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_WAITING_FOR_PERMISSION, waitingForPermission)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val density = resources.displayMetrics.density
            val parentWidth = requireActivity().window.decorView.width.takeIf { it > 0 }
                ?: resources.displayMetrics.widthPixels
            // The width is 88% of the activity window, capped at 360dp. Example: a 1080px window
            // at density 3 gives min(950, 1080) = 950px. The screen width stands in when the decor
            // view hasn't been laid out yet.
            val width = minOf((parentWidth * 0.88f).roundToInt(), (360f * density).roundToInt())
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setDimAmount(0.55f)
        }
        // The guide is marked as shown as soon as it starts, so canShow returns false afterwards
        // even if no button is tapped.
        SettingManager.getInstance().markPcBluetoothGuideShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val skipButton = view.findViewById<View>(R.id.skip_bluetooth_guide)
        val authorizeButton = view.findViewById<View>(R.id.authorize_bluetooth)
        skipButton.isEnabled = !waitingForPermission
        authorizeButton.isEnabled = !waitingForPermission

        skipButton.setOnClickListener {
            finishWithResult()
        }
        authorizeButton.setOnClickListener {
            waitingForPermission = true
            skipButton.isEnabled = false
            authorizeButton.isEnabled = false
            // Both buttons are disabled before launching so a second tap can't start another
            // request or skip mid-request.
            permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
        }
    }

    private fun finishWithResult() {
        val context = requireContext()
        BluetoothHelper.saveBluetoothName(context)
        dismissAllowingStateLoss()
        // parentFragmentManager is the host's childFragmentManager used in show(), and the
        // arguments are the caller's original bundle.
        parentFragmentManager.setFragmentResult(RESULT_KEY_PC_BLUETOOTH_GUIDE, requireArguments())
    }

    companion object {
        const val RESULT_KEY_PC_BLUETOOTH_GUIDE = "pc_bluetooth_guide_result"
        private const val TAG = "pc_bluetooth_guide"
        private const val STATE_WAITING_FOR_PERMISSION = "waiting_for_permission"

        @JvmStatic
        fun show(host: Fragment, target: Bundle) {
            val fragmentManager = host.childFragmentManager
            // This returns silently if state is already saved or a guide is attached. showNow
            // commits synchronously, so isShowing sees the new dialog at once and a quick second
            // call won't add another.
            if (fragmentManager.isStateSaved || isShowing(host)) {
                return
            }
            val context = host.requireContext()
            // When there is no Bluetooth adapter or the guide was already shown, the name is still
            // saved and the result is posted right away.
            if (!canShow(context)) {
                BluetoothHelper.saveBluetoothName(context)
                fragmentManager.setFragmentResult(RESULT_KEY_PC_BLUETOOTH_GUIDE, target)
                return
            }
            PcBluetoothGuideDialog().apply {
                arguments = target
            }.showNow(fragmentManager, TAG)
        }

        @JvmStatic
        fun isShowing(host: Fragment): Boolean {
            return host.childFragmentManager.findFragmentByTag(TAG) != null
        }

        fun canShow(context: Context): Boolean {
            return BluetoothHelper.hasBluetoothAdapter(context) && !SettingManager.getInstance().isPcBluetoothGuideShown()
        }
    }
}
