package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.CustomViewClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the look of the carrier one-key login SDK's authorisation page (ShanYan, not
 * served by any registry): the values the app sets through the builder, kept by setter name, the
 * views it adds, and the toast shown while the agreement is unchecked. The stand-in SDK opens no
 * page, so nothing draws them.
 */
public final class ShanYanUIConfig {

    private final Map<String, List<Object>> settings;
    private final List<View> customViews;
    private final Toast privacyToast;

    private ShanYanUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
        privacyToast = builder.privacyToast;
    }

    /** The toast shown while the agreement is unchecked. */
    public Toast getPrivacyCustomToast() {
        return privacyToast;
    }

    public static final class Builder {
        private final Map<String, List<Object>> settings = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();
        private Toast privacyToast;

        private Builder set(String name, Object... values) {
            List<Object> list = new ArrayList<>();
            Collections.addAll(list, values);
            settings.put(name, list);
            return this;
        }

        /** Adds a view of the app's own to the page; the click goes to the app. */
        public Builder addCustomView(View view, boolean closesPage, boolean onTitleBar, CustomViewClick click) {
            customViews.add(view);
            return this;
        }

        public Builder setPrivacyCustomToast(Toast toast) {
            privacyToast = toast;
            return this;
        }

        public Builder T1(boolean v) { return set("T1", v); }
        public Builder setBackPressedAvailable(boolean v) { return set("setBackPressedAvailable", v); }
        public Builder setLogoHidden(boolean v) { return set("setLogoHidden", v); }
        public Builder setLogoOffsetY(int v) { return set("setLogoOffsetY", v); }
        public Builder setLogoImgPath(Drawable v) { return set("setLogoImgPath", v); }
        public Builder setLogoWidth(int v) { return set("setLogoWidth", v); }
        public Builder setLogoHeight(int v) { return set("setLogoHeight", v); }
        public Builder setNumFieldOffsetY(int v) { return set("setNumFieldOffsetY", v); }
        public Builder setNumberSize(int v) { return set("setNumberSize", v); }
        public Builder setNumberBold(boolean v) { return set("setNumberBold", v); }
        public Builder setNumberColor(int v) { return set("setNumberColor", v); }
        public Builder setSloganOffsetY(int v) { return set("setSloganOffsetY", v); }
        public Builder setSloganHidden(boolean v) { return set("setSloganHidden", v); }
        public Builder setSloganTextSize(int v) { return set("setSloganTextSize", v); }
        public Builder setSloganTextColor(int v) { return set("setSloganTextColor", v); }
        public Builder setLogBtnOffsetY(int v) { return set("setLogBtnOffsetY", v); }
        public Builder setLogBtnTextSize(int v) { return set("setLogBtnTextSize", v); }
        public Builder setLogBtnText(String v) { return set("setLogBtnText", v); }
        public Builder setLogBtnWidth(int v) { return set("setLogBtnWidth", v); }
        public Builder setLogBtnTextColor(int v) { return set("setLogBtnTextColor", v); }
        public Builder setLogBtnHeight(int v) { return set("setLogBtnHeight", v); }
        public Builder setLogBtnImgPath(Drawable v) { return set("setLogBtnImgPath", v); }
        public Builder setCheckBoxHidden(boolean v) { return set("setCheckBoxHidden", v); }
        public Builder setCheckBoxMargin(int a, int b, int c, int d) { return set("setCheckBoxMargin", a, b, c, d); }
        public Builder setCheckBoxWH(int w, int h) { return set("setCheckBoxWH", w, h); }
        public Builder G2(int x, int y) { return set("G2", x, y); }
        public Builder setUncheckedImgPath(Drawable v) { return set("setUncheckedImgPath", v); }
        public Builder setCheckedImgPath(Drawable v) { return set("setCheckedImgPath", v); }
        public Builder setPrivacyOffsetY(int v) { return set("setPrivacyOffsetY", v); }
        public Builder setPrivacyOffsetBottomY(int v) { return set("setPrivacyOffsetBottomY", v); }
        public Builder u2(boolean v) { return set("u2", v); }
        public Builder setPrivacyGravityHorizontalCenter(boolean v) { return set("setPrivacyGravityHorizontalCenter", v); }
        public Builder v2(int v) { return set("v2", v); }
        public Builder setPrivacyState(boolean v) { return set("setPrivacyState", v); }
        public Builder X1(boolean v) { return set("X1", v); }
        public Builder q2(boolean v) { return set("q2", v); }
        public Builder setPrivacyTextSize(int v) { return set("setPrivacyTextSize", v); }
        public Builder setAppPrivacyColor(int normal, int pressed) { return set("setAppPrivacyColor", normal, pressed); }
        public Builder setAppPrivacyOne(String name, String url) { return set("setAppPrivacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("setAppPrivacyTwo", name, url); }
        public Builder x2(boolean v) { return set("x2", v); }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return set("setPrivacyText", a, b, c, d, e); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
