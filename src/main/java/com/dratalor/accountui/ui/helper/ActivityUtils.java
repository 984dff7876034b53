/*
 * Finishes an activity with a left-in, right-out slide, skipping a null activity or one already
 * finishing.
 */
package com.dratalor.accountui.ui.helper;

import android.app.Activity;

import com.dratalor.account.main.AccountAnimIds;

public abstract class ActivityUtils {
    public static void finishWithAnimation(Activity activity) {
        // Skips null or finishing activities, so a second call neither finishes again nor applies
        // the transition again.
        if (isActivityInvalid(activity)) {
            return;
        }
        activity.finish();
        // The transition is set right after finish so that it replaces the default exit animation.
        activity.overridePendingTransition(AccountAnimIds.account_translate_left_in, AccountAnimIds.account_translate_right_out);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
