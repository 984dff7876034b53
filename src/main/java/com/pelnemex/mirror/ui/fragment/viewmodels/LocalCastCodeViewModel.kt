/*
 * Builds a short hex code from the device's IPv4 address and publishes it through codeLiveData. It
 * runs once on construction and again on each generateCastCode call. Addresses starting with
 * 192.168 give four hex characters; all others give eight. An empty address gives an empty code.
 */
package com.pelnemex.mirror.ui.fragment.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnemex.wxcastcommonlib.logger.WXCastLog
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil

class LocalCastCodeViewModel : ViewModel() {
    private val tag = "CodeCastViewModel"
    /**
     * Starts empty, and is reset to empty whenever no address is available.
     */
    val codeLiveData = MutableLiveData<String>("")

    init {
        generateCastCode()
    }

    fun generateCastCode() {
        val ip = NetWorkUtil.getIpAddress()
        if (TextUtils.isEmpty(ip)) {
            WXCastLog.e(tag, "getLocalCastCode ip is empty")
            codeLiveData.setValue("")
            return
        }
        WXCastLog.d(tag, "getLocalCastCode ip:$ip")
        val castCp = StringBuilder()
        // 192.168.xxx.xxx: only the last two octets are encoded
        if (ip.startsWith("192.168")) {
            val dotIndex1 = ip.lastIndexOf(".")
            val ipThird = ip.substring(8, dotIndex1)
            WXCastLog.d(tag, "ipThird:$ipThird")
            //转为16进制
            val hexThird = Integer.toHexString(ipThird.toInt())
            WXCastLog.d(tag, "hexThird:$hexThird")
            // An octet from 0 to 255 gives one or two hex digits, so the padding makes each octet
            // exactly two characters.
            if (hexThird.length < 2) {
                castCp.append("0")
            }
            castCp.append(hexThird)

            val last = ip.substring(dotIndex1 + 1)
            val hexthree = Integer.toHexString(last.toInt())
            if (hexthree.length < 2) {
                castCp.append("0")
            }
            castCp.append(hexthree)
        } else {
            val firstDotIndex = ip.indexOf(".")
            val first = ip.substring(0, firstDotIndex)
            val hexfirst = Integer.toHexString(first.toInt())
            if (hexfirst.length < 2) {
                castCp.append("0")
            }
            castCp.append(hexfirst)

            val second = ip.substring(firstDotIndex + 1)
            val secondDotIndex = second.indexOf(".")

            val secondFirst = second.substring(0, secondDotIndex)
            val hexsecond1 = Integer.toHexString(secondFirst.toInt())
            if (hexsecond1.length < 2) {
                castCp.append("0")
            }
            castCp.append(hexsecond1)


            val thirdDotIndex = second.lastIndexOf(".")
            val third = second.substring(secondDotIndex + 1, thirdDotIndex)
            val hexthird = Integer.toHexString(third.toInt())
            if (hexthird.length < 2) {
                castCp.append("0")
            }
            castCp.append(hexthird)

            val four = second.substring(thirdDotIndex + 1)
            val hexfour = Integer.toHexString(four.toInt())
            if (hexfour.length < 2) {
                castCp.append("0")
            }
            castCp.append(hexfour)
        }

        // setValue has to run on the main thread, so construction and every call must happen
        // there.
        codeLiveData.setValue(castCp.toString())
    }
}
