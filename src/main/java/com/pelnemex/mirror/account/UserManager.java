/*
 * Holds the logged-in user record in memory and in a serialized cache file, which is read once
 * when the lazily built singleton is constructed. setUserInfo replaces the single stored entry and
 * rewrites the file, and clear empties both. Either one can notify java.util.Observable observers.
 */
package com.pelnemex.mirror.account;

import android.content.Context;

import com.pelnemex.common.storage.SerializeUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.account.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 登录状态管理者 - 单例模式
 * */
public class UserManager extends Observable {
    private String tag = "LoginManager";
    private List userInfos = new ArrayList();
    private final String cacheFileName = "UserInfo.cache";
    private UserInfo userInfo = null;
    private Context context;

    /**
     * 单例模式（静态内部类形式）
     */
    private static abstract class UserHolder {
        /**
         * The holder builds an AccountManager subclass, which the protected constructor allows;
         * callers receive it typed as UserManager.
         */
        public static final UserManager instance = new AccountManager();
    }

    public static UserManager getInstance() {
        return UserHolder.instance;
    }

    /**
     * 构造方法私有，不让外界创建该类实例
     */
    protected UserManager() {
        loadCache();
    }

    /**
     * 加载本地缓存
     */
    private void loadCache() {
        context = GlobalApplication.getContext();
        List temp = SerializeUtil.readList(context, cacheFileName);
        if (temp != null && temp.size() > 0) {
            this.userInfos.addAll(temp);
            // A cache with several entries still yields only the first; setUserInfo never stores
            // more than one.
            userInfo = (UserInfo) this.userInfos.get(0);
        }
    }

    private boolean saveCache() {
        return SerializeUtil.saveList(context, userInfos, cacheFileName);
    }

    /**
     * 登录状态清理
     */
    public void clear() {
        userInfos.clear();
        userInfo = null;
        saveCache();

        setChanged();
        notifyObservers();
    }

    /**
     * 获取登录信息
     *
     * @return UserInfo
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 检查是否已登录
     *
     * @return boolean
     */
    public boolean isLoggedIn() {
        // A stored record whose nested getUserInfo() is null counts as logged out, so holding a
        // UserInfo alone is not enough.
        return userInfo != null && userInfo.getUserInfo() != null;
    }

    /**
     * 设置用户信息状态(一般在用户登录成功后会调用)
     *
     * @param userInfo     登陆信息
     * @param isNotify 是否通知
     */
    public void setUserInfo(UserInfo userInfo, boolean isNotify) {
        // Null input keeps the current user and cache, but isNotify true still fires a
        // notification.
        if (userInfo != null) {
            userInfos.clear();
            userInfos.add(userInfo);
            this.userInfo = userInfo;
            saveCache();
        }

        if (isNotify) {
            setChanged();
            notifyObservers();
        }
    }
}
