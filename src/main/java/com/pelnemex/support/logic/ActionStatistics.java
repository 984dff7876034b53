/*
 * Measures how long the app runs in a session and reports the timing of the previous session.
 * start records the session start, passes the cached start and run time of the previous session to
 * a background report, then overwrites the cache with the new start and a zero run time and
 * schedules a timer that saves the elapsed time. stop cancels the timer and saves the final
 * elapsed time. All state is static and shared, and start and stop are synchronized on the class;
 * started only ever becomes true, so start does its work once per process.
 */
package com.pelnemex.support.logic;

import android.content.Context;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.support.api.CollectionApi;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ActionStatistics {

    private static long startTime;
    private static Timer timer;
    private static boolean started = false;

    private static long getRunTimeCache(Context context) {
        long runtime = 0;
        try {
            if (context != null) {
                runtime = context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).getLong("RunTimeTempCache", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runtime;
    }

    private static long getStartTimeCache(Context context) {
        long starttime = 0;
        try {
            if (context != null) {
                starttime = context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).getLong("StartTimeTempCache", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return starttime;
    }

    /**
     * Time since startTime, clamped to 0 if the clock moved backwards or start has not run.
     */
    private static long getElapsedTime() {
        long runtime = System.currentTimeMillis() - startTime;
        if (runtime <= 0) {
            runtime = 0;
        }
        return runtime;
    }

    /**
     * Returns {start, runtime}; a cached start of 0 or less is replaced by the current session's
     * startTime, so this must run after startTime is set. With an empty cache the result is {now,
     * 0}.
     */
    private static long[] loadCachedTimes(Context context) {
        long cachedStart = getStartTimeCache(context);
        long cachedElapsed = getRunTimeCache(context);
        return new long[]{cachedStart <= 0 ? startTime : cachedStart, cachedElapsed <= 0 ? 0 : cachedElapsed};
    }

    private static void saveStartAndResetRunTime(Context context, long start) {
        saveStartTimeCache(context, start);
        saveRunTimeCache(context, 0);
    }

    private static void saveRunTimeCache(Context context, long runtime) {
        try {
            if (context != null) {
                context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).edit().putLong("RunTimeTempCache", runtime).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveStartTimeCache(Context context, long start) {
        try {
            if (context != null) {
                context.getSharedPreferences("ActionStatisticsLogic", Context.MODE_PRIVATE).edit().putLong("StartTimeTempCache", start).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        startTime = System.currentTimeMillis();
        // Read on the calling thread before saveStartAndResetRunTime below overwrites the cache,
        // so the report gets the previous session's values rather than the new ones.
        final long[] cachedTimes = loadCachedTimes(context);
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {

                // With no connection the report is dropped, and because the cache has already been
                // reset, that previous session's timing is not sent later.
                if (!NetWorkUtil.isConnectNet(context)) {
                    return;
                }
                new CollectionApi(context).reportCollections(cachedTimes);
            }
        });
        saveStartAndResetRunTime(context, startTime);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first save runs after 5 seconds and then every 10 seconds, so a process killed
        // without stop loses at most about 10 seconds of run time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                saveRunTimeCache(context, getElapsedTime());
            }
        }, 5000, 10000);
    }

    /**
     * Does not reset started, so a later start call returns at once and the timer is not
     * rescheduled.
     */
    public synchronized static void stop(Context context) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        long runtime = getElapsedTime();

        saveRunTimeCache(context, runtime);
    }
}
