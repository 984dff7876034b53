/*
 * Gson model holding a nickname, telephone, email and a list of OauthInfo entries, each read from
 * its same-named JSON key.
 */
package com.dratalor.commondata.bean

import com.google.gson.annotations.SerializedName

data class BindingInfo(
    @SerializedName("nickname") val nickname: String?,      //用户昵称
    @SerializedName("telephone") val telephone: String?,      //对应的电话
    @SerializedName("email") val email: String?,          //对应的邮箱
    @SerializedName("oauths") val oauths: List<OauthInfo> = arrayListOf()
)
