/*
 * Derives a region string from the device location. A cached GPS or network fix is used if
 * present, otherwise one-shot listeners wait for a fix, and the fix is reverse-geocoded on a
 * background pool. A Chinese address yields its admin area and any other result yields "海外", after
 * which a logged-in user's cloud code is reloaded. The singleton keeps the region only in memory,
 * and startLocating does nothing once it is non-empty.
 */
package com.pelnemex.mirror.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mirror.account.AccountManager
import com.pelnemex.mirror.account.config.CloudCodeLogic
import java.util.Locale

class MirrorLocationManager {
    /**
     * Assigned on the pool thread in requestRegion; a Chinese address without an admin area stores
     * an empty string, so startLocating will run again.
     */
    var region: String = ""
        private set


    companion object{
        @JvmStatic
        fun getInstance(): MirrorLocationManager {
            return Holder.INSTANCE
        }
    }

    private object Holder {
        val INSTANCE = MirrorLocationManager()
    }

    @SuppressLint("MissingPermission")
    fun startLocating(context: Context) {
        try {
            Log.d("MirrorLocationManager","locationProvider")
            if (TextUtils.isEmpty(region)) {
                // Both fine and coarse permissions are required; if either is missing nothing is
                // requested and region stays empty.
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                //优先GPS定位，其次网络定位
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // 获取最后一次GPS定位信息
                    var location =
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    // GPS没有缓存位置时从网络获取
                    if (location == null) {
                        // 获取最后一次网络定位信息
                        location =
                            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    }
                    // 判断缓存位置是否为空,不为空则不注册位置监听
                    if (location != null) {
                        // A cached fix is used however old it is, and no listener is registered.
                        requestRegion(context, location)
                        return
                    }
                    // Both providers are asked for updates every 1000 ms with no minimum distance;
                    // callbacks need a Looper on the calling thread, otherwise registration throws
                    // into the catch below.
                    Log.d("MirrorLocationManager","requestLocationUpdates")
                    // 注册定位监听(获取一次后就取消定位监听)
                    val gpsListener = object : LocationListener {
                            override fun onLocationChanged(location: Location) {
                                requestRegion(context, location)
                                locationManager.removeUpdates(this)
                            }
                            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                            override fun onProviderEnabled(provider: String) {}
                            override fun onProviderDisabled(provider: String) {}
                        }
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000,
                        0f,
                        gpsListener
                    )
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        1000,
                        0f,
                        object : LocationListener {
                            override fun onLocationChanged(location: Location) {
                                requestRegion(context, location)
                                locationManager.removeUpdates(this)
                                // A network fix unregisters both listeners.
                                locationManager.removeUpdates(gpsListener)
                            }
                            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                            override fun onProviderEnabled(provider: String) {}
                            override fun onProviderDisabled(provider: String) {}
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // Failures such as a missing provider are only logged, leaving region unchanged.
            e.printStackTrace()
        }
    }

    private fun requestRegion(context: Context, location: Location) {
        ThreadManager.getShortPool().execute {
            try {
                val gc = Geocoder(context, Locale.getDefault())
                // At most one address is requested; a null result gives null state and country and
                // so "海外", while an empty list throws at get(0) and is caught.
                val addressList = gc.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                )
                val state: String? = addressList?.get(0)?.adminArea
                val country: String? = addressList?.get(0)?.countryCode
                // For example countryCode "CN" with adminArea "Guangdong" sets region to
                // "Guangdong", and "US" or a null code sets "海外".
                val isChina = country.equals("CN")
                region = if (!isChina) {
                    "海外"
                } else {
                    state ?: ""
                }
                // Cloud code is reloaded only after region has been assigned, and only for a
                // logged-in user.
                if (AccountManager.getInstance().isLoggedIn) {
                    CloudCodeLogic.loadUserCloudCode(AccountManager.getInstance().userInfo)
                }
                Log.d("MirrorLocationManager",region)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
