/*
 * Parses the country list from a string array resource into CountryCode entries and keeps the
 * selected country and dial prefix in static fields shared by every caller. initSelectedCountry
 * looks up the region code from AccountUtil in the parsed list and falls back to China with +86.
 * The two setters each change only one field, so a caller changing the country must also set the
 * prefix itself.
 */
package com.pelnemex.account.helper;

import android.content.Context;

import com.pelnemex.account.base.CountryCodeIds;
import com.pelnemex.account.utils.AccountUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CountryCodeHelper {
    private static String countryCodePrefix = "+86";
    private static CountryCode selectedCountry;

    /**
     * The list is re-parsed from resources on every call. Each item is split into a name, then a
     * dial code starting at the first "+", then an optional region after "@". For example, "Japan
     * +81@JP" gives "Japan", "+81" and "JP". An item with no "+" makes indexOf return -1, and
     * substring throws StringIndexOutOfBoundsException.
     */
    public static List<CountryCode> getCountryCodes(Context context) {
        String[] array = context.getResources().getStringArray(CountryCodeIds.country_code2);
        List<CountryCode> countryCodes = new ArrayList<>();
        for (String item : array) {
            int stringIndex = item.indexOf("+");
            int atIndex = item.indexOf("@");
            CountryCode countryCode = new CountryCode();
            countryCode.countryName = item.substring(0, stringIndex).trim();
            // Without an "@", regionCode stays null and the dial code runs to the end of the item.
            if (atIndex > 0) {
                countryCode.dialCode = item.substring(stringIndex, atIndex).trim();
                countryCode.regionCode = item.substring(atIndex + 1).trim();
            } else {
                countryCode.dialCode = item.substring(stringIndex).trim();
            }
            countryCodes.add(countryCode);
        }
        return countryCodes;
    }

    /**
     * 初始化默认显示的国家/地区信息
     */
    public static void initSelectedCountry(Context context) {
        String countryCode = AccountUtil.getCountryCode();
        // The first entry with a matching region wins. Entries without a region never match.
        for (CountryCode countryInfo : getCountryCodes(context)) {
            if (countryInfo.regionCode != null && countryInfo.regionCode.equals(countryCode)) {
                countryCodePrefix = countryInfo.dialCode;
                selectedCountry = countryInfo;
                return;
            }
        }
        countryCodePrefix = "+86";
        selectedCountry = CountryCode.createDefault();
    }

    /**
     * 设置选中的国家/地区
     */
    public static void setSelectedCountry(CountryCode countryCode) {
        selectedCountry = countryCode;
    }

    /**
     * 设置国家区号前缀
     */
    public static void setCountryCodePrefix(String newCountryCodePrefix) {
        countryCodePrefix = newCountryCodePrefix;
    }

    /**
     * 国家/地区实体
     */
    public static class CountryCode {
        public String countryName;
        public String dialCode;
        public String regionCode;

        public static CountryCode createDefault() {
            CountryCode countryCode = new CountryCode();
            countryCode.regionCode = "CN";
            countryCode.dialCode = "+86";
            countryCode.countryName = "China";
            return countryCode;
        }
    }

}
