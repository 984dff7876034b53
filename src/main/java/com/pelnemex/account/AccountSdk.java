/*
 * Keeps account-system settings in one shared object and runs setup from them. A caller attaches
 * an Application, sets flags through chained setters, then calls init. init sets up configuration,
 * optional Facebook login, policy links, an egg-mode event listener and, when VIP is on, a login
 * hook that loads VIP data. The static appContext and application are shared by every instance.
 * attachApplication must fill them before init, activatePrivacy or initFacebookSdk run, because
 * those dereference appContext. Privacy agreement is stored through SpUtils, so once
 * activatePrivacy has run, every later init repeats it on its own.
 */
package com.pelnemex.account;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.account.base.StringIds;
import com.pelnemex.account.helper.CountryCodeHelper;
import com.pelnemex.account.manager.LoginCallbackHolder;
import com.pelnemex.account.utils.AccountFlags;
import com.pelnemex.account.utils.OneKeyWrapper;
import com.pelnemex.auth.util.AppConfig2;
import com.pelnemex.auth.util.PolicyLinkHelper;
import com.pelnemex.common.SpUtils;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.manager.UserUpdateManager;
import com.pelnemex.vip.api.VipApi;
import com.facebook.FacebookSdk;
import com.dratalor.commondata.bean.BaseUserInfo;
import com.dratalor.commondata.bean.VipInfo;
import com.dratalor.commondata.VipDataStore;

/**
 * 账号系统，初始化相关东西
 */
public class AccountSdk {


    /**
     * Set only by attachApplication; until then it is null, and so is the value getAppContext
     * returns.
     */
    private static Context appContext;
    private static Application application;

    public static Context getAppContext() {
        return appContext;
    }
    /**
     * Defaults hold until a setter runs; init itself reads facebookEnabled and vipEnabled, while
     * the other flags are only exposed through getters.
     */
    private boolean autoLogin = true;
    private boolean logEnabled = false;
    private boolean showPrivacy = true;
    private boolean facebookEnabled = false;
    private boolean eggEnabled = true;
    private boolean vipEnabled = false;
    private boolean guestMode = true;
    private boolean autoRefresh = true;
    private boolean silentMode = false;
    private boolean ssoEnabled = false;
    private boolean dialogEnabled = true;
    private boolean toastEnabled = true;
    private boolean cacheEnabled = true;
    private int environment = 0;
    private int channel = 0;
    private String proId;
    /**
     * Appended to the package name with no separator, so package "com.x" stores under
     * "com.xagree_privacy_key".
     */
    private final String privacyKey = "agree_privacy_key"; //隐私协议标识
    private boolean debugEnabled = false;

    /**
     * The holder class is first initialised here, which builds the instance lazily and once; the
     * public constructor still allows other instances, which share the static context but not the
     * flags.
     */
    public static AccountSdk getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public AccountSdk(){

    }

    private void initFacebookSdk(){
        try {
            // Any exception is logged and swallowed, so init goes on without Facebook login.
            FacebookSdk.sdkInitialize(appContext);
        } catch (Exception e) {
            Logger.e(e, "init facebook sdk error");
        }
    }

    /**
     * 处理egg模式的启动结果
     * @param bundle
     */
    private void applyEggBundle(Bundle bundle) {
        // "isTest" falls back to the build's debug flag when absent, and "isCN" falls back to
        // true.
        boolean isEnvProduct = bundle.getBoolean("isTest", AppConfig.meta().isDebug())
                ;
        boolean isEggControl = bundle.getBoolean("isEggControl", false);
        boolean isCN =  bundle.getBoolean("isCN", true)
                ;
        // These go to the shared AccountFlags object, not to fields of this instance.
        AccountFlags.INSTANCE.setPending(isEggControl);
        AccountFlags.INSTANCE.setEnabled(isCN);
        // Overwrites any value given earlier to setLogEnabled, each time a bundle arrives.
        setLogEnabled(isEnvProduct);
    }

    /**
     * 是否展示隐私政策
     */
    public AccountSdk setShowPrivacy(boolean isShowPrivacy){
        this.showPrivacy = isShowPrivacy;
        return this;
    }

    /**
     * 是否允许Toast显示
     */
    public AccountSdk setToastEnabled(boolean toastEnabled){
        this.toastEnabled = toastEnabled;
        return this;
    }

    /**
     * 是否开启facebook登录
     */
    public AccountSdk setFacebookEnabled(boolean facebookEnabled){
        this.facebookEnabled = facebookEnabled;
        return this;
    }

    /**
     * 设置静默模式
     */
    public AccountSdk setSilentMode(boolean silentMode){
        this.silentMode = silentMode;
        return this;
    }

    /**
     * 开启VIP功能
     */
    public AccountSdk setVipEnabled(boolean vipEnabled){
        this.vipEnabled = vipEnabled;
        return this;
    }

    /**
     * 设置环境
     */
    public AccountSdk setEnvironment(int environment){
        this.environment = environment;
        return this;
    }

    /**
     * 设置APP运行时自动登录
     */
    public AccountSdk setAutoLogin(boolean autoLogin){
        this.autoLogin = autoLogin;
        return this;
    }

    /**
     * 设置开启SSO模式
     */
    public AccountSdk setSsoEnabled(boolean enabled){
        this.ssoEnabled = enabled;
        return this;
    }

    /**
     * 设置产品ID，为空时使用AppConfig中的配置
     */
    public AccountSdk setProId(String proId){
        this.proId = proId;
        return this;
    }

    /**
     * 设置开启本地缓存
     */
    public AccountSdk setCacheEnabled(boolean enabled){
        this.cacheEnabled = enabled;
        return this;
    }

    /**
     * 登录用户信息静默更新
     */
    public AccountSdk setAutoRefresh(boolean enabled){
        this.autoRefresh = enabled;
        return this;
    }

    /**
     * 设置直接以游客模式登录
     */
    public AccountSdk setGuestMode(boolean guestMode){
        this.guestMode = guestMode;
        return this;
    }

    /**
     * 设置渠道
     */
    public AccountSdk setChannel(int channel){
        this.channel = channel;
        return this;
    }

    /**
     * 设置是否记录日志
     */
    public AccountSdk setLogEnabled(boolean isEnable){
        this.logEnabled = isEnable;
        return this;
    }

    /**
     * 是否为调试状态
     */
    public AccountSdk setDebugEnabled(boolean isDebug){
        this.debugEnabled = isDebug;
        return this;
    }

    /**
     * 登录注册是否为Dialog形式
     */
    public AccountSdk setDialogEnabled(boolean dialogEnabled){
        this.dialogEnabled = dialogEnabled;
        return this;
    }

    /**
     * 关联Application，SDK需要创建上下文
     */
    public AccountSdk attachApplication(Application app){
        // Both the application context and the Application itself are kept; OneKeyWrapper.initSDK
        // later takes the Application.
        appContext = app.getApplicationContext();
        application = app;
        return this;
    }

    public String getAppType2(){
        return AppConfig.meta().getAppType();
    }

    public String getBuildInAppType2(){
        return AppConfig.meta().getBuildInAppType();
    }

    public int getEnvironment(){
        return environment;
    }

    public String getProId2(){
        // A null or empty proId falls back to the value in AppConfig.
        return (TextUtils.isEmpty(proId)) ? AppConfig.meta().getProId() : proId;
    }

    public int getChannel(){
        return channel;
    }

    public AccountSdk init(){
        // Replaces the default of true on every init, so activatePrivacy called before init uses
        // true regardless of OneKeyWrapper.
        eggEnabled = OneKeyWrapper.isAvailable();
        //初始化配置
        AppConfig2.initConfig(appContext);
        //初始化facebook登录
        if(facebookEnabled) initFacebookSdk();
        //初始化隐私协议
        String termsUrl = appContext.getString(StringIds.account__url_terms);
        String privacyUrl = appContext.getString(StringIds.account__url_privacy);
        // An empty string leaves whatever URL PolicyLinkHelper already holds.
        if(!TextUtils.isEmpty(termsUrl)){
            PolicyLinkHelper.setTermsUrl(termsUrl);
        }
        if(!TextUtils.isEmpty(privacyUrl)){
            PolicyLinkHelper.setPrivacyUrl(privacyUrl);
        }
        //监听egg模式
        LiveEventBus.get()
                .with("AccountShellEgg", Bundle.class)
                .myObserveForever(bundle -> applyEggBundle(bundle));
        //监听登录
        if(isVipEnabled()){
            LoginCallbackHolder.INSTANCE.setCallback((userInfo, token) ->
                    loadVip((BaseUserInfo) userInfo, (String) token));
        }
        // Defaults to false when nothing has been stored, so a first run waits for an explicit
        // activatePrivacy call.
        boolean privacy = SpUtils.getBoolean(appContext,
                appContext.getPackageName() + privacyKey, false);
        if(privacy) activatePrivacy();

        // Starts whether or not privacy has been agreed to.
        UserUpdateManager.INSTANCE.startUpdateAsync(appContext);
        return this;
    }

    public void activatePrivacy() {
        // eggEnabled reflects OneKeyWrapper availability only after init has run.
        if(eggEnabled) OneKeyWrapper.initSDK(application);
        // Stored as true, so the next init finds it and calls this method again.
        SpUtils.putBoolean(appContext,
                appContext.getPackageName() + privacyKey, true);
        CountryCodeHelper.initSelectedCountry(getAppContext());
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public boolean isToastEnabled(){
        return toastEnabled;
    }

    public boolean isSilentMode(){
        return silentMode;
    }

    public boolean isVipEnabled(){
        return vipEnabled;
    }

    public boolean isAutoLogin(){
        return autoLogin;
    }

    public boolean isSsoEnabled(){
        return ssoEnabled;
    }

    public boolean isCacheEnabled(){
        return cacheEnabled;
    }

    public boolean isAutoRefresh(){
        return autoRefresh;
    }

    public boolean isGuestMode(){
        return guestMode;
    }

    public boolean isLogEnabled(){
        return logEnabled;
    }

    public boolean isDebugEnabled(){
        return debugEnabled;
    }

    public boolean isDialogEnabled(){
        return dialogEnabled;
    }

    /**
     * Returns true only when the user has a non-empty api token and the fetch and store finish
     * without throwing. Null users and empty tokens return false after a log line. Exceptions are
     * printed and also give false. The type argument is not read.
     */
    public boolean loadVip(BaseUserInfo baseUserInfo, String type){
        try{
            if(baseUserInfo != null && !TextUtils.isEmpty(baseUserInfo.getApi_token())){
                VipApi vipApi = new VipApi();
                VipInfo vipInfo =  vipApi.withToken(baseUserInfo.getApi_token()).getVipInfo();
                Log.d("loadVip", "loadVip:"+vipInfo);
                VipDataStore.INSTANCE.setValue(vipInfo);
                return true;
            }else {
                Log.d("loadVip", "api token is empty!");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The JVM initialises this class at most once and only on first access, which makes
     * getInstance lazy without locking.
     */
    private static abstract class InstanceHolder {
        private static final AccountSdk INSTANCE = new AccountSdk();
    }
}
