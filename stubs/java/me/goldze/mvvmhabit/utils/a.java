package me.goldze.mvvmhabit.utils;

import android.util.Log;

/**
 * Stand-in for MVVMHabit's log helper, under the shrunk name its caller uses (library not
 * served): b(tag, message) logs an error line.
 */
public class a {

    public static void b(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
