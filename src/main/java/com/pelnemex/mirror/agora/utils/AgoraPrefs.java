/*
 * Opens the private SharedPreferences file that AgoraEngine reads its saved profile index from.
 */
package com.pelnemex.mirror.agora.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AgoraPrefs {
    public static SharedPreferences getAgoraPrefs( Context context) {
        return context.getSharedPreferences("io.agora.openlive", Context.MODE_PRIVATE);
    }
}
