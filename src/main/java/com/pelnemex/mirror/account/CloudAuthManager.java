/*
 * Keeps one current cloud stream-pulling authorization record both in memory and in a serialized
 * list file, and tells java.util.Observable observers when it changes. The singleton is built on
 * the first getInstance call, and its constructor reads the cache through the application context,
 * so that context must exist by then. setAuthInfo replaces the list with a single entry and
 * rewrites the file, and clear empties both. parseAndSetAuthInfo decodes JSON with Gson and then
 * hands the result to setAuthInfo.
 */
package com.pelnemex.mirror.account;

import android.content.Context;

import com.pelnemex.common.storage.SerializeUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.bean.CloudAuthInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 云盘拉流授权信息管理者 - 单例模式
 * 最新云盘拉流授权信息
 * */
public class CloudAuthManager extends Observable {
    private String tag = "CloudCodeManager";
    private final static String[] LANGUAGE_CODES = new String[]{"en", "hk", "tw", "pt", "es", "it", "fr", "ja", "nl", "de", "gr", "cz", "pl", "hu", "tr", "fi", "da", "no", "se", "sl"};

    // 本地缓存相关
    private List authInfos = new ArrayList();
    private final String cacheFileName = "CloudAuthInfo.cache";
    private CloudAuthInfo authInfo = null;
    private Context context;

    /**
     * 单例模式（静态内部类形式）
     */
    private static abstract class CloudAuthHolder {
        /**
         * The holder creates an AccountSession, a subclass, which the protected constructor
         * allows; callers receive it typed as CloudAuthManager.
         */
        public static final CloudAuthManager instance = new AccountSession();
    }

    public static CloudAuthManager getInstance() {
        return CloudAuthHolder.instance;
    }

    /**
     * 构造方法私有，不让外界创建该类实例
     */
    protected CloudAuthManager() {
        loadCache();
    }

    /**
     * 加载本地缓存
     */
    private void loadCache() {
        context = GlobalApplication.getContext();
        List temp = SerializeUtil.readList(context, cacheFileName);
        if (temp != null && temp.size() > 0) {
            this.authInfos.addAll(temp);
            // Only the first cached element becomes current; setAuthInfo never leaves more than
            // one entry in the list.
            authInfo = (CloudAuthInfo) this.authInfos.get(0);
        }
    }

    private boolean saveCache() {
        return SerializeUtil.saveList(context, authInfos, cacheFileName);
    }

    /**
     * 授权信息清理
     */
    public void clear() {
        authInfos.clear();
        authInfo = null;
        // Writing the now-empty list means the next cache load finds nothing and authInfo stays
        // null.
        saveCache();

        setChanged();
        notifyObservers();
    }

    /**
     * 获取授权信息
     *
     * @return CloudAuthInfo
     */
    public CloudAuthInfo getAuthInfo() {
        return authInfo;
    }


    /**
     * 设置授权信息
     *
     * @param authInfo     授权信息
     * @param isNotify 是否通知
     */
    public void setAuthInfo(CloudAuthInfo authInfo, boolean isNotify) {
        // A null argument leaves memory and file untouched, yet observers are still notified when
        // isNotify is true.
        if (authInfo != null) {
            authInfos.clear();
            authInfos.add(authInfo);
            this.authInfo = authInfo;
            saveCache();
        }

        if (isNotify) {
            setChanged();
            notifyObservers();
        }
    }

    public void parseAndSetAuthInfo(String authInfo) {
        // Gson throws on malformed JSON and yields null for null or empty text; a null bean then
        // only triggers the notification.
        CloudAuthInfo bean = new Gson().fromJson(authInfo, CloudAuthInfo.class);
        setAuthInfo(bean, true);
    }
}
