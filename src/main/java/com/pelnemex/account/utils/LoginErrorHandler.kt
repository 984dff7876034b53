/*
 * Turns a failed account request into a logged error and one toast. handleStateError first sorts
 * by HTTP response code, and only 400 and 200 reach handleStatusCode. That method maps the server
 * status to a message, in some cases refined by the AccountAction or by isActivePhone. For
 * example, HTTP 200 with status 11080 and type REGISTER shows account_captcha_count.
 */
package com.pelnemex.account.utils

import android.content.Context
import com.pelnemex.account.base.StringIds
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.zhy.http.okhttp.model.State

object LoginErrorHandler {

    /**
     * Tells handleStatusCode which flow failed. It changes the message only for status 11080 and
     * for statuses that have no explicit case.
     */
    enum class AccountAction {
        LOGIN,
        REGISTER,
        BINDER,
        RESET_PWD,
        OTHER
    }

    /**
     * Callers that omit type get OTHER, which sends unknown statuses to the network check and the
     * parameter-error message. isActivePhone defaults to true, which picks the phone message for
     * 11060.
     */
    fun handleStateError(
        context: Context,
        state: State.Error,
        type: AccountAction = AccountAction.OTHER,
        isActivePhone: Boolean = true,
    ) {
        Logger.e("doStateError responseCode = ${state.httpResponseCode}, status = ${state.status}, errorMessage = ${state.errorMessage}")
        when (state.httpResponseCode) {
            400, 200 -> {
                handleStatusCode(context, state.status, type, isActivePhone)
            }

            401 -> {
                Logger.e("登录 未授权或授权失效，反馈给后台询问理由！")
                ToastUtil.showSafe(context, StringIds.account_request_error)
            }

            -2, -1,0 -> {
                // Response codes -2, -1 and 0 all show the no-network message, and the connection
                // itself is not checked here.
                ToastUtil.showSafe(context, StringIds.account_not_net)
            }

            else -> {
                // Any other HTTP code, such as 500 or 403, shows the generic request error.
                Logger.e("登录 后台挂了？恭喜你了。")
                ToastUtil.showSafe(context, StringIds.account_request_error)
            }
        }
    }

    private fun handleStatusCode(
        context: Context,
        statusCode: Int,
        accountAction: AccountAction,
        isActivePhone: Boolean,
    ) {
        when (statusCode) {
            11020 -> {
                ToastUtil.showSafe(context, StringIds.account_error_has_registered)
            }

            // Several statuses share one message: 11040 and 11216 both show the password error,
            // just as 11070 and 11215 both show the captcha error.
            11040, 11216 -> {
                ToastUtil.showSafe(context, StringIds.account_password_error)
            }

            11050 -> {
                ToastUtil.showSafe(context, StringIds.account_bind_repeat_error)
            }

            11060 -> {
                if (isActivePhone) {
                    ToastUtil.showSafe(context, StringIds.account_bind_phone_has_bind)
                } else {
                    ToastUtil.showSafe(context, StringIds.account_bind_email_has_bind)
                }
            }

            11070 -> {
                //验证码错误
                ToastUtil.showSafe(context, StringIds.account_captcha_error)
            }

            11100 -> {
                //发送验证码失败
                ToastUtil.showSafe(context, StringIds.account_captcha_send_msg_error)
            }

            // The message depends on the action. LOGIN and RESET_PWD have their own texts, while
            // REGISTER, BINDER and OTHER share account_captcha_count.
            11080 -> {
                when (accountAction) {
                    AccountAction.LOGIN -> {
                        ToastUtil.showSafe(context, StringIds.account_captcha_request_more)
                    }

                    AccountAction.RESET_PWD -> {
                        ToastUtil.showSafe(context, StringIds.account_reset_password_count)
                    }

                    else -> {
                        ToastUtil.showSafe(context, StringIds.account_captcha_count)
                    }
                }
            }

            11081 -> {
                //请求验证码次数太快
                ToastUtil.showSafe(context, StringIds.account__request_too_fast)
            }

            11000, 11003 -> {
                ToastUtil.showSafe(context, StringIds.account_error_not_exist)
            }

            11001, 11002 -> {
                ToastUtil.showSafe(context, StringIds.account_error_banned)
            }

            11213 -> {
                ToastUtil.showSafe(context, StringIds.account_phone_illegal)
            }

            11214 -> {
                ToastUtil.showSafe(context, StringIds.account_email_illegal)
            }

            11215 -> {
                //验证码错误
                ToastUtil.showSafe(context, StringIds.account_captcha_error)
            }

            11120,
            11203,
            11200, 11201,
            11210, 11211, 11212,
            11217, 11218,
            11224, 11225,
            11226,
                -> {
                // Every status in this group is logged with its value before the shared
                // request-failure toast is shown.
                Logger.e("登录 请求错误，请稍后再试！status=$statusCode")
                ToastUtil.showSafe(context, StringIds.account_center_requestFail)
            }

            else -> {
                // Statuses without a case fall back to an action-specific failure message.
                // RESET_PWD and OTHER check connectivity first instead.
                when (accountAction) {
                    AccountAction.LOGIN -> {
                        ToastUtil.showSafe(context, StringIds.account_login_fail)
                    }

                    AccountAction.BINDER -> {
                        ToastUtil.showSafe(context, StringIds.account_bind_fail)
                    }

                    AccountAction.REGISTER -> {
                        ToastUtil.showSafe(context, StringIds.account_register_fail)
                    }

                    else -> {
                        // With no connection, the no-network toast is shown and the return skips
                        // the parameter-error log and toast.
                        if (!NetWorkUtil.isConnectNet(context)) {
                            ToastUtil.showSafe(context, StringIds.account_not_net)
                            return
                        }
                        Logger.e("登录 请求的参数错误，和后台对接不上，请检查！status=$statusCode")
                        // The raw status is appended to the localized text. For example, status
                        // 12345 shows the account_error_param string followed by "
                        // (status=12345)".
                        ToastUtil.showSafe(
                            context,
                            context.getString(StringIds.account_error_param) + " (status=$statusCode)"
                        )
                    }
                }
            }
        }
    }
}
