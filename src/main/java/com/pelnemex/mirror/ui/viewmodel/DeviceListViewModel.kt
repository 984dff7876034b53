/*
 * Keeps a list of discovered cast receivers from CastSenderManager for the UI, along with a search
 * state and a searching flag. init registers the listener and seeds the list from the manager's
 * known devices. onCleared removes that listener. The listener's callbacks update the list with
 * postValue, while setState and setSearching use setValue and must run on the main thread.
 */
package com.pelnemex.mirror.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnemex.common.logger.Logger
import com.pelnemex.mirror.manager.CastSenderManager
import com.pelnemex.mirrorcast.api.DeviceBean
import com.pelnemex.mirrorcast.api.OnDeviceListener

class DeviceListViewModel : ViewModel() {
    /**
     * 0 until a search starts, then 1 or 2 as set by startSearch and stopSearch.
     */
    private val stateLiveData = MutableLiveData(0)
    /**
     * A single mutable list that the listener edits in place and re-posts, so observers receive
     * the same instance each time.
     */
    private val devicesLiveData = MutableLiveData<MutableList<DeviceBean>>(ArrayList())

    private val pendingLiveData = MutableLiveData<MutableList<DeviceBean>>()

    private val isStartedLiveData = MutableLiveData(false)

    private val isSearchingLiveData = MutableLiveData<Boolean>(false)

    private val deviceListener: OnDeviceListener = object : OnDeviceListener {
        override fun onDeviceConnect(
            deviceName: String,
            ipAddress: String,
            i: Int
        ) {
            Logger.e("connect DeviceName:",ipAddress)
        }

        override fun onDeviceDisconnect(
            deviceName: String,
            ipAddress: String,
            i: Int,
            j: Int
        ) {

        }

        override fun onAllDeviceDisconnect() {
        }

        override fun onDeviceUp(deviceName: String, ipAddress: String, i: Int) {

            // Skips the loopback address, as init does.
            if (ipAddress == "127.0.0.1") {
                return
            }
            // Devices are keyed by ipAddress, so a second announcement from a known address adds
            // nothing.
            val list = devicesLiveData.value ?: ArrayList<DeviceBean>()
            for (deviceBean in list) {
                if (deviceBean.ipAddress == ipAddress) {
                    return
                }
            }
            val deviceBean = DeviceBean()
            deviceBean.deviceName = deviceName
            deviceBean.ipAddress = ipAddress
            deviceBean.deviceType = i
            list.add(deviceBean)
            devicesLiveData.postValue(list)
        }

        override fun onDeviceDown(deviceName: String, ipAddress: String, i: Int) {
            // A device whose name has this prefix is left in the list when it goes down.
            if (deviceName.startsWith("LetsView")) {
                return
            }
            val list = devicesLiveData.value
            list?.run {
                for (deviceBean in this) {
                    if (deviceBean.ipAddress == ipAddress) {
                        // Only the first entry with that address is removed; the break ends the
                        // loop right after the removal.
                        list.remove(deviceBean)
                        break
                    }
                }
                // Posts even when no entry matched, so observers are notified anyway.
                devicesLiveData.postValue(this)
            }

        }
    }

    init {
        // Registered before the seed list is built, so devices announced from now on reach
        // onDeviceUp.
        CastSenderManager.getInstance().addDeviceListener(deviceListener)

        val list=ArrayList<DeviceBean>()
        for (bean in CastSenderManager.getInstance().devices) {
            if (bean == null) continue
            // Skips the local loopback entry
            if ("127.0.0.1" == bean.ipAddress) {
                continue
            }
            list.add(bean)
        }

        // Posted rather than set, so observers see the seeded list on a later main-thread pass.
        devicesLiveData.postValue(list)
    }

    fun getStateLiveData(): LiveData<Int> = stateLiveData
    fun getDeviceList(): LiveData<MutableList<DeviceBean>> = devicesLiveData
    fun isSearching(): LiveData<Boolean> = isSearchingLiveData

    /**
     * With changeStatus false only discovery stops; state and the searching flag keep their
     * values.
     */
    fun stopSearch(changeStatus: Boolean) {
        CastSenderManager.getInstance().stopDiscovery()
        if (changeStatus) {
            // 2: search stopped
            setState(2)
            setSearching(false)
        }
    }

    fun setSearching(isSearching: Boolean) {
        isSearchingLiveData.value = isSearching
    }

    fun setState(state: Int) {
        stateLiveData.value = state
    }

    /**
     * With changeStatus false discovery starts but the state and flag are left untouched.
     */
    fun startSearch(changeStatus: Boolean) {
        CastSenderManager.getInstance().discoverReceiver2()
        if (changeStatus) {
            // 1: searching
            setState(1)
            setSearching(true)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After this the manager no longer calls into this cleared view model.
        CastSenderManager.getInstance().removeDeviceListener(deviceListener)
    }

    companion object {

    }
}
