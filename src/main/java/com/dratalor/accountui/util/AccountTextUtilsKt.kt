/*
 * Extension helpers that toggle password visibility on an EditText, run a callback on editor
 * submit actions, check the default keyboard's package prefix, and mask email and phone strings
 * for display.
 */
package com.dratalor.accountui.util

import android.content.Context
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * 文本工具方法
 * 包含密码显示控制、键盘判断、邮箱/手机号脱敏等功能
 */

// MARK: - EditText 密码控制

/**
 * 显示 EditText 内容（同时移动光标到末尾）
 */
fun EditText.showPassword() {
    transformationMethod = HideReturnsTransformationMethod.getInstance()
    // Puts the cursor at the end of the current text after the switch.
    setSelection(text.length)
}

/**
 * 隐藏 EditText 内容（同时移动光标到末尾）
 */
fun EditText.hidePassword() {
    transformationMethod = PasswordTransformationMethod.getInstance()
    setSelection(text.length)
}

/**
 * EditText 当前是否为显示状态
 */
val EditText.isPasswordVisible: Boolean
    get() = transformationMethod?.let { transform ->
        transform is HideReturnsTransformationMethod
    } ?: false

// MARK: - EditText 键盘回调

/**
 * 设置 EditText 回车事件（在 done/next 动作或 Enter 键时调用）
 */
fun EditText.setOnEditorSubmitListener(invoker: () -> Unit) {
    setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_NEXT ||
            (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode)
        ) {
            invoker()
        }
        // Returning false leaves the event unconsumed, so the default handling for the action
        // still runs after invoker.
        false
    }
}

// MARK: - 输入法判断

/**
 * 判断当前输入法是否为 Google 键盘
 */
fun isGoogleInputMethod(context: Context): Boolean {
    // Returns null when no default input method is set, which leads to false below.
    val defaultInput: String? = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.DEFAULT_INPUT_METHOD
    )
    return try {
        defaultInput?.startsWith("com.google.android.inputmethod.") ?: false
    } catch (e: Exception) {
        false
    }
}

// MARK: - 敏感信息脱敏

/**
 * 隐藏邮箱用户名部分中间 4 位（仅敏感信息脱敏，不做有效性校验）
 */
fun String.maskEmail(): String {
    val email = this
    // A string without "@" is treated as all local part, so it is masked as a whole.
    val local = email.split("@")[0]
    return if (local.length > 4) {
        val start = (local.length - 4) / 2
        email.replaceRange(start, start + 4, "****")
    } else {
        email
    }
}

/**
 * 隐藏手机号中间 4 位（仅敏感信息脱敏，不做有效性校验）
 */
fun String.maskPhone(): String {
    val phone = this
    // Example: "12345678901" becomes "123****8901"; strings shorter than 11 characters are
    // returned unchanged.
    return if (phone.length >= 11) phone.replaceRange(3, 7, "****") else phone
}
