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
    public Toast q0() {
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
        public Builder O1(View view, boolean onTitleBar, boolean closesPage, CustomViewClick click) {
            customViews.add(view);
            return this;
        }

        public Builder r2(Toast toast) {
            privacyToast = toast;
            return this;
        }

        public Builder T1(boolean v) { return set("T1", v); }
        public Builder U1(boolean v) { return set("U1", v); }
        public Builder i2(boolean v) { return set("i2", v); }
        public Builder k2(int v) { return set("k2", v); }
        public Builder j2(Drawable v) { return set("j2", v); }
        public Builder l2(int v) { return set("l2", v); }
        public Builder h2(int v) { return set("h2", v); }
        public Builder m2(int v) { return set("m2", v); }
        public Builder p2(int v) { return set("p2", v); }
        public Builder n2(boolean v) { return set("n2", v); }
        public Builder o2(int v) { return set("o2", v); }
        public Builder C2(int v) { return set("C2", v); }
        public Builder B2(boolean v) { return set("B2", v); }
        public Builder E2(int v) { return set("E2", v); }
        public Builder D2(int v) { return set("D2", v); }
        public Builder c2(int v) { return set("c2", v); }
        public Builder f2(int v) { return set("f2", v); }
        public Builder d2(String v) { return set("d2", v); }
        public Builder g2(int v) { return set("g2", v); }
        public Builder e2(int v) { return set("e2", v); }
        public Builder a2(int v) { return set("a2", v); }
        public Builder b2(Drawable v) { return set("b2", v); }
        public Builder V1(boolean v) { return set("V1", v); }
        public Builder W1(int a, int b, int c, int d) { return set("W1", a, b, c, d); }
        public Builder Y1(int w, int h) { return set("Y1", w, h); }
        public Builder G2(int x, int y) { return set("G2", x, y); }
        public Builder F2(Drawable v) { return set("F2", v); }
        public Builder Z1(Drawable v) { return set("Z1", v); }
        public Builder w2(int v) { return set("w2", v); }
        public Builder t2(int v) { return set("t2", v); }
        public Builder u2(boolean v) { return set("u2", v); }
        public Builder s2(boolean v) { return set("s2", v); }
        public Builder v2(int v) { return set("v2", v); }
        public Builder y2(boolean v) { return set("y2", v); }
        public Builder X1(boolean v) { return set("X1", v); }
        public Builder q2(boolean v) { return set("q2", v); }
        public Builder A2(int v) { return set("A2", v); }
        public Builder Q1(int normal, int pressed) { return set("Q1", normal, pressed); }
        public Builder R1(String name, String url) { return set("R1", name, url); }
        public Builder S1(String name, String url) { return set("S1", name, url); }
        public Builder x2(boolean v) { return set("x2", v); }
        public Builder z2(String a, String b, String c, String d, String e) { return set("z2", a, b, c, d, e); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
