/*
 * Caches the app's stored settings in one shared object so screens can read them without going to
 * storage. The constructor loads each cached field once through PreferenceHelper, using the groups
 * setting_info, other_info and tip_info. After that, getters return the cached copy, and each
 * setter writes the new value to storage and to its field. A few values have no field and are read
 * from storage on every call: the Bluetooth name, the PC Bluetooth guide flag, the record
 * permission flag and the two voice flags. The public booleans hold in-process state only and
 * start false when the process starts.
 */
package com.pelnemex.mirror.manager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mirror.util.PreferenceHelper;

public class SettingManager {

    /**
     * Holder idiom: the JVM initializes this class, which runs the constructor and so
     * loadSettings, on the first getInstance call.
     */
    private static abstract class SettingManagerHolder {
        public static final SettingManager instance = new SettingManager();
    }

    /**
     * Tag for the Log.i calls in the cast quality, cast width and cast model accessors.
     */
    private final String logTag = "SettingManager";

    /**
     * Each key string names one stored entry, and loadSettings and the matching setter use the
     * same string. Changing a string leaves values saved under the old one unread.
     */
    private final String postCrashLogKey = "PostCrashLogToggle";
    private final String autoCheckVersionKey = "AutoCheckVersionToggle";
    private final String airplayReceiverKey = "OpenAirplayReceiver";
    private final String mouseModelKey = "mouse_model_key";
    private final String castQualityKey = "mirror_cast_quality_key";
    private final String castWidthKey = "cast_width_key";
    private final String inputAutoKey = "input_auto_key";
    private final String firstTipsKey = "first_tips_key";
    private final String drawTypeKey = "draw_type_key";
    private final String drawColorKey = "draw_color_key";
    private final String drawPenSizeKey = "draw_pen_size_key";
    private final String drawPenAlphaKey = "draw_pen_alpha_key";
    private final String castModelKey = "cast_model_key";
    private final String savePowerModelKey = "save_power_model_key";
    private final String drawRotationKey = "draw_rotation_key";
    private final String castCodeKey = "cast_code_et_key";
    private final String iFrameKey = "i_frame_key";
    private final String pptFuncAddKey = "ppt_func_add_key";
    private final String pptTipsOneKey = "ppt_func_tips_one_key";
    private final String pptTipsTwoKey = "ppt_func_tips_two_key";
    private final String pptTipsThreeKey = "ppt_func_tips_three_key";
    private final String controlPcFirstTipsKey = "control_pc_first_tips_key";
    private final String firstOpenAppKey = "firstOpenApp";
    private final String noDeviceShowKey = "no_device_show_key";
    private final String searchDeviceTimeKey = "search_device_time_key";
    private final String enterUserKey = "enter_user_key";
    private final String enterScanLoginKey = "enter_scan_login_key";
    private final String permissionStorageKey = "keyPermissionStorage";
    private final String permissionGuideKey = "keyPermissionGuide";
    private final String permissionLocationKey = "keyPermissionLocation";
    private final String permissionRecordKey = "keyPermissionRecord";
    private final String permissionCameraKey = "keyPermissionCamera";
    /**
     * Holds an int whose default, when nothing is stored, depends on the Android version (see
     * loadSettings).
     */
    private final String audioCastMethodKey = "keyAudioCastMethod";
    private final String micAudioOpenKey = "keyMicAudioOpen";
    private final String captureAudioOpenKey = "keyCaptureAudioOpen";
    private final String hasUsbGuideKey = "keyHasUsbGuide";
    private final String castFpsKey = "cast_fps_key";
    private final String screenResetV2Key = "keyScreenResetV2";
    private final String privacyUpdateKey = "keyPrivacyUpdate";
    private final String privacyUpdateDialogKey = "keyPrivacyUpdateDialog";
    private final String showPermissionSettingKey = "keyShowPermissionSetting";
    private final String loginMethodKey = "keyLoginMethod";
    private final String firstShowCloudCastDialogKey = "keyFirstShowCloudCastDialog";
    private final String firstShowCloudCastingTipsKey = "keyFirstShowCloudCastingTips";
    private final String showCloudCastingTipsAgainKey = "keyShowCloudCastingTipsAgain";
    private final String firstCloudCastSafeTipsShowKey = "keyFirstCloudCastSafeTipsShow";
    private final String showCloudCastSafeTipsKey = "keyShowCloudCastSafeTips";
    private final String micPmsDialogShowKey = "keyMicPmsDialogShow";
    private final String showDecodeTipsKey = "keyshowDecodeTips";
    private final String receivePcCastResKey = "keyReceivePcCastRes";
    private final String useH265Key = "use_h265_key";
    private final String isOpenServiceKey = "is_open_service_key";
    /**
     * These three keys have no cached field; their accessors go to storage on every call, so there
     * is nothing to keep in sync.
     */
    private final String recordPermissionRequestedKey = "keyRecordPermissionRequested";
    private final String voiceOpenTypeOneKey = "keyVoiceOpenTypeOne";
    private final String voiceOpenOtherTypesKey = "keyVoiceOpenOtherTypes";


    /**
     * Fetched in the constructor before loadSettings runs, because every read there goes through
     * it.
     */
    private PreferenceHelper preferences;

    /**
     * Cached copies of stored values. Each holds what loadSettings read and changes only through
     * its setter.
     */
    private boolean showPermissionSetting;
    private boolean postCrashLogToggle;
    private boolean savePowerMode;
    private boolean autoCheckVersion;
    private boolean inputAuto;
    private boolean noDeviceShow;
    private boolean enterScanLogin;
    private boolean enterUser;
    private boolean firstOpenApp;
    private boolean pptTipsOne;
    private boolean pptTipsTwo;
    private boolean pptTipsThree;
    private boolean controlPcFirstTips;
    private boolean permissionStorage;
    private boolean permissionLocation;
    private boolean permissionRecord;
    private boolean permissionCamera;
    private boolean airplayReceiver;
    private boolean pptFuncAdd;
    private boolean captureAudioOpen;
    private boolean micAudioOpen;
    private boolean screenResetV2;
    private boolean privacyUpdateDialog;
    private boolean firstShowCloudCastDialog;
    private boolean firstShowCloudCastingTips;
    private boolean showCloudCastingTipsAgain;
    private boolean firstCloudCastSafeTipsShow;
    private boolean showCloudCastSafeTips;
    /**
     * These true initializers are replaced by loadSettings, whose defaults are also true, so they
     * only matter before loading runs.
     */
    private boolean micPmsDialogShow = true;
    private boolean showDecodeTips = true;
    private boolean useH265;
    private boolean serviceOpen;
    private boolean hasUsbGuide;
    private boolean permissionGuide;

    /**
     * Numeric settings are kept as given; no setter here checks a range.
     */
    private int searchDeviceTime;
    private int drawRotation;
    private int castFps;
    private int IFrameInterval;
    private int mouseModel;
    private int castQuality;
    private int castWidth;
    private int drawType;
    private int drawColor;
    private int drawPenSize;
    private int drawPenAlpha;
    private int castModel;

    private int receivePcCastRes = 0;
    private int audioCastMethod;
    private long privacyUpdateTime;
    private String castCode;
    /**
     * This class never writes these public flags to storage, so each new process starts with them
     * false.
     */
    public boolean qrCodeCast = false;
    public boolean airplayShowing = false;
    public boolean wifiMirror = false;
    public boolean refusePcMirror = false;
    public boolean castStarted = false;
    /** Session flags the screens set while a cast or receive runs; not stored. */
    public boolean mirrorStarted, ready, isReady, pending, silent, castFromScan, localCodeConnectStarted;
    public boolean cloudShareFlag, cloudCastFlag, cloudShareStarted, controllingPc;
    private String loginMethod;


    /**
     * Private so the holder's instance is the only one. Loading here means every getter has its
     * value once getInstance returns.
     */
    private SettingManager() {
        preferences = PreferenceHelper.getInstance();
        loadSettings();
    }

    public static SettingManager getInstance() {
        return SettingManagerHolder.instance;
    }

    /**
     * Reads every cached setting in one pass. Each call passes a group name, a key and the default
     * used when the entry is absent, so a fresh install gets values such as castWidth 720,
     * IFrameInterval 30 and castFps 60.
     */
    private void loadSettings() {
        pptFuncAdd = preferences.getBoolean("setting_info", pptFuncAddKey, false);
        // Defaults to true, so isFirstOpenApp stays true until setFirstOpenApp(false) has been
        // stored.
        firstOpenApp = preferences.getBoolean("other_info", firstOpenAppKey, true);

        pptTipsOne = preferences.getBoolean("tip_info", pptTipsOneKey, true);
        pptTipsTwo = preferences.getBoolean("tip_info", pptTipsTwoKey, true);
        pptTipsThree = preferences.getBoolean("tip_info", pptTipsThreeKey, true);
        // With nothing stored, getMouseModel returns the resource id R.id.itemInputTouchpad.
        mouseModel = preferences.getInt("setting_info", mouseModelKey, R.id.itemInputTouchpad);
        drawRotation = preferences.getInt("setting_info", drawRotationKey, 0);
        savePowerMode = preferences.getBoolean("setting_info", savePowerModelKey, false);

        // Starts true on a fresh install. isServiceOpen, isOpenService and isControlServiceOpen
        // all return this one field.
        serviceOpen = preferences.getBoolean("other_info", isOpenServiceKey, true);
        castCode = preferences.getString("other_info", castCodeKey, "");

        postCrashLogToggle = preferences.getBoolean("setting_info", postCrashLogKey, true);
        autoCheckVersion = preferences.getBoolean("setting_info", autoCheckVersionKey, true);
        airplayReceiver = preferences.getBoolean("setting_info", airplayReceiverKey, false);

        // Defaults to 1; getCastQuality and getCastType both return this field.
        castQuality = preferences.getInt("setting_info", castQualityKey, 1);
        castWidth = preferences.getInt("setting_info", castWidthKey, 720);
        IFrameInterval = preferences.getInt("setting_info", iFrameKey, 30);
        castFps = preferences.getInt("setting_info", castFpsKey, 60);

        controlPcFirstTips = preferences.getBoolean("setting_info", controlPcFirstTipsKey, true);

        // The default depends on the platform: 0 below API 29 and 1 from API 29 on. A stored value
        // wins either way, so a user who chose 0 on API 30 keeps 0.
        if (Build.VERSION.SDK_INT < 29) {
            audioCastMethod = preferences.getInt("setting_info", audioCastMethodKey, 0);
        } else {
            audioCastMethod = preferences.getInt("setting_info", audioCastMethodKey, 1);
        }
        micAudioOpen = preferences.getBoolean("setting_info", micAudioOpenKey, false);
        // Capture audio defaults to on only from API 29, matching the method default above; mic
        // audio defaults to off on every version.
        captureAudioOpen = preferences.getBoolean("setting_info", captureAudioOpenKey, Build.VERSION.SDK_INT >= 29);
        inputAuto = preferences.getBoolean("setting_info", inputAutoKey, true);

        // Drawing type, colour, pen size and alpha are read from other_info, while rotation comes
        // from setting_info. Their defaults are type 6, pen size 2, alpha 0 and the colour from
        // BrowserConstants.
        drawType = preferences.getInt("other_info", drawTypeKey, 6);
        drawColor = preferences.getInt("other_info", drawColorKey, BrowserConstants.ColorDefaults.defaultColor);
        drawPenSize = preferences.getInt("other_info", drawPenSizeKey, 2);
        drawPenAlpha = preferences.getInt("other_info", drawPenAlphaKey, 0);

        castModel = preferences.getInt("setting_info", castModelKey, 0);
        pptFuncAdd = preferences.getBoolean("setting_info", pptFuncAddKey, false);
        hasUsbGuide = preferences.getBoolean("setting_info", hasUsbGuideKey, true);

        screenResetV2 = preferences.getBoolean("setting_info", screenResetV2Key, false);
        noDeviceShow = preferences.getBoolean("other_info", noDeviceShowKey, false);
        // Reads 0 until setSearchDeviceTime stores a value.
        searchDeviceTime = preferences.getInt("other_info", searchDeviceTimeKey, 0);
        enterUser = preferences.getBoolean("other_info", enterUserKey, true);
        enterScanLogin = preferences.getBoolean("other_info", enterScanLoginKey, true);

        // Each permission flag defaults to false, so it reads false until its setter stores true.
        permissionGuide = preferences.getBoolean("other_info", permissionGuideKey, false);
        permissionStorage = preferences.getBoolean("other_info", permissionStorageKey, false);
        permissionLocation = preferences.getBoolean("other_info", permissionLocationKey, false);
        permissionRecord = preferences.getBoolean("other_info", permissionRecordKey, false);
        permissionCamera = preferences.getBoolean("other_info", permissionCameraKey, false);

        // Read as a long with default 0L; setPrivacyUpdateTime writes it under the same key with
        // putLong.
        privacyUpdateTime = preferences.getLong("other_info", privacyUpdateKey, 0L);
        privacyUpdateDialog = preferences.getBoolean("other_info", privacyUpdateDialogKey, false);

        showPermissionSetting = preferences.getBoolean("other_info", showPermissionSettingKey, false);

        loginMethod = preferences.getString("other_info", loginMethodKey, "");

        // The cloud cast first-time and tip flags default to true and read true until a setter
        // stores false.
        firstShowCloudCastDialog = preferences.getBoolean("other_info", firstShowCloudCastDialogKey, true);
        firstShowCloudCastingTips = preferences.getBoolean("other_info", firstShowCloudCastingTipsKey, true);
        showCloudCastingTipsAgain = preferences.getBoolean("other_info", showCloudCastingTipsAgainKey, true);
        firstCloudCastSafeTipsShow = preferences.getBoolean("other_info", firstCloudCastSafeTipsShowKey, true);
        showCloudCastSafeTips = preferences.getBoolean("other_info", showCloudCastSafeTipsKey, true);

        micPmsDialogShow = preferences.getBoolean("other_info", micPmsDialogShowKey, true);
        showDecodeTips = preferences.getBoolean("other_info", showDecodeTipsKey, true);

        // The default of 1 replaces the field's 0 initializer when nothing is stored.
        receivePcCastRes = preferences.getInt("other_info", receivePcCastResKey, 1);

        // Defaults to false, so on a fresh install isUseH265 returns false.
        useH265 = preferences.getBoolean("setting_info", useH265Key, false);
    }


    /**
     * Reads true until setFirstCloudCastSafeTipsShow(false) has been stored.
     */
    public boolean isFirstCloudCastSafeTipsShow() {
        return firstCloudCastSafeTipsShow;
    }

    /**
     * Stores the flag under setting_info, then updates the cache. With nothing stored, the flag
     * reads false.
     */
    public void setMicAudioOpen(boolean flag) {
        preferences.putBoolean("setting_info", micAudioOpenKey, flag);
        this.micAudioOpen = flag;
    }

    /**
     * Reads true until setFirstShowCloudCastDialog(false) has been stored.
     */
    public boolean isFirstShowCloudCastDialog() {
        return firstShowCloudCastDialog;
    }

    public void setMicPmsDialogShow(boolean micPmsDialogShow) {
        preferences.putBoolean("other_info", micPmsDialogShowKey, micPmsDialogShow);
        this.micPmsDialogShow = micPmsDialogShow;
    }

    /**
     * Same field that shouldShowCloudCastGuide returns.
     */
    public boolean isFirstShowCloudCastingTips() {
        return firstShowCloudCastingTips;
    }

    /**
     * Stored under other_info; it reads false when nothing was saved.
     */
    public void setPrivacyUpdateDialog(boolean privacyUpdateDialog) {
        preferences.putBoolean("other_info", privacyUpdateDialogKey, privacyUpdateDialog);
        this.privacyUpdateDialog = privacyUpdateDialog;
    }

    public boolean isPermissionCamera() {
        return permissionCamera;
    }

    /**
     * Stored under setting_info; it reads false on a fresh install.
     */
    public void setAirplayReceiver(boolean airplayReceiver) {
        preferences.putBoolean("setting_info", airplayReceiverKey, airplayReceiver);
        this.airplayReceiver = airplayReceiver;
    }

    public boolean isPermissionLocation() {
        return permissionLocation;
    }

    /**
     * Changes the value seen by isServiceOpen, isOpenService and isControlServiceOpen alike.
     */
    public void setServiceOpen(Context context, boolean serviceOpen) {
        preferences.putBoolean("other_info", isOpenServiceKey, serviceOpen);
        this.serviceOpen = serviceOpen;
    }

    public boolean isPermissionRecord() {
        return permissionRecord;
    }

    /**
     * Stored under setting_info, the same key loadSettings reads, with default false.
     */
    public void setPptFuncAdd(boolean pptFuncAdd) {
        preferences.putBoolean("setting_info", pptFuncAddKey, pptFuncAdd);
        this.pptFuncAdd = pptFuncAdd;
    }

    public boolean isShowPermissionSetting() {
        return showPermissionSetting;
    }

    /**
     * The three PPT tip flags are the only entries kept under tip_info, and each defaults to true.
     */
    public void setPptTipsOne(boolean pptTipsOne) {
        preferences.putBoolean("tip_info", pptTipsOneKey, pptTipsOne);
        this.pptTipsOne = pptTipsOne;
    }

    public boolean isMicAudioOpen() {
        return micAudioOpen;
    }

    public void setPptTipsThree(boolean pptTipsThree) {
        preferences.putBoolean("tip_info", pptTipsThreeKey, pptTipsThree);
        this.pptTipsThree = pptTipsThree;
    }

    public boolean isPrivacyUpdateDialog() {
        return privacyUpdateDialog;
    }

    public void setPptTipsTwo(boolean pptTipsTwo) {
        preferences.putBoolean("tip_info", pptTipsTwoKey, pptTipsTwo);
        this.pptTipsTwo = pptTipsTwo;
    }

    public boolean isAirplayReceiver() {
        return airplayReceiver;
    }

    /**
     * Stored under other_info. With nothing stored, getReceivePcCastRes returns 1.
     */
    public void setReceivePcCastRes(int receivePcCastRes) {
        preferences.putInt("other_info", receivePcCastResKey, receivePcCastRes);
        this.receivePcCastRes = receivePcCastRes;
    }

    /**
     * Same field as isOpenService and isControlServiceOpen.
     */
    public boolean isServiceOpen() {
        return serviceOpen;
    }

    /**
     * Also changes what isPostCrashLog returns, since both getters read this field. The default is
     * true.
     */
    public void setPostCrashLogToggle(boolean postCrashLogToggle) {
        preferences.putBoolean("setting_info", postCrashLogKey, postCrashLogToggle);
        this.postCrashLogToggle = postCrashLogToggle;
    }

    public boolean isPptFuncAdd() {
        return pptFuncAdd;
    }

    /**
     * Kept as given; getPrivacyUpdateTime returns it until the next call.
     */
    public void setPrivacyUpdateTime(long privacyUpdateTime) {
        preferences.putLong("other_info", privacyUpdateKey, privacyUpdateTime);
        this.privacyUpdateTime = privacyUpdateTime;
    }

    public boolean isPptFuncTipsOne() {
        return pptTipsOne;
    }

    /**
     * Stored under setting_info with default false.
     */
    public void setSavePowerMode(boolean savePowerMode) {
        preferences.putBoolean("setting_info", savePowerModelKey, savePowerMode);
        this.savePowerMode = savePowerMode;
    }

    public boolean isPptFuncTipsThree() {
        return pptTipsThree;
    }

    /**
     * Sets the cache before writing to storage, the reverse of most setters here; once both steps
     * finish, the result is the same.
     */
    public void setScreenResetV2(boolean reset) {
        this.screenResetV2 = reset;
        preferences.putBoolean("setting_info", screenResetV2Key, reset);
    }

    public boolean isPptFuncTipsTwo() {
        return pptTipsTwo;
    }

    /**
     * Stored under other_info; it reads 0 when nothing was saved.
     */
    public void setSearchDeviceTime(int searchDeviceTime) {
        preferences.putInt("other_info", searchDeviceTimeKey, searchDeviceTime);
        this.searchDeviceTime = searchDeviceTime;
    }

    public boolean isPostCrashLogToggle() {
        return postCrashLogToggle;
    }

    /**
     * Reads true until false is stored.
     */
    public void setShowCloudCastSafeTips(boolean showCloudCastSafeTips) {
        preferences.putBoolean("other_info", showCloudCastSafeTipsKey, showCloudCastSafeTips);
        this.showCloudCastSafeTips = showCloudCastSafeTips;
    }

    public boolean isSavePowerMode() {
        return savePowerMode;
    }

    public boolean isScreenResetV2() {
        return screenResetV2;
    }

    /**
     * Also field first, then storage; the default when nothing is stored is true.
     */
    public void setShowCloudCastingTipsAgain(boolean showCloudCastingTipsAgain) {
        this.showCloudCastingTipsAgain = showCloudCastingTipsAgain;
        preferences.putBoolean("other_info", showCloudCastingTipsAgainKey, showCloudCastingTipsAgain);
    }

    /**
     * getShowDecodeTips and isShowDecodeTips both read this field.
     */
    public void setShowDecodeTips(boolean showDecodeTips) {
        preferences.putBoolean("other_info", showDecodeTipsKey, showDecodeTips);
        this.showDecodeTips = showDecodeTips;
    }

    public boolean isShowCloudCastSafeTips() {
        return showCloudCastSafeTips;
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public void setEnterScanLogin(boolean enterScanLogin) {
        preferences.putBoolean("other_info", enterScanLoginKey, enterScanLogin);
        this.enterScanLogin = enterScanLogin;
    }

    public boolean isShowCloudCastingTipsAgain() {
        return showCloudCastingTipsAgain;
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public void setEnterUser(boolean enterUser) {
        preferences.putBoolean("other_info", enterUserKey, enterUser);
        this.enterUser = enterUser;
    }

    public boolean isShowDecodeTips() {
        return showDecodeTips;
    }

    /**
     * Storing false keeps isFirstOpenApp false on later starts, because loadSettings reads this
     * key with default true.
     */
    public void setFirstOpenApp(boolean firstOpenApp) {
        preferences.putBoolean("other_info", firstOpenAppKey, firstOpenApp);
        this.firstOpenApp = firstOpenApp;
    }

    public boolean isEnterScanLogin() {
        return enterScanLogin;
    }

    /**
     * Defaults to false when nothing is stored.
     */
    public void setNoDeviceShow(boolean noDeviceShow) {
        preferences.putBoolean("other_info", noDeviceShowKey, noDeviceShow);
        this.noDeviceShow = noDeviceShow;
    }

    public boolean isEnterUser() {
        return enterUser;
    }

    /**
     * Stored under setting_info; isUseH265 returns the cached copy.
     */
    public void setUseH265(boolean useH265) {
        preferences.putBoolean("setting_info", useH265Key, useH265);
        this.useH265 = useH265;
    }

    public boolean isFirstOpenApp() {
        return firstOpenApp;
    }

    /**
     * The interval is stored without a check. With nothing stored, getIFrameInterval returns 30.
     */
    public void setIFrameInterval(int interval) {
        preferences.putInt("setting_info", iFrameKey, interval);
        this.IFrameInterval = interval;
    }

    public boolean isNoDeviceShow() {
        return noDeviceShow;
    }

    public boolean isUseH265() {
        return useH265;
    }

    public int getAudioCastMethod() {
        return audioCastMethod;
    }

    /**
     * Only ever writes true; this class has no call that stores false, so once marked,
     * isPcBluetoothGuideShown stays true.
     */
    public void markPcBluetoothGuideShown() {
        preferences.putBoolean("other_info", "pc_bluetooth_guide_shown", true);
    }

    public String getCastCode() {
        return castCode;
    }

    /**
     * Any int is stored. With nothing stored, the getter returns 0 below API 29 and 1 from API 29
     * on.
     */
    public void setAudioCastMethod(int audioCastMethod) {
        preferences.putInt("setting_info", audioCastMethodKey, audioCastMethod);
        this.audioCastMethod = audioCastMethod;
    }

    public int getCastFps() {
        return castFps;
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public void setInputAuto(boolean inputAuto) {
        preferences.putBoolean("setting_info", inputAutoKey, inputAuto);
        this.inputAuto = inputAuto;
    }

    public int getCastModel() {
        return castModel;
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public void setAutoCheckVersion(boolean autoCheckVersion) {
        preferences.putBoolean("setting_info", autoCheckVersionKey, autoCheckVersion);
        this.autoCheckVersion = autoCheckVersion;
    }

    /**
     * Logs on every call, including calls made through getCastType.
     */
    public int getCastQuality() {
        Log.i( logTag,"getCastType CastQuality:" + castQuality);
        return castQuality;
    }

    /**
     * With nothing stored, the flag is true from API 29 on and false below it.
     */
    public void setCaptureAudioOpen(boolean captureAudioOpen) {
        preferences.putBoolean("setting_info", captureAudioOpenKey, captureAudioOpen);
        this.captureAudioOpen = captureAudioOpen;
    }

    /**
     * Logs each read. With nothing stored, it returns 720.
     */
    public int getCastWidth() {
        Log.i( logTag,"getCastWidth CastWidth:" + castWidth);
        return castWidth;
    }

    /**
     * getCastCode then returns this same object until the next change.
     */
    public void setCastCode(String castCode) {
        preferences.putString("other_info", castCodeKey, castCode);
        this.castCode = castCode;
    }

    public int getDrawColor() {
        return drawColor;
    }

    /**
     * With nothing stored, getCastFps returns 60.
     */
    public void setCastFps(int castFps) {
        preferences.putInt("setting_info", castFpsKey, castFps);
        this.castFps = castFps;
    }

    public int getDrawPenAlpha() {
        return drawPenAlpha;
    }

    /**
     * Logs the new model, then stores and caches it. When nothing is stored, the model reads 0.
     */
    public void setCastModel(int model) {
        Log.i( logTag,"setCastModel model:" + model);
        preferences.putInt("setting_info", castModelKey, model);
        this.castModel = model;
    }

    public int getDrawPenSize() {
        return drawPenSize;
    }

    /**
     * Logs with the text getCastType, then stores and caches the quality that getCastQuality and
     * getCastType return.
     */
    public void setCastQuality(int quality) {
        Log.i( logTag,"setCastType quality:" + quality);
        preferences.putInt("setting_info", castQualityKey, quality);
        this.castQuality = quality;
    }

    public int getDrawRotation() {
        return drawRotation;
    }

    /**
     * Logs, stores and caches the width with no range check.
     */
    public void setCastWidth(int width) {
        Log.i( logTag,"setCastWidth width:" + width);
        preferences.putInt("setting_info", castWidthKey, width);
        this.castWidth = width;
    }

    public int getDrawType() {
        return drawType;
    }

    /**
     * Colour, alpha, pen size and type are written to other_info, the same group loadSettings
     * reads them from.
     */
    public void setDrawColor(int color) {
        preferences.putInt("other_info", drawColorKey, color);
        this.drawColor = color;
    }

    public void setDrawPenAlpha(int alpha) {
        preferences.putInt("other_info", drawPenAlphaKey, alpha);
        this.drawPenAlpha = alpha;
    }

    /**
     * Not cached: it reads base_info on each call, so a value written elsewhere under this key
     * shows up at once.
     */
    public String getBluetoothName() {
        return preferences.getString("base_info", "local_bluetooth_name", "");
    }

    public void setDrawPenSize(int size) {
        preferences.putInt("other_info", drawPenSizeKey, size);
        this.drawPenSize = size;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    /**
     * Unlike the other drawing values, rotation is kept under setting_info; it reads 0 when unset.
     */
    public void setDrawRotation(int drawRotation) {
        preferences.putInt("setting_info", drawRotationKey, drawRotation);
        this.drawRotation = drawRotation;
    }

    public int getMouseModel() {
        return mouseModel;
    }

    /**
     * With nothing stored, getDrawType returns 6.
     */
    public void setDrawType(int drawType) {
        preferences.putInt("other_info", drawTypeKey, drawType);
        this.drawType = drawType;
    }

    public int getReceivePcCastRes() {
        return receivePcCastRes;
    }

    /**
     * Stored under other_info; it reads true until false is stored.
     */
    public void setFirstCloudCastSafeTipsShow(boolean firstCloudCastSafeTipsShow) {
        preferences.putBoolean("other_info", firstCloudCastSafeTipsShowKey, firstCloudCastSafeTipsShow);
        this.firstCloudCastSafeTipsShow = firstCloudCastSafeTipsShow;
    }

    public long getPrivacyUpdateTime() {
        return privacyUpdateTime;
    }

    /**
     * Sets the field before storage, like setFirstShowCloudCastingTips and
     * setShowCloudCastingTipsAgain.
     */
    public void setFirstShowCloudCastDialog(boolean firstShowCloudCastDialog) {
        this.firstShowCloudCastDialog = firstShowCloudCastDialog;
        preferences.putBoolean("other_info", firstShowCloudCastDialogKey, firstShowCloudCastDialog);
    }

    public int getSearchDeviceTime() {
        return searchDeviceTime;
    }

    /**
     * Clearing this also makes shouldShowCloudCastGuide return false, since both read the same
     * field.
     */
    public void setFirstShowCloudCastingTips(boolean firstShowCloudCastingTips) {
        this.firstShowCloudCastingTips = firstShowCloudCastingTips;
        preferences.putBoolean("other_info", firstShowCloudCastingTipsKey, firstShowCloudCastingTips);
    }

    public int getIFrameInterval() {
        return IFrameInterval;
    }

    /**
     * Stored under other_info with default false, like the other permission flags.
     */
    public void setPermissionCamera(boolean permissionCamera) {
        preferences.putBoolean("other_info", permissionCameraKey, permissionCamera);
        this.permissionCamera = permissionCamera;
    }

    /**
     * Reads storage on each call. It returns false until markPcBluetoothGuideShown has run once,
     * in this process or an earlier one.
     */
    public boolean isPcBluetoothGuideShown() {
        return preferences.getBoolean("other_info", "pc_bluetooth_guide_shown", false);
    }

    public void setPermissionLocation(boolean permissionLocation) {
        preferences.putBoolean("other_info", permissionLocationKey, permissionLocation);
        this.permissionLocation = permissionLocation;
    }

    /**
     * Defaults to true until setHasUsbGuide(false) has been stored.
     */
    public boolean isHasUsbGuide() {
        return hasUsbGuide;
    }

    /**
     * Stored under other_info; it reads false on a fresh install.
     */
    public void setPermissionRecord(boolean permissionRecord) {
        preferences.putBoolean("other_info", permissionRecordKey, permissionRecord);
        this.permissionRecord = permissionRecord;
    }

    /** Whether the permission guide has been shown (it is shown on the first start only). */
    public boolean isPermissionGuide() {
        return permissionGuide;
    }

    public void setPermissionGuide(boolean permissionGuide) {
        preferences.putBoolean("other_info", permissionGuideKey, permissionGuide);
        this.permissionGuide = permissionGuide;
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isInputAuto() {
        return inputAuto;
    }

    /**
     * Stored under other_info with default false.
     */
    public void setShowPermissionSetting(boolean showPermissionSetting) {
        preferences.putBoolean("other_info", showPermissionSettingKey, showPermissionSetting);
        this.showPermissionSetting = showPermissionSetting;
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isAutoCheckVersion() {
        return autoCheckVersion;
    }

    /**
     * Stored under setting_info.
     */
    public void setHasUsbGuide(boolean hasUsbGuide) {
        preferences.putBoolean("setting_info", hasUsbGuideKey, hasUsbGuide);
        this.hasUsbGuide = hasUsbGuide;
    }

    /**
     * When nothing is stored, this is true from API 29 on and false below.
     */
    public boolean isCaptureAudioOpen() {
        return captureAudioOpen;
    }

    /**
     * bluetoothName must be non-null, because equals is called on it. Storage is written only when
     * the name differs: with "A" stored, calling with "A" writes nothing.
     */
    public void setBluetoothName(String bluetoothName) {
        if (!bluetoothName.equals(getBluetoothName())) {
            preferences.putString("base_info", "local_bluetooth_name", bluetoothName);
        }
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isControlPcFirstTips() {
        return controlPcFirstTips;
    }

    public void setLoginMethod(String loginMethod) {
        preferences.putString("other_info", loginMethodKey, loginMethod);
        this.loginMethod = loginMethod;
    }

    /**
     * Same field as isPostCrashLogToggle.
     */
    public boolean isPostCrashLog() {
        return postCrashLogToggle;
    }

    /**
     * Same field as isServiceOpen and isControlServiceOpen.
     */
    public boolean isOpenService() {
        return serviceOpen;
    }

    /** Whether the control (accessibility) service is on: the serviceOpen setting. */
    public boolean isControlServiceOpen() {
        return serviceOpen;
    }

    /**
     * Same field as isShowDecodeTips.
     */
    public boolean getShowDecodeTips() {
        return showDecodeTips;
    }

    /** The cast type of the running cloud cast: the stored cast quality. */
    public int getCastType() {
        return getCastQuality();
    }

    /** Read from storage on each call, like isPcBluetoothGuideShown. */
    public boolean isRecordPermissionRequested() {
        // No cache: each call reads storage, with default false, so setRecordPermissionRequested
        // takes effect at once.
        return preferences.getBoolean("other_info", recordPermissionRequestedKey, false);
    }

    /**
     * Writes storage only; there is no field to update.
     */
    public void setRecordPermissionRequested(boolean requested) {
        preferences.putBoolean("other_info", recordPermissionRequestedKey, requested);
    }

    /**
     * The flag for type one is kept apart from the flag for other types. Both are read from
     * storage on each call and default to false.
     */
    public boolean isVoiceOpenForTypeOne() {
        return preferences.getBoolean("setting_info", voiceOpenTypeOneKey, false);
    }

    public void setVoiceOpenForTypeOne(boolean open) {
        preferences.putBoolean("setting_info", voiceOpenTypeOneKey, open);
    }

    public boolean isVoiceOpenForOtherTypes() {
        return preferences.getBoolean("setting_info", voiceOpenOtherTypesKey, false);
    }

    public void setVoiceOpenForOtherTypes(boolean open) {
        preferences.putBoolean("setting_info", voiceOpenOtherTypesKey, open);
    }

    /** The cloud casting guide shows until the casting tips were seen once. */
    public boolean shouldShowCloudCastGuide() {
        return firstShowCloudCastingTips;
    }
}
