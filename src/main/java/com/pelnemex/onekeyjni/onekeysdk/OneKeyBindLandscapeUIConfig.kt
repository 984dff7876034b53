/*
 * Builds the ShanYanUIConfig for the landscape one-key phone-binding screen. Sizes come from
 * dimension resources converted to dp by getDimensionSize. The vertical positions of the title,
 * subtitle, number, slogan, buttons and toast are chained from one another. On short screens, the
 * number row and everything below it are pulled up by the overflow that getParentHeight computes.
 * Back, close, title, subtitle and an alternate-binding button, plus a privacy toast, are created
 * in code and handed to the builder with their click handlers. The alternate button opens a
 * binding activity by component name and passes on the caller's ids, token and force flag.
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
import android.view.ViewGroup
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
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.dp2px
import com.pelnemex.common.getScreenHeight
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

fun getBindingLandscapeDefaultUIConfig(
    oauthId: String, userId: String, token: String, force: Boolean = false, showClose: Boolean = false
): ShanYanUIConfig {
    // The context from AccountSdk is force-unwrapped, so this must only be called once AccountSdk
    // returns a non-null context; all strings below are read from local.
    val context = AccountSdk.getAppContext()
    val local = LocaleResources.getChineseResources(context!!)
    // The close button shows only when showClose is requested and binding is not forced; for
    // example, force = true hides it even when showClose = true.
    val show = showClose && !force

    // Every size here is in dp: getDimensionSize reads the resource in pixels and converts it
    // back, and dp2px is applied again only where a View needs pixels.
    val defaultHeight = getDimensionSize(context, AccountDimens.account_land_dp_1)
    val defaultMargin = getDimensionSize(context, AccountDimens.account_land_dp_4)
    val defaultShortMargin = getDimensionSize(context, AccountDimens.account_land_dp_5)
    val defaultMiniMargin = getDimensionSize(context, AccountDimens.account_land_dp_6)
    val defaultMarginLeft = getDimensionSize(context, AccountDimens.account_land_dp_8)
    val defaultMarginTop = getDimensionSize(context, AccountDimens.account_land_dp_10)
    val defaultIconSize = getDimensionSize(context, AccountDimens.account_land_dp_12)
    val defaultOffset = getDimensionSize(context, AccountDimens.account_land_dp_15)
    val defaultWidth = getDimensionSize(context, AccountDimens.account_land_dp_311)
    val defaultHeightShortMargin = getDimensionSize(context, AccountDimens.account_land_dp_22)
    val defaultHeightMiddleMargin = getDimensionSize(context, AccountDimens.account_land_dp_36)
    val defaultHeightNormalOffset = getDimensionSize(context, AccountDimens.account_land_dp_30)
    val defaultHeightOffset = getDimensionSize(context, AccountDimens.account_land_dp_44)
    val defaultHeightBottomOffset = getDimensionSize(context, AccountDimens.account_land_dp_58)
    val defaultHeightLogoOffset = getDimensionSize(context, AccountDimens.account_land_dp_92)
    val defaultHeightLogoNormalOffset = getDimensionSize(context, AccountDimens.account_land_dp_136)
    val defaultHeightToastOffset = getDimensionSize(context, AccountDimens.account_land_dp_130)
    val defaultPrivacyBottomOffset = getDimensionSize(context, AccountDimens.account_land_dp_80)
    val defaultClickBtn = getDrawable2(context, AccountDrawableIds.account_btn_land_selector)
    // Shared by the one-key button and the alternate button, so both have the same height.
    val defaultButtonHeight = getDimensionSize(context, AccountDimens.account_land_dp_46)

    // 内容超出可用屏幕高度的部分(dp)，没有超出时为0
    fun getParentHeight(): Int {
        // Height the layout needs, in px: the dp_720 dimension plus 25 dp. It is compared with the
        // screen height minus the status bar and navigation bar.
        val normalHeight = dp2px(getDimensionSize(context, AccountDimens.account_land_dp_720)) + dp2px(25)
        val statusHeight = StatusBarUtil.getStatusBarHeight(context)
        val bottomHeight = getNavigationBarHeight(context)
        val top = getScreenHeight() - statusHeight - bottomHeight
        val offset = normalHeight - top
        // Example: a need of 800 px against 700 px of usable height gives an offset of 100 px,
        // returned as its dp value; a taller screen returns 0 and leaves the positions unchanged.
        return if (offset > 0) {
            px2dp(offset)
        } else {
            0
        }
    }

    // 各控件距顶部的纵向位置(dp)
    val titleTop = defaultHeightShortMargin + defaultHeightLogoOffset
    val subtitleTop = defaultHeightMiddleMargin + titleTop
    // Only the number row subtracts the overflow, so the title and subtitle keep their place while
    // the number, slogan, buttons and toast all shift up together on short screens.
    val numberTop = titleTop - getParentHeight() + defaultHeightLogoNormalOffset
    val sloganTop = defaultHeightNormalOffset + numberTop
    val loginBtnTop = defaultHeightOffset + sloganTop
    val otherBtnTop = defaultHeightBottomOffset + loginBtnTop
    val toastTop = otherBtnTop + defaultHeightToastOffset

    //==============================================标题区域==============================================//
    val defaultTextSize = getDimensionSize(context, AccountDimens.account_land_sp_26)
    val mTitleText = TextView(context)
    mTitleText.gravity = Gravity.CENTER
    mTitleText.setTextColor(Color.parseColor("#2D2D33"))
    // Text sizes go through the same pixel-to-dp conversion and are then applied in SP units.
    mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize.toFloat())
    mTitleText.text = local.getString(StringIds.account_center_binding_phone)
    mTitleText.typeface = Typeface.DEFAULT_BOLD
    // The width equals the one-key button width, so the text column lines up with it; horizontal
    // centring plus a top margin places the view.
    val mLayoutParams5 = RelativeLayout.LayoutParams(dp2px(defaultWidth), ViewGroup.LayoutParams.WRAP_CONTENT)

    mLayoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL)
    mLayoutParams5.setMargins(
        0,
        dp2px(titleTop),
        0,
        0
    )
    mTitleText.layoutParams = mLayoutParams5

    // 副标题
    val mSubtitleText = TextView(context)

    val defaultTextSize2 = getDimensionSize(context, AccountDimens.account_land_sp_12)
    mSubtitleText.gravity = Gravity.CENTER
    mSubtitleText.setTextColor(Color.parseColor("#8C8B99"))
    mSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize2.toFloat())
    // Limited to two lines, so a longer subtitle cannot grow down toward the number row.
    mSubtitleText.maxLines = 2
    mSubtitleText.text = local.getString(StringIds.account_binding_bindPhoneSubtitle)
    val mLayoutParams6 = RelativeLayout.LayoutParams(dp2px(defaultWidth), ViewGroup.LayoutParams.WRAP_CONTENT)

    mLayoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL)
    mLayoutParams6.setMargins(
        0,
        dp2px(subtitleTop),
        0,
        0
    )
    mSubtitleText.layoutParams = mLayoutParams6

    // 返回按钮
    val mBackBtn = ImageView(context)
    mBackBtn.setImageResource(AccountDrawableIds.account_icon_back)
    // Padding shrinks the drawn icon inside the fixed 42 by 29 box while the whole box stays
    // tappable.
    mBackBtn.setPadding(dp2px(defaultOffset), dp2px(defaultShortMargin), dp2px(defaultOffset), dp2px(defaultShortMargin)) //内边距
    mBackBtn.scaleType = ImageView.ScaleType.FIT_XY
    val mLayoutParams7 = RelativeLayout.LayoutParams(
        dp2px(getDimensionSize(context, AccountDimens.account_land_dp_42)), dp2px(getDimensionSize(context, AccountDimens.account_land_dp_29))
    )

    mLayoutParams7.addRule(RelativeLayout.ALIGN_PARENT_START)
    mLayoutParams7.setMargins(dp2px(defaultMarginLeft), dp2px(defaultMarginTop), 0, 0)//(左，上，右，下)
    mBackBtn.layoutParams = mLayoutParams7
    //close
    val mCloseBtn = ImageView(context)
    mCloseBtn.setImageResource(AccountDrawableIds.account_icon_close)
    mCloseBtn.setPadding(
        dp2px(defaultShortMargin),
        dp2px(defaultMargin),         //内边距
        dp2px(defaultShortMargin),
        dp2px(defaultMargin)
    )
    val mLayoutParams8 = RelativeLayout.LayoutParams(
        dp2px(getDimensionSize(context, AccountDimens.account_land_dp_42)), dp2px(getDimensionSize(context, AccountDimens.account_land_dp_29))
    )

    mLayoutParams8.addRule(RelativeLayout.ALIGN_PARENT_END)
    // Mirrors the back button: same box size and top margin, aligned to the end edge with the same
    // side margin.
    mLayoutParams8.setMargins(0, dp2px(defaultMarginTop), dp2px(defaultMarginLeft), 0)//(左，上，右，下)
    mCloseBtn.layoutParams = mLayoutParams8
    if (show) {
        mCloseBtn.visibility = View.VISIBLE
    } else {
        mCloseBtn.visibility = View.GONE
    }


    //====================================other=================================================//
    val mOtherLoginText = TextView(context)
    mOtherLoginText.text = local.getString(StringIds.account_center_bind_phone_other)
    mOtherLoginText.gravity = Gravity.CENTER
    mOtherLoginText.setTextColor(Color.parseColor("#2D2D33"))
    mOtherLoginText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSize(context, AccountDimens.account_land_sp_15).toFloat())
    mOtherLoginText.setBackgroundResource(AccountDrawableIds.account_btn_gray_land_selector)
    // Same width and height as the one-key button above it, so the two buttons line up.
    val mLayoutParams9 = RelativeLayout.LayoutParams(dp2px(defaultWidth), dp2px(defaultButtonHeight))
    mLayoutParams9.addRule(RelativeLayout.CENTER_HORIZONTAL)
    mLayoutParams9.setMargins(
        0,
        dp2px(otherBtnTop),
        0,
        0
    )
    mOtherLoginText.layoutParams = mLayoutParams9

    //Toast
    val mShanyanToast = Toast(context)
    val mToastView = PrivacyToastView(context)//隐私toast提示
    mShanyanToast.view = mToastView
    // Both offsets end up in pixels: x reads the dimension's raw pixel size, while y converts the
    // dp position toastTop with dp2px.
    mShanyanToast.setGravity(
        Gravity.START or Gravity.TOP,
        context.resources.getDimensionPixelSize(AccountDimens.account_land_dp_15),
        dp2px(toastTop)
    )
    mShanyanToast.duration = Toast.LENGTH_LONG


////////////////////////////////////建造者////////////////////////
    return ShanYanUIConfig.Builder()
        .T1(true)
        .addCustomView(mBackBtn, true, false) { _, _ ->
            mShanyanToast.cancel() //横屏-取消返回事件
        }.addCustomView(mCloseBtn, true, false) { _, _ ->
            LiveEventBus.get().with("account_confirm_login").postValue(true)
            mShanyanToast.cancel() //横屏-关闭事件
        }
        .setBackPressedAvailable(true)
        .setLogoHidden(true)
        .addCustomView(mTitleText, false, false, { _, _ -> //设置自定义view
        }).addCustomView(mSubtitleText, false, false, { _, _ -> //设置自定义view

        })
        .setNumFieldOffsetY(numberTop)
        .setNumberSize(
            getDimensionSize(context, AccountDimens.account_land_sp_20)
        ).setNumberBold(true)
        .setNumberColor(Color.parseColor("#2D2D33"))
        .setSloganOffsetY(sloganTop)
        .setSloganHidden(false)
        .setSloganTextSize(
            getDimensionSize(context, AccountDimens.account_land_sp_12)
        )
        .setSloganTextColor(Color.parseColor("#8C8B99"))
        .setLogBtnOffsetY(loginBtnTop)
        .setLogBtnTextSize(
            getDimensionSize(context, AccountDimens.account_land_sp_15)
        )
        .setLogBtnText(local.getString(StringIds.account_center_bind_phone_onekey))
        .setLogBtnWidth(
            defaultWidth
        )
        .setLogBtnTextColor(Color.WHITE)
        .setLogBtnHeight(defaultButtonHeight)
        .setLogBtnImgPath(defaultClickBtn)
        .addCustomView(mOtherLoginText, false, false, { _, _ ->
            mShanyanToast.cancel()
            // An explicit component in this package is targeted by class name, so renaming or
            // moving that activity breaks this launch without a compile error.
            val intent = Intent()
            intent.component =
                ComponentName(context.packageName, "com.dratalor.accountui.ui.activity.AccountBinderActivity")
            // The extras pass on the oauth id, user id, token and force flag given to this
            // function unchanged, together with the binding scene.
            intent.putExtra("extra_oauth_id", oauthId)
            intent.putExtra("extra_user_id", userId)
            intent.putExtra("extra_token", token)
            intent.putExtra("extra_force", force)
            intent.putExtra("extra_scene", CredentialApi.Scene.SCENE_BIND)
            intent.putExtra("extra_from", false)
            safeStartActivity(context, intent)
        })
        // 隐私条款相关设置
        .setCheckBoxHidden(false).setCheckBoxMargin(
            defaultMiniMargin,
            defaultMiniMargin,
            defaultHeight,
            defaultMiniMargin
        ).setCheckBoxWH(
            defaultIconSize,
            defaultIconSize
        )
            .G2(0, defaultMiniMargin)
            .setUncheckedImgPath(
                getDrawable2(
                    context,
                    AccountDrawableIds.account__checkbox_unselect
                )
            )
            .setCheckedImgPath(getDrawable2(context, AccountDrawableIds.account__checkbox_selected))
            .setPrivacyOffsetBottomY(defaultPrivacyBottomOffset)
            .setPrivacyGravityHorizontalCenter(true)
            .v2(getDimensionSize(context, AccountDimens.account_land_dp_25))
            .setPrivacyState(false).X1(true)
            .setPrivacyCustomToast(mShanyanToast)//设置登录页隐私协议未勾选时toast提示内容
            .q2(true)
            .setPrivacyTextSize(
                getDimensionSize(context, AccountDimens.account_land_sp_10)
            )
            .setAppPrivacyColor(
                Color.parseColor("#8C8B99"),
                getColor2(context, AccountColorIds.account_text_color_privacy)
            )
            .x2(false)
            .setPrivacyText(
                local.getString(StringIds.account_agree_and_read),
                "",
                "",
                "",
                ""
            )
            .build()
}

private fun getColor2(context: Context, id: Int): Int {
    // Resolves the colour with a null theme, so theme attributes in the colour resource are not
    // applied.
    return context.resources.getColor(id, null)
}

/**
 * Returns dp, not pixels: for example, a 15 dp resource on a 3x density screen is read as 45 px
 * and comes back as about 15, so callers must apply dp2px before using the value as a View size.
 */
private fun getDimensionSize(context: Context, resId: Int): Int {
    return px2dp(context.resources.getDimensionPixelSize(resId))
}

private fun getDrawable2(context: Context, id: Int): Drawable {
    // Loads the drawable with a null theme; the results serve as the one-key button background and
    // the checkbox images.
    return context.resources.getDrawable(id, null)
}
