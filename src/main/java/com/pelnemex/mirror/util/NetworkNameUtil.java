package com.pelnemex.mirror.util;

import android.text.SpannableString;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Wi-Fi name line of the cast pages, built by WifiUtils: the SSID, or a label with a tappable
 * icon (an error mark or the network icon) that explains the location permission.
 */
public abstract class NetworkNameUtil {

    /** @param whetherAnError true: the error mark, false: the network icon */
    public static SpannableString getWifiName(AppCompatActivity activity, boolean whetherAnError) {
        return WifiUtils.getConnectedWifiName(activity, whetherAnError);
    }

    /** @param whetherAnError true: the error mark, false: the network icon */
    public static SpannableString getWifiNameText(AppCompatActivity activity, boolean whetherAnError) {
        return WifiUtils.getConnectedWifiName(activity, whetherAnError);
    }

    public static SpannableString buildWifiNameText(AppCompatActivity activity) {
        return WifiUtils.getWifiName(activity);
    }

    public static SpannableString getNetworkName(AppCompatActivity activity) {
        return WifiUtils.getWifiName(activity);
    }
}
