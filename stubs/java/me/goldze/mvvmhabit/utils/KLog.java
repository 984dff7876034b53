package me.goldze.mvvmhabit.utils;

import android.util.Log;

/**
 * Stand-in for MVVMHabit's log helper (library not served): e(tag, message) logs an error line.
 */
public class KLog {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
