/*
 * Builds the one-key phone-binding screen configuration for the ShanYan SDK. Every size is read
 * from a dimension resource and turned into a dp integer. The vertical positions are then chained
 * from the title downward, with part of the chain shifted up when the screen is too short. Title,
 * subtitle, back, close and other-account views are created as custom views. One privacy toast is
 * shared between the builder and the click handlers, which cancel it. The close handler posts a
 * login-confirm event, and the other-account handler opens a separate binding activity with the
 * caller's credentials.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.pelnemex.account.AccountSdk
import com.pelnemex.account.api.CredentialApi
import com.pelnemex.account.base.AccountColorIds
import com.pelnemex.account.base.AccountDimens
import com.pelnemex.account.base.AccountDrawableIds
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.ui.widget.PrivacyToastView
import com.pelnemex.account.utils.LocaleResources
import com.pelnemex.common.dp2px
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.getScreenHeight
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

fun getBindingDefaultUIConfig(
    oauthId: String,
    userId: String,
    token: String,
    force: Boolean = false,
    showClose: Boolean = false
): ShanYanUIConfig {
    // Text comes from localeContext, while dimensions, colors and drawables are read from the
    // plain app context.
    val context = AccountSdk.getAppContext()
    val localeContext = LocaleResources.getChineseResources(context)
    // A forced bind always hides the close button, whatever showClose was passed. ivBack is added
    // in every case.
    val showClose = if (!force) showClose else false

    // These are dp integers. The builder receives them as they are, while the custom views convert
    // them with dp2px for their layout params.
    val margin1 = getDimensionSize(context, AccountDimens.account_dp_1)
    val margin4 = getDimensionSize(context, AccountDimens.account_dp_4)
    val margin5 = getDimensionSize(context, AccountDimens.account_dp_5)

    val margin6 = getDimensionSize(context, AccountDimens.account_dp_6)
    val margin8 = getDimensionSize(context, AccountDimens.account_dp_8)
    val margin10 = getDimensionSize(context, AccountDimens.account_dp_10)
    val margin12 = getDimensionSize(context, AccountDimens.account_dp_12)
    val margin15 = getDimensionSize(context, AccountDimens.account_dp_15)


    // This dp value is counted into the offset below as extra height the layout needs below the
    // 720dp block.
    val privacyEntrySize = 25


    //根据底部按钮获得偏移量去适配布局
    val offset = dp2px(getDimensionSize(context, AccountDimens.account_dp_720)) +
            dp2px(privacyEntrySize) - (getScreenHeight() - StatusBarUtil.getStatusBarHeight(context) - getNavigationBarHeight(context))

    // A negative offset means the screen has room to spare, so it is clamped to 0 and the layout
    // never shifts down. Example at density 3: 720dp is 2160px and 25dp is 75px, which makes
    // 2235px needed. A 2340px screen minus a 90px status bar and a 150px navigation bar leaves
    // 2100px. The offset is 135px, which converts to 45dp.
    val offsetInDp = if (offset > 0) {
        px2dp(offset)
    } else {
        0
    }

    //标题topMargin
    val titleTopMargin =
        getDimensionSize(context, AccountDimens.account_dp_92) + getDimensionSize(
            context,
            AccountDimens.account_dp_22
        )
    // The subtitle sits 36dp below the title's top and, like the title, ignores offsetInDp.
    val bindPhoneSubTitleTopMargin =
        titleTopMargin + getDimensionSize(context, AccountDimens.account_dp_36)
    // Only this margin subtracts offsetInDp, while the title and subtitle stay fixed. The slogan,
    // login button, other-account button and toast position all build on this value, so they
    // move up by the same amount.
    val phoneNumTopMargin =
        titleTopMargin - offsetInDp + getDimensionSize(context, AccountDimens.account_dp_136)

    val sloganTopMargin =
        phoneNumTopMargin + getDimensionSize(context, AccountDimens.account_dp_30)

    val loginBtnTopMargin =
        sloganTopMargin + getDimensionSize(context, AccountDimens.account_dp_44)

    val otherWeChatBtnTopMargin =
        loginBtnTopMargin + getDimensionSize(context, AccountDimens.account_dp_58)

    val toastTopMargin =
        otherWeChatBtnTopMargin + getDimensionSize(context, AccountDimens.account_dp_130)


    //隐私协议屏幕底部距离
    val privacyBottomMargin = getDimensionSize(context, AccountDimens.account_dp_80)
    // The selector drawable becomes the one-key button background through setLogBtnImgPath.
    val btnSelector = getDrawable2(context, AccountDrawableIds.account_btn_selector)
    // This width is shared by the title, the subtitle, the one-key button and the other-account
    // button, so their edges line up.
    val btnWidth = getDimensionSize(context, AccountDimens.account_dp_311)
    val btnHeight = getDimensionSize(context, AccountDimens.account_dp_46)
    //标题
    val headTextSize = getDimensionSize(context, AccountDimens.account_sp_26).toFloat()
    val headTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#FF2D2D33"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, headTextSize)
        text = localeContext.getString(StringIds.account_center_binding_phone)
        typeface = Typeface.DEFAULT_BOLD
    }
    // The title is capped at the button width and grows in height to fit its text.
    val headTextLayoutParams = RelativeLayout.LayoutParams(
        dp2px(btnWidth),
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    headTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    // The dp margin is converted to pixels here because RelativeLayout margins are in pixels.
    headTextLayoutParams.setMargins(0, dp2px(titleTopMargin), 0, 0)
    headTextView.layoutParams = headTextLayoutParams

    //副标题
    val bindPhoneSubtitleTextSize = getDimensionSize(context, AccountDimens.account_sp_12).toFloat()
    // With maxLines set to 2, longer subtitle text is cut off after the second line instead of
    // pushing into the phone number area.
    val tvBindPhoneSubtitle = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#FF8C8B99"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, bindPhoneSubtitleTextSize)
        maxLines = 2
        text = localeContext.getString(StringIds.account_binding_bindPhoneSubtitle)
    }
    val tvBindPhoneSubtitleLayoutParams = RelativeLayout.LayoutParams(
        dp2px(btnWidth),
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    tvBindPhoneSubtitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    tvBindPhoneSubtitleLayoutParams.setMargins(
        0, dp2px(bindPhoneSubTitleTopMargin), 0,
        0
    )
    tvBindPhoneSubtitle.layoutParams = tvBindPhoneSubtitleLayoutParams


    //返回
    val ivBack = ImageView(context).apply {
        // The padding keeps the icon small inside the 42 by 29 box, which widens the touch area.
        // FIT_XY stretches the image over the space left inside the padding.
        setImageResource(AccountDrawableIds.account_icon_back)
        setPadding(dp2px(margin15), dp2px(margin5), dp2px(margin15), dp2px(margin5))
        scaleType = ImageView.ScaleType.FIT_XY
    }
    val ivBackLayoutParams = RelativeLayout.LayoutParams(
        dp2px(getDimensionSize(context, AccountDimens.account_dp_42)),
        dp2px(getDimensionSize(context, AccountDimens.account_dp_29))
    )
    ivBackLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
    ivBackLayoutParams.setMargins(dp2px(margin8), dp2px(margin10), 0, 0)
    ivBack.layoutParams = ivBackLayoutParams

    //关闭按钮
    val ivClose = ImageView(context).apply {
        setImageResource(AccountDrawableIds.account_icon_close)
        setPadding(dp2px(margin5), dp2px(margin4), dp2px(margin5), dp2px(margin4))
    }
    val ivCloseLayoutParams = RelativeLayout.LayoutParams(
        dp2px(getDimensionSize(context, AccountDimens.account_dp_42)),
        dp2px(getDimensionSize(context, AccountDimens.account_dp_29))
    )
    // The close button mirrors the back button at the opposite top corner.
    ivCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
    ivCloseLayoutParams.setMargins(0, dp2px(margin10), dp2px(margin8), 0)
    ivClose.layoutParams = ivCloseLayoutParams
    // Visibility follows the effective showClose, so force also hides this button.
    ivClose.visibility = if (showClose) View.VISIBLE else View.GONE


    //其他账号
    val tvOtherText = TextView(context).apply {
        text = localeContext.getString(StringIds.account_center_bind_phone_other)
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#FF2D2D33"))
        setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            getDimensionSize(context, AccountDimens.account_sp_15).toFloat()
        )
        // The gray selector sets this button apart from the one-key button, which uses
        // btnSelector.
        setBackgroundResource(AccountDrawableIds.account_btn_gray_selector)
    }
    val tvOtherTextLayoutParams = RelativeLayout.LayoutParams(
        dp2px(btnWidth), dp2px(btnHeight)
    )
    tvOtherTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    tvOtherTextLayoutParams.setMargins(0, dp2px(otherWeChatBtnTopMargin), 0, 0)
    tvOtherText.layoutParams = tvOtherTextLayoutParams


    //获取Toast
    val getPrivacyToast: () -> Toast = {
        Toast(context).apply {
            // A PrivacyToastView replaces the default toast layout.
            val layout = PrivacyToastView(context)

            view = layout

            // The x offset is read in pixels straight from the resource. The y offset goes through
            // dp2px because toastTopMargin is in dp, so the toast tracks the shifted layout.
            setGravity(
                Gravity.TOP or Gravity.START,
                context.resources.getDimensionPixelSize(AccountDimens.account_dp_15),
                dp2px(toastTopMargin)
            )
            // The toast is built once but can be shown repeatedly, so this duration applies each
            // time it appears.
            duration = Toast.LENGTH_LONG
        }
    }


    // This single instance is passed to setPrivacyCustomToast and cancelled by the back, close and
    // other-account handlers. Cancelling it therefore hides whatever toast the SDK is currently
    // showing.
    val privacyToast: Toast = getPrivacyToast()




    // Custom views are added in the order back, close, title, subtitle and other-account. Only the
    // first three handlers that do something cancel the toast.
    return ShanYanUIConfig.Builder()
        .T1(true) // 设置同步导航栏状态
        .addCustomView(ivBack, true, false) { _, _ ->
            privacyToast.cancel()
        } // 添加自定义返回按钮
        .addCustomView(ivClose, true, false) { _, _ ->
            LiveEventBus.get()
                .with("account_confirm_login")
                .postValue(true)
            // The close handler posts true on the account_confirm_login channel before cancelling
            // the toast. The back handler only cancels the toast.
            privacyToast.cancel()
        }
        .setBackPressedAvailable(true) // 设置物理返回键是否可用
        .setLogoHidden(true) // 隐藏logo
        // 添加标题与副标题控件
        .addCustomView(headTextView, false, false) { _, _ ->

        }
        .addCustomView(tvBindPhoneSubtitle, false, false) { _, _ ->

        }
        .setNumFieldOffsetY(phoneNumTopMargin) // 设置号码栏上边界相对于导航的距离
        .setNumberSize(getDimensionSize(context, AccountDimens.account_sp_20)) // 设置掩码号码的字体大小
        .setNumberBold(true) // 设置掩码号码是否加粗
        .setNumberColor(Color.parseColor("#FF2D2D33")) // 设置掩码号码的字体颜色
        .setSloganOffsetY(sloganTopMargin) // 设置slogan 上边界距离导航栏的距离
        .setSloganHidden(false) // 设置是否隐藏slogan
        .setSloganTextSize(getDimensionSize(context, AccountDimens.account_sp_12)) // 设置slogan的文字大小
        .setSloganTextColor(Color.parseColor("#FF8C8B99")) // 设置slogan的字体颜色
        .setLogBtnOffsetY(loginBtnTopMargin) // 设置登录按钮 上边界距离导航栏的距离，默认居中
        .setLogBtnTextSize(getDimensionSize(context, AccountDimens.account_sp_15)) // 设置一键登录按钮的文字大小
        .setLogBtnText(localeContext.getString(StringIds.account_center_bind_phone_onekey)) // 设置一键登录按钮的文字
        .setLogBtnWidth(btnWidth) // 设置一键登录按钮的宽度
        .setLogBtnTextColor(Color.WHITE) // 设置一键登录按钮的字体颜色
        .setLogBtnHeight(btnHeight) // 设置一键登录按钮的高度
        .setLogBtnImgPath(btnSelector) // 设置一键登录按钮的背景
        .addCustomView(tvOtherText, false, false) { _, _ ->
            privacyToast.cancel()
            // The intent names its target by a class-name string in this app's package, so the
            // compiler does not check that the class exists.
            val intent = Intent().apply {
                component =
                    ComponentName(context.packageName, "com.dratalor.accountui.ui.activity.AccountBinderActivity")
                // The oauth id, user id, token and force flag are forwarded unchanged from this
                // function's arguments. The scene is fixed to the binding scene.
                putExtra("extra_oauth_id", oauthId)
                putExtra("extra_user_id", userId)
                putExtra("extra_token", token)
                putExtra("extra_force", force)
                putExtra("extra_scene", CredentialApi.Scene.SCENE_BIND)
                putExtra("extra_from", false)
            }
            // The click only starts the activity. It does not close the one-key screen itself.
            safeStartActivity(context, intent);
        }
        .setCheckBoxHidden(false) // 设置是否隐藏复选框
        .setCheckBoxMargin(margin6, margin6, margin1, margin6) // 设置复选框的外边距
        .setCheckBoxWH(margin12, margin12) // 设置复选框的宽高
        .G2(0, margin6) // 设置条款布局相对于底部的偏移
        .setUncheckedImgPath(getDrawable2(context, AccountDrawableIds.account__checkbox_unselect)) // 设置未选中时的背景
        .setCheckedImgPath(getDrawable2(context, AccountDrawableIds.account__checkbox_selected)) // 设置选中时的背景
        .setPrivacyOffsetBottomY(privacyBottomMargin) // 设置隐私协议栏底部距离底边间距
        .setPrivacyGravityHorizontalCenter(true) // 设置隐私条款是否居中，true:居中
        .v2(getDimensionSize(context, AccountDimens.account_dp_25)) // 设置隐私的高度
        .setPrivacyState(false) // 设置复选框默认选中状态
        .X1(true)
        .setPrivacyCustomToast(privacyToast)
        .q2(true) // 设置隐私toast在默认状态下是否显示
        .setPrivacyTextSize(getDimensionSize(context, AccountDimens.account_sp_10)) // 设置协议文字的大小
        .setAppPrivacyColor(
            Color.parseColor("#FF8C8B99"), getColor2(context, AccountColorIds.account_text_color_privacy)
        ) // 设置协议文字未点击的颜色，协议文字点击后的颜色
        .x2(false) // 设置是否调用isChecked方法才能设置隐私条款的显示与否,true：需要调用isChecked,false：不需要调用isChecked
        // 设置授权协议的顶部，尾部，分隔符
        .setPrivacyText(
            localeContext.getString(
                StringIds.account_agree_and_read
            ), "","","","").build()

}

/**
 * The resource is read as pixels and converted back to dp, so callers always get dp integers. For
 * example, at density 3 a 15dp resource reads as 45px and returns 15. Any rounding comes from
 * px2dp.
 */
private fun getDimensionSize(context: Context, id: Int): Int {
    return px2dp(
        context.resources.getDimensionPixelSize(
            id
        )
    )
}

/**
 * Passing a null theme resolves the color from the resources alone, without theme attributes.
 */
private fun getColor2(context: Context, id: Int): Int {
    return context.resources.getColor(
        id, null
    )
}

/**
 * Passing a null theme loads the drawable without applying any theme. Each call returns a drawable
 * that is passed straight to the builder.
 */
private fun getDrawable2(context: Context, id: Int): Drawable {
    return context.resources.getDrawable(
        id, null
    )
}
