/*
 * Builds the ShanYanUIConfig for the one-key phone-number login page. getDefaultUIConfig reads
 * dimension resources as dp and chains each widget's vertical offset from the one above it. When
 * the content is taller than the visible screen, it shifts the lower block up, and it scales the
 * logo to fit its box. It also creates custom views (title, back button, other-login button,
 * last-login tip) and one Toast for the privacy prompt, which the builder's click handlers capture
 * so they can cancel it. Private helpers convert resources, and getNavigationBarHeight reads the
 * system navigation bar dimension.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.base.R as AccountR
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.ui.widget.LastTimeTipView
import com.pelnemex.account.ui.widget.PrivacyToastView
import com.pelnemex.account.ui.widget.TextViewAlign
import com.pelnemex.account.utils.LocaleResources
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.dp2px
import com.pelnemex.common.getScreenHeight
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.dratalor.accountui.AccountUiConfig

/**
 * Passes a null theme to Resources.getColor, so theme attributes in the color resource are not
 * resolved.
 */
private fun getColor2(context: Context, @ColorRes colorId: Int): Int {
    return context.resources.getColor(colorId, null)
}



/**
 * Builds a new config on every call. mCheckboxDefaultChecked becomes the initial privacy checkbox
 * state. mOtherPhoneLogin switches the other-login text, forces back navigation on, limits the
 * last-login tip to password or code logins, and adds extras to the host intent.
 */
fun getDefaultUIConfig(mCheckboxDefaultChecked: Boolean = false,mOtherPhoneLogin : Boolean = false): ShanYanUIConfig {
    val context = AccountSdk.getAppContext()
    val smsLoginBtnBgResId = AccountR.drawable.account_btn_selector
    // Extra dp added to the main content height when measuring how far the page overflows the
    // screen.
    val privacyEntrySize = 25

    // All text below is read from this resources object rather than context.resources; the !!
    // throws if AccountSdk has no app context yet.
    val resources = LocaleResources.getChineseResources(context!!)

    // The other-phone flow always allows going back; otherwise AccountSdk's isAutoRefresh decides.
    // The same flag drives the back button and the back key, so they always agree.
    val needBack =
        if (mOtherPhoneLogin){
            true
        }else{
            AccountSdk.getInstance().isAutoRefresh();
        }


    // 通用尺寸
    val account__dp_1 = getDimensionSize(context, AccountR.dimen.account_dp_1)
    // getDimensionSize returns dp, because the builder setters and the offsets below work in dp;
    // dp2px converts back wherever View LayoutParams need pixels.
    val account__dp_5 = getDimensionSize(context, AccountR.dimen.account_dp_5)
    val account__dp_6 = getDimensionSize(context, AccountR.dimen.account_dp_6)

    val account__dp_8 = getDimensionSize(context, AccountR.dimen.account_dp_8)
    val account__dp_10 = getDimensionSize(context, AccountR.dimen.account_dp_10)
    val account__dp_12 = getDimensionSize(context, AccountR.dimen.account_dp_12)
    val account__dp_15 = getDimensionSize(context, AccountR.dimen.account_dp_15)

    val account__dp_720 = getDimensionSize(context, AccountR.dimen.account_dp_720)


    //登录框内容超出可用屏幕高度的部分，超出时整体上移
    val phoneDialogContentHeight = dp2px(account__dp_720) + dp2px(privacyEntrySize)
    // statusBarHeight and navigationBarHeight are both in pixels, like getScreenHeight, so they
    // can be subtracted directly.
    val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
    val navigationBarHeight = getNavigationBarHeight(context)
    val screenFullHeight = getScreenHeight()-statusBarHeight-navigationBarHeight
    // Overflow in pixels: content height minus available height. A negative value means everything
    // fits.
    var buttomDistance = phoneDialogContentHeight - screenFullHeight
    // Clamped to 0 when the content fits, otherwise converted to dp. For example, 1600px of
    // content against 1500px available at density 2 gives 100px, which becomes 50dp; the number
    // field and everything below it then move up 50dp.
    buttomDistance = if(buttomDistance>0)  px2dp(buttomDistance) else 0 //dp

    //各控件在y轴的位置（dp）
    val titleTopSize = getDimensionSize(context, AccountR.dimen.account_dp_22)
    // Each top is its own dimen plus the top of the element above it. Changing one dimen therefore
    // moves every later element.
    val logoTop = getDimensionSize(context, AccountR.dimen.account_dp_92) + titleTopSize
    val titleTop = getDimensionSize(context, AccountR.dimen.account_dp_74) + logoTop
    // Only this step subtracts the overflow, so the logo and title keep their place while the
    // number field and everything chained from it rise.
    val numberTop = getDimensionSize(context, AccountR.dimen.account_dp_277) + (logoTop - buttomDistance)
    val sloganTop = getDimensionSize(context, AccountR.dimen.account_dp_30) + numberTop
    val loginTop = getDimensionSize(context, AccountR.dimen.account_dp_44) + sloganTop
    // The last-login tip sits above the one-key button or above the other-login button; these two
    // tops give those positions.
    val quickLoginTipTop = loginTop - getDimensionSize(context, AccountR.dimen.account_dp_33)
    val otherLoginTop = loginTop + getDimensionSize(context, AccountR.dimen.account_dp_58)
    val otherLoginTipTop = otherLoginTop - getDimensionSize(context, AccountR.dimen.account_dp_18)
    val privacyTop = otherLoginTop + getDimensionSize(context, AccountR.dimen.account_dp_162)
    val toastTop = otherLoginTop + getDimensionSize(context, AccountR.dimen.account_dp_130)
    getDimensionSize(context, AccountR.dimen.account_dp_80)
    getDimensionSize(context, AccountR.dimen.account_dp_112)

    //登录框：一键登录
    val loginBackGroundDrawable : Drawable = getDrawable2(context, smsLoginBtnBgResId)
    val loginWidth = getDimensionSize(context, AccountR.dimen.account_dp_311)
    val loginHeight = getDimensionSize(context, AccountR.dimen.account_dp_46)

    //logo：未配置时使用应用图标，按宽高比缩放到logo区域内
    val logoResId = AccountUiConfig.getLogoResId()
    val appLogoDrawable = if (logoResId == 0) {
        getDrawable2(context, context.applicationInfo.icon)
    } else {
        getDrawable2(context, logoResId)
    }
    // Width-to-height ratio. A non-positive intrinsic height, as some drawables report, falls back
    // to 1 to avoid dividing by zero.
    val logoRatio = if (appLogoDrawable.intrinsicHeight > 0) {
        appLogoDrawable.intrinsicWidth * 1.0F / appLogoDrawable.intrinsicHeight
    } else {
        1.0F
    }
    var logoWidth = getDimensionSize(context, AccountR.dimen.account_dp_159)
    var logoHeight = getDimensionSize(context, AccountR.dimen.account_dp_60)
    val maxLogoWidth = logoWidth.toFloat()
    val maxLogoHeight = logoHeight.toFloat()
    val logoOffsetY: Int
    // Fits the logo inside the box from account_dp_159 by account_dp_60. A wider logo keeps the
    // full width, shrinks in height and is centred vertically by logoOffsetY. For example, ratio 4
    // gives a height of 159/4=39 and an offset of (60-39)/2=10. A narrower logo, such as ratio 1,
    // keeps height 60, narrows to width 60 and needs no offset.
    if (logoRatio > 1.0F * maxLogoWidth / maxLogoHeight) {
        val scaledHeight = (maxLogoWidth / logoRatio).toInt()
        logoOffsetY = (logoHeight - scaledHeight) / 2
        logoHeight = scaledHeight
    } else {
        logoWidth = (maxLogoHeight * logoRatio).toInt()
        logoOffsetY = 0
    }

    /************title************/
    val titleTextSizeSp = getDimensionSize(context, AccountR.dimen.account_sp_14).toFloat()
    // The title text is the string resource whose id is AccountSdk's channel. A channel of 0 hides
    // the title and counts its width as 0.
    val title = TextViewAlign(context).apply {
        gravity=Gravity.CENTER
        setTextColor(Color.parseColor(""))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp)
       val channel = AccountSdk.getInstance().channel
        val textWidth =  if (channel!=0){
            text = resources.getString(channel)
            val paint = TextPaint()
            // The text is measured with the size converted as dp, so the result is in pixels and
            // comparable with dp2px(logoWidth).
            paint.textSize = dp2px(titleTextSizeSp).toFloat()
            paint.measureText(text as String)
        }else{
            visibility = View.GONE
            0F
        }

        //文字宽于logo时不再两端对齐，改用按钮宽度
        val finalWidth = if (textWidth>dp2px(logoWidth)){
            setTextJustifyAlign(false)
            dp2px(loginWidth)
        }else{
            setTextJustifyAlign(true)
            dp2px(logoWidth)
        }
        val rllParams = RelativeLayout.LayoutParams(
            finalWidth,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rllParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Subtracting logoOffsetY keeps the title at a fixed distance below the drawn logo. A
        // scaled logo ends offset dp above its box bottom (10dp in the example above), so the
        // title moves up by the same amount.
        rllParams.setMargins(
            0,
            dp2px(titleTop) - dp2px(logoOffsetY) ,
            0,
            0
        )
        layoutParams = rllParams
    }

    /************设置弹窗界面返回布局**********/
    val backImage = ImageView(context).apply {
        setImageResource(AccountR.drawable.account_icon_back)
        // Padding enlarges the touch area around the back icon without enlarging the icon itself.
        setPadding(
            dp2px(account__dp_15),
            dp2px(account__dp_5),
            dp2px(account__dp_15),
            dp2px(account__dp_5)
        )
        scaleType = ImageView.ScaleType.FIT_XY
        val rllParams = RelativeLayout.LayoutParams(
            dp2px(getDimensionSize(context, AccountR.dimen.account_dp_42)),
            dp2px(getDimensionSize(context, AccountR.dimen.account_dp_29))
        )
        rllParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        rllParams.setMargins(
            dp2px(account__dp_8),
            dp2px(account__dp_10),
            0,
            0
        )
        layoutParams = rllParams
        visibility = if (needBack) View.VISIBLE else View.GONE
    }


    //登录框：其他方式登录
    val otherLoginTextSize = getDimensionSize(context, AccountR.dimen.account_sp_15).toFloat()
    val otherLoginText = if (mOtherPhoneLogin) {
        resources.getString(AccountR.string.account_login_other_phone)
    } else {
        resources.getString(AccountR.string.account_other_login)
    }
    val otherLoginView = TextView(context).apply {
        text = otherLoginText
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor(""));  //设置字体颜色
        setTextSize(TypedValue.COMPLEX_UNIT_SP, otherLoginTextSize)
        setBackgroundResource(AccountR.drawable.account_btn_gray_selector)
        val rllParams = RelativeLayout.LayoutParams(
            dp2px(loginWidth),
            dp2px(loginHeight)
        )
        rllParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        rllParams.setMargins(
            0,
            dp2px(otherLoginTop),
            0,
            0
        )
        layoutParams = rllParams

    }
    //普通标签：最近一次登录的登录方式
    var lastTimeText = resources.getString(AccountR.string.account_login_last_time)
    val lastTimeTip = LastTimeTipView(context).apply {
        setLastTimeText(lastTimeText)
        val rllParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rllParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Only the first matching case applies. Normal mode shows the tip above the one-key button
        // after a quick login, or above the other-login button after an authorized login.
        // Other-phone mode shows it only after a password or code login, above the other-login
        // button.
        if (!mOtherPhoneLogin && LastLoginMethodStore.isQuickLogin()) { // 最近登录方式是快速登录
            rllParams.setMargins(
                0,
                dp2px(quickLoginTipTop),
                0,
                0
            )
            visibility = View.VISIBLE
        } else if (!mOtherPhoneLogin && LastLoginMethodStore.isMethodAuthorized()) { // 最近登录方式是授权登录
            rllParams.setMargins(
                0,
                dp2px(otherLoginTipTop),
                0,
                0
            )
            visibility = View.VISIBLE
        } else if (mOtherPhoneLogin && LastLoginMethodStore.isPasswordOrCodeLogin()) { // 最近登录方式是短信登录或邮箱登录
            rllParams.setMargins(
                0,
                dp2px(otherLoginTipTop),
                0,
                0
            )
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        layoutParams = rllParams
    }


    // A single Toast with a PrivacyToastView, passed to the builder as the custom privacy toast.
    // The back and other-login handlers cancel it so it does not outlive the page.
    val privacyDialog = Toast(context)
    val privacyToastView = PrivacyToastView(context)
    privacyDialog.view = privacyToastView
    // Toast.setGravity takes pixels: x is read directly as a pixel size, and y converts toastTop
    // from dp.
    privacyDialog.setGravity(Gravity.START or Gravity.TOP, context.resources.getDimensionPixelSize(AccountR.dimen.account_dp_15), dp2px(toastTop))
    privacyDialog.duration = Toast.LENGTH_LONG

    //修改界面展示
    return ShanYanUIConfig.Builder()
        .T1(true)
        .addCustomView(backImage, true, false) { _, _ ->

                LoginStateEventBus.postEvent(AccountEvent.AuthResultEvent(false, ""))
                privacyDialog.cancel()

        }.setBackPressedAvailable(needBack)

        .setLogoOffsetY(
            logoTop + logoOffsetY
        ).setLogoImgPath(
            appLogoDrawable
        ).setLogoWidth(
            logoWidth
        ).setLogoHeight(
            logoHeight
        )

        .addCustomView(title, false, false) { _, _ -> }
        .setNumFieldOffsetY(numberTop)
        .setNumberSize(
            getDimensionSize(context, AccountR.dimen.account_sp_20)
        )
        .setNumberBold(true)
        .setNumberColor(
            Color.parseColor("")
        )
        .setSloganOffsetY(sloganTop)

        .setSloganHidden(false)
        .setSloganTextSize(getDimensionSize(context, AccountR.dimen.account_sp_12))
        .setSloganTextColor(Color.parseColor(""))
        //一键登录
        .setLogBtnOffsetY(
            loginTop
        )
        .setLogBtnTextSize(
            //一键登录字体大小
            getDimensionSize(context, AccountR.dimen.account_sp_15)
        )
        .setLogBtnText(
            //一键登录文字
            resources.getString(AccountR.string.account_one_key_login_text)
        )
        .setLogBtnWidth(
            //一键登录按钮宽度
            loginWidth
        )
        .setLogBtnTextColor(
            Color.WHITE
        )
        .setLogBtnHeight(
            loginHeight
        )
        .setLogBtnImgPath(
            //一键登录背景
            loginBackGroundDrawable
        )

        .addCustomView(lastTimeTip, false, false) { _, _ -> }
        .addCustomView(otherLoginView, false, false) { ctx, _ ->
            privacyDialog.cancel()

            // Opens AccountHostActivity by explicit component name in the caller's package, so
            // this class name must match a declared activity.
            val intent = Intent()
            intent.component = ComponentName(
                ctx.packageName,
                "com.dratalor.accountui.ui.activity.AccountHostActivity"
            )
            // In other-phone mode these extras tell the host activity which step to show; in
            // normal mode the intent carries no extras.
            if (mOtherPhoneLogin){
                intent.putExtra("extra_method","extra_privacy_affirm")
                intent.putExtra("extra_other_phone_login", true)
            }
            ctx.safeStartActivity(intent)


        }
        .setCheckBoxHidden(false)
        .setCheckBoxMargin(account__dp_6, account__dp_6, account__dp_1, account__dp_6)
        .setCheckBoxWH(account__dp_12, account__dp_12)
        .G2(0, account__dp_6)
        .setUncheckedImgPath(getDrawable2(context, AccountR.drawable.account__checkbox_unselect))
        .setCheckedImgPath(getDrawable2(context, AccountR.drawable.account__checkbox_selected))
        .setPrivacyOffsetY(privacyTop)
        .u2(true)
        .setPrivacyGravityHorizontalCenter(false)
        .v2(getDimensionSize(context, AccountR.dimen.account_dp_25))
        .setPrivacyState(mCheckboxDefaultChecked)
         .X1(true)
        .setPrivacyCustomToast(privacyDialog)
        .q2(true)
        .setPrivacyTextSize(getDimensionSize(context, AccountR.dimen.account_sp_10))
        .setAppPrivacyColor(
            Color.parseColor(""),
            getColor2(context, AccountR.color.account_text_color_privacy)
        )
        .setAppPrivacyOne(
            resources.getString(AccountR.string.account_service_terms),
            PolicyLinkHelper.getTermsUrl()
        )
        .setAppPrivacyTwo(
            resources.getString(AccountR.string.account_privacy_policy),
            PolicyLinkHelper.getPrivacyUrl()
        )
        .x2(false)
        .setPrivacyText(
            resources.getString(AccountR.string.account_agree_and_read),
            "",
            resources.getString(AccountR.string.account_privacy_and),
            "", ""
        )
        .build()
}
/**
 * getDimensionPixelSize rounds to whole pixels before px2dp converts back, so the dp value can
 * differ slightly from the resource.
 */
private fun getDimensionSize(context: Context, @DimenRes dimenId: Int): Int{
    return px2dp(context.resources.getDimensionPixelSize(dimenId))
}

/**
 * The !! turns a null result from getDrawable into a NullPointerException.
 */
private fun getDrawable2(context: Context, @DrawableRes drawableId: Int): Drawable{
    return context.resources.getDrawable(drawableId, null)!!
}
/**
 * Looks up the framework dimen by name. A missing name makes getIdentifier return 0, and the
 * lookup then throws; the exception is caught and the height stays 0.
 */
fun getNavigationBarHeight(context: Context): Int {
    var result = 0
    try {
        result =
            context.resources.getDimensionPixelSize(context.resources.getIdentifier("navigation_bar_height", "dimen", "android"))
    }catch (e: Exception){
        e.printStackTrace()
    }

    return result
}
