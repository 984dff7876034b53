/*
 * Lazily builds one Aliyun SLS LogProducerClient from the context, config and credentials held by
 * WxBehaviorManager, then reuses it for every upload. uploadLogRecord fills one log from three
 * sources in order: the manager's fixed extras, the extra supplier's map, then the per-call map.
 * WxBehaviorManager must have a config and context before the first upload. Once a client exists,
 * later changes to the manager's config or credentials do not reach it.
 */
package com.pelnemex.wxbehavior;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import com.pelnemex.wxbehavior.api.LogType;
import com.pelnemex.wxbehavior.config.LogConfig;
import com.pelnemex.wxbehavior.config.LogCredentials;

import java.util.Map;
import java.util.Set;

public class LogUploader{
    private static final String TAG = "LogRecordHelper";
    /**
     * volatile so the unlocked read in getClient sees a fully constructed client when another
     * thread created it.
     */
    private volatile LogProducerClient client;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when getInstance first touches
     * this class, thread-safely and without explicit locking.
     */
    private static class LogUploaderHolder{
        private static final LogUploader INSTANCE = new LogUploader();
    }
    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return LogUploaderHolder.INSTANCE;
    }


    /**
     * Double-checked locking: the outer check skips the lock once a client exists, and the inner
     * check stops two threads from both creating one. A null from createClient is not stored as a
     * client, so the next call tries again.
     */
    private LogProducerClient getClient(Context context){
        if(client == null){
            synchronized (this){
                if(client == null){
                    client = createClient(context);
                }
            }
        }
        return client;
    }


    /**
     * Returns null when the context is null, when no LogConfig is set, or when building the
     * producer throws; uploadLogRecord turns that null into a false result.
     */
    private LogProducerClient createClient(Context context) {
        if(context == null){
            return null;
        }
        try {
            LogConfig logConfig = WxBehaviorManager.getInstance().getConfig();
            // getCredentials substitutes a default pair when none is set, so logCredentials is not
            // null here.
            LogCredentials logCredentials = WxBehaviorManager.getInstance().getCredentials();
            if (logConfig == null) {
                Log.e(TAG, "need wxBehaviorConfig init first");
                return null;
            }
            LogProducerConfig config = new LogProducerConfig(context,
                    logConfig.getEndpoint(),
                    logConfig.getProject(),
                    logConfig.getLogStore(),
                    logCredentials.getAccessKeyId(),
                    logCredentials.getAccessKeySecret());
            // TextUtils.isEmpty covers both null and empty, so a missing topic or tag just leaves
            // it unset on the producer.
            if(!TextUtils.isEmpty(logConfig.getTopic())){
                config.setTopic(logConfig.getTopic());
            }

            if(!TextUtils.isEmpty(logConfig.getTag())){
                config.addTag("tag", logConfig.getTag());
            }

            config.setPacketLogBytes(1024 * 1024); // 1 MB
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000); // 3 seconds
            config.setMaxBufferLimit(64 * 1024 * 1024); // 64 MB
            config.setSendThreadCount(1);
            // With persistence switched off by the 0 here, the file path and limits that follow
            // only come into play if it is turned on.
            config.setPersistent(0); // 0: logs are not cached in a file
            config.setPersistentFilePath(context.getCacheDir().getAbsolutePath() + "/log.dat"); // cache file
            config.setPersistentForceFlush(1); // flush the cache right after each write
            config.setPersistentMaxFileCount(10); // maximum number of cache files
            config.setPersistentMaxFileSize(1024 * 1024); // size of each cache file
            config.setPersistentMaxLogCount(65536); // maximum number of cached logs
            // The producer reports each send result through this callback; it is converted with
            // LogType.fromCode and forwarded to whatever listener the manager holds at that
            // moment, or dropped when none is set.
            return new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int code, String result, String errorMessage, int rawSize, int sentSize) {
                    if(WxBehaviorManager.getInstance().getLogListener() != null){
                        WxBehaviorManager.getInstance().getLogListener().onLog(LogType.fromCode(code), result, errorMessage, rawSize, sentSize);
                    }
                }
            });
        } catch (LogProducerException e) {
            Log.e(TAG, "LogProducerException :" + e.toString());
            // init errors
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false before touching the client when no config is set. Every value in every map is
     * cast to String, so a non-String value throws ClassCastException.
     */
    public boolean uploadLogRecord(Map extra) {
        if(WxBehaviorManager.getInstance().getConfig() == null){
            Log.e(TAG, "wxBehaviorConfig is null uploadLogRecord fail init first");
            return false;
        }
        LogProducerClient logClient = getClient(WxBehaviorManager.getInstance().getContext());
        if (logClient == null) {
            Log.e(TAG, "logClient is null uploadLogRecord fail");
            return false;
        }
        final com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
        if(WxBehaviorManager.getInstance().getExtras() != null){
            Map map = WxBehaviorManager.getInstance().getExtras();
            Set<String> set = map.keySet();
            for (String key : set) {
                String value = (String) map.get(key);
                log.putContent(key, value);
            }
        }
        // The supplier is asked for its map on every upload, so its values can differ between
        // records; a null map adds nothing.
        if(WxBehaviorManager.getInstance().getExtraProvider() != null){
            Map map = WxBehaviorManager.getInstance().getExtraProvider().getExtras();
            if(map != null){
                Set<String> set = map.keySet();
                for (String key : set) {
                    String value = (String) map.get(key);
                    log.putContent(key, value);
                }
            }
        }

        if(extra!= null){
            Set<String> set = extra.keySet();
            for (String key : set) {
                String value = (String) extra.get(key);
                log.putContent(key, value);
            }
        }
        // The result only tells whether the producer accepted the log; the actual send outcome
        // arrives later through the callback above.
        LogProducerResult result = logClient.addLog(log, 1);
        return result.isLogProducerResultOk();
    }


}
