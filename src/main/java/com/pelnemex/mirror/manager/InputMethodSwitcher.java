/*
 * Puts back a saved default input method, but only while this app's own input service is the
 * system default. The saved value comes from the "Mirror" preferences under "Input". The secure
 * setting is written only when the current default equals the component from getInputServiceName,
 * so a keyboard chosen elsewhere is left alone.
 */
package com.pelnemex.mirror.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnemex.common.logger.Logger;

/**
 * 切换控制输入法
 */
public class InputMethodSwitcher {
    private String logTag = "InputMethodChangeManager";
    private static final String[] supportedLanguages = new String[]{"en_US"};

    private static class InputMethodSwitcherHolder {
        public static final InputMethodSwitcher instance = new InputMethodSwitcher();
    }

    public static InputMethodSwitcher getInstance() {
        return InputMethodSwitcherHolder.instance;
    }

    /**
     * Returns 1 after restoring and -1 when nothing is saved or another method is current. Returns
     * 0 if any step throws, such as a SecurityException when writing secure settings without that
     * permission.
     */
    public int restoreOldInputMethod(Context context) {
        Logger.d(logTag, "changeToOldInput");
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Mirror", Context.MODE_PRIVATE);
            String oldMETHOD = sharedPreferences.getString("Input", "");
            if (!TextUtils.isEmpty(oldMETHOD)) {
                String currentMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                if (getInputServiceName(context).equals(currentMethod)) {
                    Logger.d(logTag, "changeToOldInput not null");
                    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, oldMETHOD);
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            Logger.e(e, "changeToOldInput error");
        }

        return 0;
    }

    public String getInputServiceName(Context context) {
        // Short component form: package a.b gives "a.b/.service.InputControlService".
        return context.getPackageName() + "/.service.InputControlService";
    }

    private InputMethodSwitcher() {
    }
}
