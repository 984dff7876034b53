/*
 * Builds the landscape one-key login screen configuration. It reads dimension resources as dp,
 * derives a top-down chain of vertical offsets from them, creates custom views (back button, brand
 * text, last-login tip, other-login button) and a privacy toast, and hands them all to a
 * ShanYanUIConfig builder. Offsets are kept in dp: values given to Android layout params go
 * through dp2px, while builder setters receive the dp values directly. The logo is fitted to a
 * fixed box first, because the brand text margin depends on the fit. The flags privacyChecked and
 * otherPhoneLogin change the checkbox state, button text, tip placement and the intent the
 * other-login button sends.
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
import com.pelnemex.account.base.AccountColorIds
import com.pelnemex.account.base.AccountDimens
import com.pelnemex.account.base.AccountDrawableIds
import com.pelnemex.account.base.StringIds
import com.pelnemex.account.AccountSdk
import com.pelnemex.account.manager.LastLoginMethodStore
import com.pelnemex.account.manager.LoginStateEventBus
import com.pelnemex.account.event.AccountEvent
import com.pelnemex.account.ui.widget.LastTimeTipView
import com.pelnemex.account.ui.widget.PrivacyToastView
import com.pelnemex.account.ui.widget.TextViewAlign
import com.pelnemex.account.utils.LocaleResources
import com.pelnemex.auth.util.PolicyLinkHelper
import com.pelnemex.common.dp2px
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.dratalor.accountui.AccountUiConfig

/**
 * Resolves a color without applying a theme.
 */
private fun getColor2(context: Context, id: Int): Int {
    return context.resources.getColor(id, null)
}

/**
 * 读取尺寸资源并换算为 dp
 */
private fun getDimensionSize(context: Context, id: Int): Int {
    // The pixel size is converted back to dp so every offset in this file can be summed in one
    // unit; views get pixels again through dp2px.
    return context.resources.getDimensionPixelSize(id).px2dp()
}

private fun getDrawable2(context: Context, id: Int): Drawable {
    // The non-null assertion throws if the resource yields no drawable, so a bad id fails here
    // rather than later in the builder.
    return context.resources.getDrawable(id, null)!!
}

/**
 * 横屏UI配置
 */
fun getLandscapeDefaultUIConfig(privacyChecked: Boolean = false, otherPhoneLogin: Boolean = false): ShanYanUIConfig {
    // The context is asserted non-null below, so this throws if the SDK has no application context
    // yet.
    val context = AccountSdk.getAppContext()

    // Strings come from this Chinese resource set, while dimensions, colors and drawables still
    // come from the plain context resources.
    val resources = LocaleResources.getChineseResources(context!!)
    // The back button and back-press handling are enabled both for the other-phone flow and when
    // the SDK instance reports auto refresh.
    val showBackBtn = otherPhoneLogin || AccountSdk.getInstance().isAutoRefresh

    val checkImgOffsetY = getDimensionSize(context, AccountDimens.account_land_dp_1)
    val goBackY = getDimensionSize(context, AccountDimens.account_land_dp_5)
    val unCheckedImgPadding = getDimensionSize(context, AccountDimens.account_land_dp_6)
    val goBackMarginTop = getDimensionSize(context, AccountDimens.account_land_dp_10)
    val checkImgX = getDimensionSize(context, AccountDimens.account_land_dp_12)
    val checkImgY = getDimensionSize(context, AccountDimens.account_land_dp_12)
    val goBackX = getDimensionSize(context, AccountDimens.account_land_dp_15)
    val goBackMarginLeft = getDimensionSize(context, AccountDimens.account_land_dp_24)

    // Each offset below builds on the one above it. For example, if these two resources give 22
    // and 92, topBase is 114; a 277 icon margin then puts the number at 391, the slogan 30 lower
    // at 421 and the login button 44 lower at 465.
    val topBase = getDimensionSize(context, AccountDimens.account_land_dp_22) +
            getDimensionSize(context, AccountDimens.account_land_dp_92)
    val logoTopMargin = getDimensionSize(context, AccountDimens.account_land_dp_74)
    val brandTextViewTopMargin = logoTopMargin + topBase
    val iconTopMargin = getDimensionSize(context,  AccountDimens.account_land_dp_277)
    val numberOffsetY = iconTopMargin + topBase
    val sloganOffsetY = getDimensionSize(context, AccountDimens.account_land_dp_30) + numberOffsetY
    val logoViewTopMargin = getDimensionSize(context, AccountDimens.account_land_dp_44)
    val loginBtnOffsetY = logoViewTopMargin + sloganOffsetY
    val lastLoginMethodTopMargin = getDimensionSize(context, AccountDimens.account_land_dp_33)
    // The last-login tip sits a fixed distance above the button it marks: this value is for the
    // one-key login button, and otherLoginTipTopMargin is for the other-login button.
    val quickLoginTipTopMargin = loginBtnOffsetY - lastLoginMethodTopMargin
    val startBtnOffsetY = getDimensionSize(context, AccountDimens.account_land_dp_58)
    // With the example numbers, a 58 gap puts the other-login button at 523, the privacy text 162
    // lower at 685 and the toast 130 lower at 653.
    val otherLoginOffsetY = startBtnOffsetY + loginBtnOffsetY
    val lastLoginMethodTopMargin1 = getDimensionSize(context, AccountDimens.account_land_dp_18)
    val otherLoginTipTopMargin = otherLoginOffsetY - lastLoginMethodTopMargin1
    val checkboxTopMargin = getDimensionSize(context, AccountDimens.account_land_dp_162)
    val privacyOffsetY = checkboxTopMargin + otherLoginOffsetY
    val toastShowOffsetY = getDimensionSize(context, AccountDimens.account_land_dp_130)
    val toastOffsetY = otherLoginOffsetY + toastShowOffsetY

    val btnOtherLoginBelow = getDimensionSize(context, AccountDimens.account_land_dp_80)
    val loginBtnLightingH = getDimensionSize(context, AccountDimens.account_land_dp_112)

    val btnBg = getDrawable2(context, AccountDrawableIds.account_btn_land_selector)

    val cusButtonWidth = getDimensionSize(context,AccountDimens.account_land_dp_311)
    val cusButtonHeight = getDimensionSize(context,AccountDimens.account_land_dp_46)

    // A logo id of 0 means none is configured, so the app's launcher icon is used instead.
    val icon = AccountUiConfig.getLogoResId()
    val iconDrawable = if (icon == 0) {
        getDrawable2(context, context.applicationInfo.icon)
    } else {
        getDrawable2(context, icon)
    }
    // Aspect ratio of the drawable; a drawable with no intrinsic height falls back to a square
    // ratio, which avoids dividing by zero.
    val imgrate = if (iconDrawable.intrinsicHeight > 0) iconDrawable.intrinsicWidth * 1.0f / iconDrawable.intrinsicHeight else 1.0f
    val imgWidth = getDimensionSize(context, AccountDimens.account_land_dp_159)
    val imgHeight = getDimensionSize(context, AccountDimens.account_land_dp_60)
    val widthRate = imgWidth * 1.0f / imgHeight
    val realWidth: Int
    val realHeight: Int
    val logoOffsetY: Int
    // Fits the logo inside the box without distortion. If the box resolves to 159 by 60 (ratio
    // 2.65), a 300 by 60 drawable (ratio 5) gets width 159, height 31 and offset (60 - 31) / 2 =
    // 14; a 100 by 100 drawable gets height 60, width 60 and offset 0.
    if (imgrate > widthRate) {
        //更扁，则适配宽
        realWidth = imgWidth
        realHeight = (realWidth / imgrate).toInt()
        // Half the unused height, so a wide logo is centred vertically inside the box.
        logoOffsetY = (imgHeight - realHeight) / 2
    } else {
        //更高，则适配高
        realHeight = imgHeight
        realWidth = (realHeight * imgrate).toInt()
        logoOffsetY = 0
    }

    // The dp value read from the resource is used as an sp text size.
    val brandTextSize =
        getDimensionSize(context, AccountDimens.account_land_sp_14).toFloat()
    val brandTextView = TextViewAlign(context)
    brandTextView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    brandTextView.setTextColor(Color.parseColor(""))
    brandTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, brandTextSize)
    val brandTextViewText = AccountSdk.getInstance().channel
    var textWidth = 0f
    brandTextView.apply {
        // The channel value is a string resource id; 0 hides the text and leaves textWidth at 0,
        // which later selects the single-line branch.
        if (0 != brandTextViewText) {
            text = resources.getString(brandTextViewText)
            val paint = TextPaint()
            // Measures the text in pixels at the displayed size so it can be compared with the
            // logo width in pixels.
            paint.textSize = brandTextSize.dp2px().toFloat()
            //文字宽
            textWidth = paint.measureText(text as String)
        } else {
            visibility = View.GONE
        }
    }
    // Text wider than the logo spans the button width without justification; otherwise it is
    // justified across the logo width so it lines up with the logo's edges.
    val brandTextViewWidth = if (textWidth > realWidth.dp2px()) {
        //多行文字
        brandTextView.setTextJustifyAlign(false)
        cusButtonWidth.dp2px()
    } else {
        //一行文字
        brandTextView.setTextJustifyAlign(true)
        realWidth.dp2px()
    }
    val brandTextViewParams =
        RelativeLayout.LayoutParams(brandTextViewWidth,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
    brandTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    // The logo is shifted down by logoOffsetY, so subtracting it here keeps the gap between the
    // logo's bottom edge and the text the same in both fit branches.
    brandTextViewParams.setMargins(0, brandTextViewTopMargin.dp2px() - logoOffsetY.dp2px(), 0, 0)
    brandTextView.layoutParams = brandTextViewParams


    val goBack = ImageView(context)
    goBack.setImageResource(AccountDrawableIds.account_icon_back)
    // FIT_XY stretches the arrow into the space left inside the padding, so the padding shrinks
    // the drawn icon while the whole view stays tappable.
    goBack.setPadding(goBackX.dp2px(), goBackY.dp2px(), goBackX.dp2px(), goBackY.dp2px())
    goBack.scaleType = ImageView.ScaleType.FIT_XY
    val back_width = getDimensionSize(context, AccountDimens.account_land_dp_42)
    val back_height = getDimensionSize(context, AccountDimens.account_land_dp_29)
    val backImgLp = RelativeLayout.LayoutParams(back_width.dp2px(),
        back_height.dp2px())
    backImgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    backImgLp.setMargins(goBackMarginLeft.dp2px(), goBackMarginTop.dp2px(), 0, 0)
    goBack.layoutParams = backImgLp
    // Only visibility depends on showBackBtn; the view is still added to the builder either way.
    goBack.visibility = if (showBackBtn) View.VISIBLE else View.GONE


    val textLastMethod = LastTimeTipView(context)
    val lastmethodText = resources.getString(StringIds.account_login_last_time)
    textLastMethod.setLastTimeText(lastmethodText);
    val lastMethodLp = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    lastMethodLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
    // The tip is shown at most once. It appears over the one-key button after a quick login, over
    // the other-login button after another authorized method, and in the other-phone flow only
    // after a password or code login. The branches run in this order, so quick login wins when
    // several checks are true.
    if (!otherPhoneLogin && LastLoginMethodStore.isQuickLogin()) {
        lastMethodLp.setMargins(0, quickLoginTipTopMargin.dp2px(), 0, 0)
        textLastMethod.visibility = View.VISIBLE;
    } else if (!otherPhoneLogin && LastLoginMethodStore.isMethodAuthorized()) {
        lastMethodLp.setMargins(0, otherLoginTipTopMargin.dp2px(), 0, 0)
        textLastMethod.visibility = View.VISIBLE;
    } else if (otherPhoneLogin && LastLoginMethodStore.isPasswordOrCodeLogin()) {
        lastMethodLp.setMargins(0, otherLoginTipTopMargin.dp2px(), 0, 0)
        textLastMethod.visibility = View.VISIBLE;
    } else {
        textLastMethod.visibility = View.GONE;
    }
    textLastMethod.layoutParams = lastMethodLp

    val btnOtherLogin = TextView(context)
    btnOtherLogin.apply {
        // The same button opens either the other-phone flow or the general other-login screen,
        // depending on the flag.
        if (otherPhoneLogin) {
            text = resources.getString(StringIds.account_login_other_phone)
        } else {
            text = resources.getString(StringIds.account_other_login)
        }
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        setTextColor(Color.parseColor(""))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSize(context,  AccountDimens.account_land_sp_15).toFloat())
        setBackgroundResource(AccountDrawableIds.account_btn_gray_land_selector)
    }

    val otherLoginLp = RelativeLayout.LayoutParams(
        cusButtonWidth.dp2px(),
        cusButtonHeight.dp2px())
    otherLoginLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
    otherLoginLp.setMargins(
        0,
        otherLoginOffsetY.dp2px(),
        0,
        0
    )
    btnOtherLogin.layoutParams = otherLoginLp

    val infoPrivacyToast = PrivacyToastView(context)
    // The builder receives this toast as its privacy toast, placed at the left edge and
    // toastOffsetY from the top, below the other-login button. Its x offset is already in pixels
    // from the resource, unlike the dp values elsewhere.
    val privacyToast =
        Toast(context)
    privacyToast.apply {
        view = infoPrivacyToast
        setGravity(
            Gravity.START or Gravity.TOP,
            context.resources.getDimensionPixelSize(AccountDimens.account_land_dp_15),
            toastOffsetY.dp2px()
        )
        duration = Toast.LENGTH_LONG
    }

    // Sizes and offsets given to the builder stay in dp, unlike the pixel values set on the custom
    // views. The back click reports a failed auth result and cancels the privacy toast so it does
    // not stay on screen. privacyChecked sets the initial checkbox state, and the terms and
    // privacy links form the two privacy items.
    return ShanYanUIConfig.Builder().T1(true)
        .addCustomView(goBack, true, false) { _, _ ->
            LoginStateEventBus.postEvent(AccountEvent.AuthResultEvent(false, ""))
            privacyToast.cancel()
        }
        .setBackPressedAvailable(showBackBtn)
        .setLogoOffsetY(topBase + logoOffsetY)
        .setLogoImgPath(iconDrawable)
        .setLogoWidth(realWidth)
        .setLogoHeight(realHeight)
        .addCustomView(brandTextView, false, false) { _, _ -> }
        .setNumFieldOffsetY(numberOffsetY)
        .setNumberSize(getDimensionSize(context, AccountDimens.account_land_sp_20))
        .setNumberBold(true)
        .setNumberColor(Color.parseColor(""))
        .setSloganOffsetY(sloganOffsetY)
        .setSloganHidden(false)
        .setSloganTextSize(getDimensionSize(context, AccountDimens.account_land_sp_12))
        .setSloganTextColor(Color.parseColor(""))
        .setLogBtnOffsetY(loginBtnOffsetY)
        .setLogBtnTextSize(getDimensionSize(context, AccountDimens.account_land_sp_15))
        .setLogBtnText(resources.getString(StringIds.account_one_key_login_text))
        .setLogBtnWidth(cusButtonWidth)
        .setLogBtnTextColor(Color.WHITE)
        .setLogBtnHeight(cusButtonHeight)
        .setLogBtnImgPath(btnBg)
        .addCustomView(textLastMethod, false, false) { _, _ -> }
        .addCustomView(btnOtherLogin, false, false) { ctx, _ ->
            privacyToast.cancel()
            // The toast is cancelled first so it does not show over the next screen; the activity
            // is targeted by class name within the caller's package.
            val intent = Intent()
            intent.component = ComponentName(ctx.packageName, "com.dratalor.accountui.ui.activity.AccountHostActivity")
            // Extras are added only in the other-phone flow; otherwise the activity starts without
            // any.
            if (otherPhoneLogin) {
                intent.putExtra("extra_method", "extra_privacy_affirm")
                intent.putExtra("extra_other_phone_login", true)
            }
            ctx.safeStartActivity(intent)
        }
        .setCheckBoxHidden(false)
        .setCheckBoxMargin(unCheckedImgPadding, unCheckedImgPadding, checkImgOffsetY, unCheckedImgPadding)
        .setCheckBoxWH(checkImgX, checkImgY)
        .setUncheckedImgPath(getDrawable2(context,
            AccountDrawableIds.account__checkbox_unselect))
        .setCheckedImgPath(getDrawable2(context,
            AccountDrawableIds.account__checkbox_selected))
        .setPrivacyOffsetY(privacyOffsetY)
        .u2(true)
        .setPrivacyGravityHorizontalCenter(true)
        .setPrivacyState(privacyChecked)
        .X1(true)
        .setPrivacyCustomToast(privacyToast)
        .q2(true)
        .setPrivacyTextSize(getDimensionSize(context,
            AccountDimens.account_land_sp_10))
        .setAppPrivacyColor(
            Color.parseColor(""),
            getColor2(context,
                AccountColorIds.account_text_color_privacy))
        .setAppPrivacyOne(resources.getString(StringIds.account_service_terms), PolicyLinkHelper.getTermsUrl())
        .setAppPrivacyTwo(resources.getString(StringIds.account_privacy_policy),PolicyLinkHelper.getPrivacyUrl())
        .x2(false)
        .setPrivacyText(
            resources.getString(StringIds.account_agree_and_read),
            "", resources.getString(StringIds.account_privacy_and),"","")
        .build()
}
