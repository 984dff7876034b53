/*
 * Shows a privacy confirmation dialog with a close icon, an agree button and policy text. It
 * appears as a centered AppCompatDialog in tablet landscape or when forced, and otherwise as a
 * bottom sheet sized to its content. The chained setters write each option both to the instance
 * and to companion-object defaults, and onCreateDialog copies those defaults back into the fields.
 * For that reason newInstance must come first, since it clears the defaults, and the setters must
 * follow. Agreeing can report through OneKeyWrapper, then calls the listener and dismisses. Every
 * dismissal runs the dismiss listener and can finish the host activity.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.utils.LocaleResources
import com.pelnemex.account.utils.OneKeyWrapper
import com.pelnemex.account.utils.TabletUtil
import com.pelnemex.auth.util.PolicyLinkHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.AccountStyleIds
import com.dratalor.account.main.databinding.WxaccountFragmentBottomPrivacyAffirmBinding

class PrivacyBottomFragment : BottomSheetDialogFragment() {

    private lateinit var viewBinding: WxaccountFragmentBottomPrivacyAffirmBinding
    private var isTabletLayout: Boolean = false
    private var forceCompatDialog: Boolean = false
    private var finishActivityOnDismiss: Boolean = false
    private var reportAgree: Boolean = false
    private var policyLinkFlag: Boolean = false
    private var useLocalResources: Boolean = false
    private var onAgreeListener: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null

    /**
     * When true, onCreateDialog builds the centered dialog and onStart skips the bottom-sheet
     * sizing.
     */
    private val useCompatDialog: Boolean
        get() = isTabletLayout || forceCompatDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context, the base dialog is returned and the fields keep their
        // current values.
        if (context == null) return super.onCreateDialog(savedInstanceState)
        isTabletLayout = TabletUtil.isTabletLandscape(requireContext())
        // Because setters also write the statics, values set before showing survive this copy, and
        // a recreated fragment gets the last values set rather than false; forceCompatDialog and
        // both listeners have no static copy, so a recreated fragment has them reset.
        finishActivityOnDismiss = defaultFinishOnDismiss
        reportAgree = defaultReportAgree
        policyLinkFlag = defaultPolicyLinkFlag
        useLocalResources = defaultLocalResources

        // For example, a phone in portrait with forceCompatDialog false gets the BottomSheetDialog
        // with the slide animation.
        return if (useCompatDialog) {
            AppCompatDialog(requireContext(), AccountStyleIds.AccountTranslucent).apply {
                window?.attributes?.gravity = Gravity.CENTER
            }
        } else {
            BottomSheetDialog(requireContext(), AccountStyleIds.AccountTranslucent).apply {
                window?.attributes?.windowAnimations = AccountStyleIds.AccountBottomDialogAnim
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WxaccountFragmentBottomPrivacyAffirmBinding.inflate(inflater)
        prepareViews()
        initView()
        return viewBinding.root
    }

    private fun prepareViews() {

    }

    private fun initView() {
        viewBinding.ivClose.setOnClickListener(::handleCloseClick)
        viewBinding.tvAgree.setOnClickListener(::handleAgreeClick)
        // The context check keeps requireContext from throwing; the chosen resources supply the
        // title, agree and policy strings alike.
        val resources = if (useLocalResources && context != null) {
            LocaleResources.getChineseResources(requireContext())
        } else {
            this.resources
        }
        viewBinding.tvTitle.text = resources.getString(StringIds.account_privacy_affirm_title)
        viewBinding.tvAgree.text = resources.getString(StringIds.account_privacy_affirm_agree)
        val policyText = resources.getString(StringIds.account_policy)
        // The same policy string goes to one of two PolicyLinkHelper renderings, picked by the
        // flag.
        if (policyLinkFlag) {
            PolicyLinkHelper.showOperatorPolicy(activity, viewBinding.tvPolicy, policyText)
        } else {
            PolicyLinkHelper.showPolicyText(activity, viewBinding.tvPolicy, policyText)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for close, agree and any other dismissal, so tapping agree fires both the agree and
        // the dismiss listener.
        onDismissListener?.invoke()
        if (finishActivityOnDismiss) {
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Only the bottom sheet has a BottomSheetBehavior parent to size.
        if (!useCompatDialog) {
            expandToContent()
        }
    }

    private fun expandToContent() {
        val root = viewBinding.root
        // The cast needs the root to be attached inside the sheet container, which holds by
        // onStart.
        val parent = root.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // 先测量内容高度，再把高度交给 behavior
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        behavior.setPeekHeight(root.measuredHeight)
        // 顶部对齐并横向居中
        val lp = parent.layoutParams as CoordinatorLayout.LayoutParams
        lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        parent.layoutParams = lp
    }

    private fun handleCloseClick(view: View) {
        // Allowing state loss lets a tap arriving after state was saved dismiss without throwing.
        dismissAllowingStateLoss()
    }

    private fun handleAgreeClick(view: View) {
        // Reporting happens before the caller's listener runs.
        if (reportAgree) {
            OneKeyWrapper.agreeAndLogin()
        }
        onAgreeListener?.invoke()
        dismissAllowingStateLoss()
    }

    fun setOnAgreeListener(listener: () -> Unit): PrivacyBottomFragment = apply {
        onAgreeListener = listener
    }

    fun setFinishActivityOnDismiss(finish: Boolean): PrivacyBottomFragment = apply {
        finishActivityOnDismiss = finish
        defaultFinishOnDismiss = finish
    }

    fun setForceCompatDialog(force: Boolean): PrivacyBottomFragment = apply {
        forceCompatDialog = force
    }

    fun setReportAgree(report: Boolean): PrivacyBottomFragment = apply {
        reportAgree = report
        defaultReportAgree = report
    }

    fun setUseLocalResources(useLocal: Boolean): PrivacyBottomFragment = apply {
        useLocalResources = useLocal
        defaultLocalResources = useLocal
    }

    fun setPolicyLinkFlag(flag: Boolean): PrivacyBottomFragment = apply {
        policyLinkFlag = flag
        defaultPolicyLinkFlag = flag
    }

    companion object {
        private var defaultFinishOnDismiss = false
        private var defaultReportAgree = false
        private var defaultPolicyLinkFlag = false
        private var defaultLocalResources = false

        /**
         * Clears all four defaults so options from an earlier dialog do not carry over; setters
         * called on the returned instance then set them again.
         */
        fun newInstance(): PrivacyBottomFragment {
            defaultFinishOnDismiss = false
            defaultReportAgree = false
            defaultPolicyLinkFlag = false
            defaultLocalResources = false
            return PrivacyBottomFragment()
        }
    }
}
