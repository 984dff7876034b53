package com.pelnemex.support.data;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

/**
 * A newer release the update endpoint offers: its version name and code, whether the update is
 * forced, and its change log per language.
 */
public class UpdateData {
    private String version;
    @SerializedName("version_code")
    private String versionCode;
    private int enforcement;
    @SerializedName("change_logs")
    private Map<String, String> changeLogs;
    @SerializedName("change_log")
    private String changeLog;

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isEnforcement() {
        return enforcement == 1;
    }

    /** The change log in the device's language, else the default one. */
    public String selectChangeLog() {
        if (changeLogs != null) {
            String language = Locale.getDefault().getLanguage();
            for (Map.Entry<String, String> entry : changeLogs.entrySet()) {
                if (entry.getKey().toLowerCase(Locale.ROOT).startsWith(language)) {
                    return entry.getValue();
                }
            }
        }
        return changeLog == null ? "" : changeLog;
    }
}
