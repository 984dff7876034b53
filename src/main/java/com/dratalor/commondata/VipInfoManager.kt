package com.dratalor.commondata

import com.dratalor.commondata.bean.VipInfo

/**
 * VipDataStore under the names the mirror VIP manager uses: the stored VIP info, set and cleared.
 */
object VipInfoManager {
    fun getVipInfo(): VipInfo? = VipDataStore.getVipInfo()

    fun setVipInfo(vipInfo: VipInfo?) = VipDataStore.setValue(vipInfo)

    fun clearVipInfo() = VipDataStore.clear()
}
