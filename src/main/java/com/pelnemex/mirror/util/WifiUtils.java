/*
 * Produces the text shown for the current Wi-Fi network name as a SpannableString.
 * getConnectedWifiName reads the SSID from WifiInfo on Android Q and later, or from the matching
 * configured network on older releases. It strips the quotes and returns the name as plain text.
 * When no usable name is found, it falls back to createWifiNameSpan, which builds a label with a
 * tappable icon that opens a location-permission dialog.
 */
package com.pelnemex.mirror.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;

import java.util.List;

public abstract class WifiUtils {

    /**
     * @param whetherAnError true: show error, false: show wifi icon
     */
    private static SpannableString createWifiNameSpan(AppCompatActivity activity, boolean whetherAnError) {

        SpannableString spannableString = new SpannableString("");

        // The trailing space separates the label from the icon, and its length marks where the
        // icon span starts.
        String nameTxt = activity.getString(R.string.key_guide_wifi_name) + " ";
        String captionTxt = "/ex";
        spannableString = new SpannableString(nameTxt + captionTxt);
        Logger.d("WifiUtils", "spannableString:" + spannableString);


        ImageSpan imageSpan;
        if (whetherAnError) {
            imageSpan = new ImageSpan(activity, R.drawable.ic_exclamation_blue);
        } else {
            imageSpan = new ImageSpan(activity, R.mipmap.ic_network);
        }
        // The three-character caption sits exactly from nameTxt.length() to nameTxt.length() + 3,
        // so the image is drawn in its place; for example, a six-character nameTxt puts the icon
        // over span 6 to 9 of a nine-character string.
        spannableString.setSpan(imageSpan, nameTxt.length(), nameTxt.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d("WifiUtils", "onClick");
                NoPermissionDialog.newInstance(activity.getString(R.string.key_permission_location_title),
                        activity.getString(R.string.key_permission_location_sub_title)).show(activity.getSupportFragmentManager(), "location");
            }
        };

        // Uses the same range as the image, so tapping the icon fires onClick; a ClickableSpan
        // only responds when the hosting TextView has a movement method such as
        // LinkMovementMethod.
        spannableString.setSpan(clickableSpan, nameTxt.length(), nameTxt.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Always requests the error-style icon for the fallback label.
     */
    public static SpannableString getWifiName(AppCompatActivity activity) {
        return getConnectedWifiName(activity, true);
    }

    public static SpannableString getConnectedWifiName(AppCompatActivity activity, boolean whetherAnError) {
        // A null service goes straight to the fallback label.
        WifiManager systemService = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (systemService == null) {
            return createWifiNameSpan(activity, whetherAnError);
        } else {
            WifiInfo wifiInfo = systemService.getConnectionInfo();
            String name = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The SSID comes wrapped in double quotes, so "Home" becomes Home after the
                // replace; an unreadable SSID is reported as <unknown ssid>, which the contains
                // check catches.
                name = wifiInfo.getSSID();
                if (name.contains("\"")) {
                    name = name.replaceAll("\"", "");
                }
                if (name.contains("unknown ssid")) {
                    return createWifiNameSpan(activity, whetherAnError);
                }
                if (TextUtils.isEmpty(name)) {
                    return createWifiNameSpan(activity, whetherAnError);
                }
                return new SpannableString(name);
            } else {
                // Looks up the SSID by matching the current networkId against the configured
                // networks; if none matches, name stays empty and the final emptiness check
                // returns the fallback.
                int networkId = wifiInfo.getNetworkId();
                List<WifiConfiguration> list = systemService.getConfiguredNetworks();
                if (list == null) {
                    return createWifiNameSpan(activity, whetherAnError);
                }
                for (WifiConfiguration wifiConfiguration : list) {
                    if (wifiConfiguration.networkId == networkId) {
                        name = wifiConfiguration.SSID;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(name) && name.contains("\"")) {
                    name = name.replaceAll("\"", "");
                }
            }
            if(TextUtils.isEmpty(name)){
                return createWifiNameSpan(activity, whetherAnError);
            }
            return new SpannableString(name);
        }
    }
}
