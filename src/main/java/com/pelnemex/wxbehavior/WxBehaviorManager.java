/*
 * Holds the process-wide settings LogUploader reads: context, LogConfig, credentials, fixed
 * extras, an extra supplier and a result listener. Each setter returns this same instance so calls
 * can be chained. recordEvent marks an event by mapping its key to "1" and uploading the map;
 * nothing is sent until a config has been supplied through init, setup or initForUser. The fields
 * are plain references with no synchronization.
 */
package com.pelnemex.wxbehavior;

import android.content.Context;

import com.pelnemex.wxbehavior.api.LogType;
import com.pelnemex.wxbehavior.config.LogConfig;
import com.pelnemex.wxbehavior.config.LogCredentials;

import java.util.HashMap;
import java.util.Map;

public class WxBehaviorManager{

    private Context context;

    private WxBehaviorManager() {
    }

    private static class WxBehaviorManagerHolder{
        private static final WxBehaviorManager INSTANCE = new WxBehaviorManager();
    }

    public static WxBehaviorManager getInstance(){
        return WxBehaviorManagerHolder.INSTANCE;
    }

    private OnLogListener logListener;
    private LogConfig config;
    private LogCredentials credentials;

    OnLogListener getLogListener(){
        return logListener;
    }

    private Map extras;
    private ExtraSupplier extraProvider;

    public Map getExtras(){
        return extras;
    }

    public Context getContext() {
        return context;
    }

    ExtraSupplier getExtraProvider() {
        return extraProvider;
    }

    LogConfig getConfig() {
        return config;
    }

    /**
     * Fills in a default pair on first use when none is set; init passes null credentials, so it
     * relies on this default.
     */
    public LogCredentials getCredentials(){
        if(credentials == null){
            //阿里云上传日志，默认网站自己的配置
            credentials = new LogCredentials("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET");
        }
        return credentials;
    }

    public WxBehaviorManager init(Context context, LogConfig config){
        return setup(context, config, null);
    }

    /**
     * Replaces all three values, so passing null credentials clears any set earlier. LogUploader
     * builds its client once, so calling this after the first upload does not change where logs
     * go.
     */
    public WxBehaviorManager setup(Context context, LogConfig config, LogCredentials credentials){
        this.context = context;
        this.config = config;
        this.credentials = credentials;
        return this;
    }

    /**
     * Endpoint and names are fixed; userId is passed as the project argument of the five-argument
     * LogConfig constructor.
     */
    public WxBehaviorManager initForUser(Context context, String userId){
        setup(context,
                new LogConfig("cn-hongkong.log.aliyuncs.com",
                "wx-user-behavior",
                userId, "WxBehavior", "WxBehavior"),
                new LogCredentials("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET"));

        return this;
    }
    public WxBehaviorManager setCredentials(LogCredentials credentials){

        this.credentials = credentials;
        return this;
    }

    public WxBehaviorManager setLogListener(OnLogListener listener){

        this.logListener = listener;
        return this;
    }

    public WxBehaviorManager setExtras(Map extras){
        this.extras = extras;
        return this;
    }

    public WxBehaviorManager setExtraProvider(ExtraSupplier extraProvider) {
        this.extraProvider = extraProvider;
        return this;
    }

    public boolean recordEvent(String key){
        return recordEvent(key, null);
    }
    /**
     * A null map is replaced by a new HashMap. A caller's map is modified in place, gaining key
     * mapped to "1", and an existing value for that key is overwritten.
     */
    public boolean recordEvent(String key, Map extra){
        if(extra == null){
            extra = new HashMap();
        }

        extra.put(key, "1");
        return upload(extra);
    }


    public boolean upload(Map extra){
        return LogUploader.getInstance().uploadLogRecord(extra);
    }



    /**
     * Receives each producer send result, with the raw status code mapped to a LogType.
     */
    public interface OnLogListener {
        /**
         * Called with the result of a log upload.
         */
        void onLog(LogType code,
                    String message,
                    String error,
                    int sended,
                    int logSize);
    }

    public interface ExtraSupplier {
        Map getExtras();
    }
}
