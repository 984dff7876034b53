package com.pelnemex.mirrorcast.manager;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnemex.mirrorcast.service.InputControlService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * Switches the default keyboard to the remote keyboard (InputControlService) and back. Writing
 * the setting needs WRITE_SECURE_SETTINGS (granted over adb); without it the switch fails.
 */
public final class InputMethodChangeManager {

    private static final InputMethodChangeManager INSTANCE = new InputMethodChangeManager();

    private String oldInputMethod;

    private InputMethodChangeManager() {
    }

    public static InputMethodChangeManager getInstance() {
        return INSTANCE;
    }

    private String ourInput(Context context) {
        return new ComponentName(context, InputControlService.class).flattenToShortString();
    }

    private String currentInput(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public boolean isOurInputDefault(Context context) {
        String current = currentInput(context);
        return current != null && (current.equals(ourInput(context))
                || current.equals(new ComponentName(context, InputControlService.class).flattenToString()));
    }

    /** True when the remote keyboard is (now) the default. */
    public boolean switchToOurInput(Context context) {
        if (isOurInputDefault(context)) {
            return true;
        }
        try {
            oldInputMethod = currentInput(context);
            return Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ourInput(context));
        } catch (Exception e) {
            WXCastLog.e(e, "switchToOurInput");
            return false;
        }
    }

    /**
     * 1 the old keyboard is back, -1 there is no old keyboard to go back to, 0 no permission.
     */
    public int restoreOldInput(Context context) {
        if (TextUtils.isEmpty(oldInputMethod) || !isOurInputDefault(context)) {
            return -1;
        }
        try {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, oldInputMethod);
            return 1;
        } catch (Exception e) {
            WXCastLog.e(e, "restoreOldInput");
            return 0;
        }
    }
}
