package com.pelnemex.common.business.premission

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * A card at the top of the screen that tells why a permission is asked while the system asks for
 * it: a title and a tip. The caller shows it before the request and dismisses it after.
 */
class PermissionTipsDialogFragment : DialogFragment() {

    companion object {
        private const val KEY_TITLE = "permission_title"
        private const val KEY_TIP = "permission_tip"

        fun getInstance(title: String?, tip: String?): PermissionTipsDialogFragment {
            val fragment = PermissionTipsDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_TIP, tip)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val density = context.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * density
            }
        }
        layout.addView(TextView(context).apply {
            text = arguments?.getString(KEY_TITLE).orEmpty()
            setTextColor(Color.parseColor("#222222"))
            textSize = 16f
            paint.isFakeBoldText = true
        })
        layout.addView(TextView(context).apply {
            text = arguments?.getString(KEY_TIP).orEmpty()
            setTextColor(Color.parseColor("#666666"))
            textSize = 14f
            setPadding(0, (6 * density).toInt(), 0, 0)
        })
        return layout
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.TOP)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
