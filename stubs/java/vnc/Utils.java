package vnc;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the androidVNC library's Utils (package vnc, not served by any registry): only the
 * activity manager look-up the canvas uses.
 */
public class Utils {
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
