/*
 * Gson model of one oauths entry, with the JSON key oauth_id mapped to oauthId.
 */
package com.dratalor.commondata.bean

import com.google.gson.annotations.SerializedName

data class OauthInfo(
    @SerializedName("state") val state: Int?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("oauth_id") val oauthId: Int,
    @SerializedName("provider") val provider: String?

)
