/*
 * Maps this package's layout resources to their data-binding classes, and maps them back.
 * getDataBinder turns a layoutId into a small internal id through INTERNAL_LAYOUT_ID_LOOKUP and
 * switches on that id. It then compares the root view's tag with the folder-qualified tag strings
 * of that layout to choose the binding class for the variant that was inflated. getLayoutId goes
 * the other way, from a tag string to the layout value, through InnerLayoutIdLookup;
 * convertBrIdToString reads InnerBrLookup, and collectDependencies returns three further mappers.
 * Static initialisers fill all three tables once, and the shown code only reads them afterwards,
 * so the constants, the put calls, the case labels and the tag strings must agree with each other.
 */
package com.pelnemex.mirror;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.databinding.ActivityAgoraBindingImpl;
import com.pelnemex.mirror.databinding.ActivityAmcastMirrorPlayBindingImpl;
import com.pelnemex.mirror.databinding.ActivityAncillaryServicesBindingImpl;
import com.pelnemex.mirror.databinding.ActivityCameraPreviewBindingImpl;
import com.pelnemex.mirror.databinding.ActivityCameraPreviewBindingLandImpl;
import com.pelnemex.mirror.databinding.ActivityCastPermissionBindingImpl;
import com.pelnemex.mirror.databinding.ActivityCastPermissionBindingSw600dpImpl;
import com.pelnemex.mirror.databinding.ActivityCastPermissionBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.ActivityCheckUpdateBindingImpl;
import com.pelnemex.mirror.databinding.ActivityChooseAndroidMirrorBindingImpl;
import com.pelnemex.mirror.databinding.ActivityChooseAndroidMirrorBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.ActivityCloudCastBindingImpl;
import com.pelnemex.mirror.databinding.ActivityCloudCastGuideBindingImpl;
import com.pelnemex.mirror.databinding.ActivityCloudNoDurationBindingImpl;
import com.pelnemex.mirror.databinding.ActivityLogoutBindingImpl;
import com.pelnemex.mirror.databinding.ActivityMirrorBindingImpl;
import com.pelnemex.mirror.databinding.ActivityMirrorControlBindingImpl;
import com.pelnemex.mirror.databinding.ActivityMirrorControlBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.ActivityMirrorModeBindingImpl;
import com.pelnemex.mirror.databinding.ActivityPaySuccessBindingImpl;
import com.pelnemex.mirror.databinding.ActivityPermissionGuideBindingImpl;
import com.pelnemex.mirror.databinding.ActivityPrivacyAndSafeBindingImpl;
import com.pelnemex.mirror.databinding.ActivityPrmManageBindingImpl;
import com.pelnemex.mirror.databinding.ActivityRtcSettingBindingImpl;
import com.pelnemex.mirror.databinding.ActivityRtcSwRoomBindingImpl;
import com.pelnemex.mirror.databinding.ActivitySdkBindingImpl;
import com.pelnemex.mirror.databinding.ActivitySdkBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.ActivitySettingPermissionBindingImpl;
import com.pelnemex.mirror.databinding.ActivityTrialCloudCastBindingImpl;
import com.pelnemex.mirror.databinding.ActivityUnRegisterBindingImpl;
import com.pelnemex.mirror.databinding.ActivityUsbGuideBindingImpl;
import com.pelnemex.mirror.databinding.ActivityVipProductBindingImpl;
import com.pelnemex.mirror.databinding.ActivityVncCanvasBindingImpl;
import com.pelnemex.mirror.databinding.ActivityWelcomeBindingImpl;
import com.pelnemex.mirror.databinding.ActivityWelcomeBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.BackTitleLayoutBindingImpl;
import com.pelnemex.mirror.databinding.ControlVipTipDialogBindingImpl;
import com.pelnemex.mirror.databinding.DialogActiveCodeBindingImpl;
import com.pelnemex.mirror.databinding.DialogAdsNotFullTimeBindingImpl;
import com.pelnemex.mirror.databinding.DialogBitBindingImpl;
import com.pelnemex.mirror.databinding.DialogCastWidthBindingImpl;
import com.pelnemex.mirror.databinding.DialogCloudCastSafeTipsBindingImpl;
import com.pelnemex.mirror.databinding.DialogCloudHintBindingImpl;
import com.pelnemex.mirror.databinding.DialogCustomBindingImpl;
import com.pelnemex.mirror.databinding.DialogMicOccupiedTipsBindingImpl;
import com.pelnemex.mirror.databinding.DialogNoDeviceBindingImpl;
import com.pelnemex.mirror.databinding.DialogPasswordInputBindingImpl;
import com.pelnemex.mirror.databinding.DialogPromotionAdsBindingImpl;
import com.pelnemex.mirror.databinding.DialogReceiveCastBindingImpl;
import com.pelnemex.mirror.databinding.DialogReceiveCastBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.DialogResolutionSettingTipBindingImpl;
import com.pelnemex.mirror.databinding.DialogRewardAdsBindingImpl;
import com.pelnemex.mirror.databinding.DialogSimpleBindingImpl;
import com.pelnemex.mirror.databinding.DialogTimeoutRewardAdsBindingImpl;
import com.pelnemex.mirror.databinding.DialogVipLimitBindingImpl;
import com.pelnemex.mirror.databinding.DialogWinNotVipBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCaptureCastBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCaptureConnectBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCastingBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCastingBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCaptureBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCastBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCastReceiveBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCastReceiveBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCastWarpBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCastingBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCloudCodeConnectBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCodeConnectBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCodeConnectNewBindingImpl;
import com.pelnemex.mirror.databinding.FragmentCodeConnectNewBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.FragmentGuideBindingImpl;
import com.pelnemex.mirror.databinding.FragmentGuideBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.FragmentLocalCastBindingImpl;
import com.pelnemex.mirror.databinding.FragmentLocalCastReceiveBindingImpl;
import com.pelnemex.mirror.databinding.FragmentLocalCastReceiveBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.FragmentMirrorBindingImpl;
import com.pelnemex.mirror.databinding.FragmentMirrorCastBindingImpl;
import com.pelnemex.mirror.databinding.FragmentMoreBindingImpl;
import com.pelnemex.mirror.databinding.FragmentMoreBindingSw600dpLandImpl;
import com.pelnemex.mirror.databinding.FragmentMyQrcodeBindingImpl;
import com.pelnemex.mirror.databinding.FragmentNotVipBindingImpl;
import com.pelnemex.mirror.databinding.FragmentScanLoginBindingImpl;
import com.pelnemex.mirror.databinding.FragmentSearchConnectBindingImpl;
import com.pelnemex.mirror.databinding.FragmentStartMirrorBindingImpl;
import com.pelnemex.mirror.databinding.FragmentWifiBindingImpl;
import com.pelnemex.mirror.databinding.FrameHomeBindingImpl;
import com.pelnemex.mirror.databinding.FrameMenuBindingImpl;
import com.pelnemex.mirror.databinding.HomeCloudCastGuideDialogBindingImpl;
import com.pelnemex.mirror.databinding.HomeFragmentPolicyDialogBindingImpl;
import com.pelnemex.mirror.databinding.HomeMirrorGuideDialogBindingImpl;
import com.pelnemex.mirror.databinding.LayoutControlMenuLBindingImpl;
import com.pelnemex.mirror.databinding.LayoutControlMenuPBindingImpl;
import com.pelnemex.mirror.databinding.LayoutControlPopBindingImpl;
import com.pelnemex.mirror.databinding.LayoutMirrorPlaySettingBindingImpl;
import com.pelnemex.mirror.databinding.LayoutMultiCodeBindingImpl;
import com.pelnemex.mirror.databinding.LayoutNoDurationDialogBindingImpl;
import com.pelnemex.mirror.databinding.LayoutNoNetworkBindingImpl;
import com.pelnemex.mirror.databinding.LayoutNoWifiBindingImpl;
import com.pelnemex.mirror.databinding.LayoutNoWifiNameDialogBindingImpl;
import com.pelnemex.mirror.databinding.LayoutNotUseWifiDialogBindingImpl;
import com.pelnemex.mirror.databinding.MirrorAuthControlDialogBindingImpl;
import com.pelnemex.mirror.databinding.MirrorControlAuthFailDialogBindingImpl;
import com.pelnemex.mirror.databinding.MirrorControlAuthSuccessDialogBindingImpl;
import com.pelnemex.mirror.databinding.MirrorControlWaitAuthDialogBindingImpl;
import com.pelnemex.mirror.databinding.MirrorRequestControlDialogBindingImpl;
import com.pelnemex.mirror.databinding.ScanLoginGuideDialogBindingImpl;
import com.pelnemex.mirror.databinding.SupportTipDialogBindingImpl;
import com.pelnemex.mirror.databinding.TvRequestCastDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Apart from the static tables the mapper holds no state, so any instance gives the same answers.
 * getDataBinder expects the root view's tag to be set before the call. An unknown layoutId gives
 * null instead of an exception, while a known layout with a null or unmatched tag throws. The two
 * getDataBinder overloads and getLayoutId share the same layout values: the int keys of
 * INTERNAL_LAYOUT_ID_LOOKUP and the Integer values of InnerLayoutIdLookup.sKeys are the same
 * R.layout values.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal ids run from 1 to 94 without gaps. 0 is never used, because the lookup returns 0
     * for an unknown key and the > 0 checks rely on that.
     */
    private static final int LAYOUT_ACTIVITYAMCASTMIRRORPLAY = 1;

    /**
     * These constants serve only as case labels in getDataBinder and as values stored in
     * INTERNAL_LAYOUT_ID_LOOKUP. Giving two of them the same value would stop the switch from
     * compiling, because case labels must be distinct constants. That makes a duplicated id a
     * build error rather than a silent mis-binding.
     */
    private static final int LAYOUT_ACTIVITYANCILLARYSERVICES = 2;

    /**
     * Id 3 is the only layout here with a plain landscape variant. Its case checks a layout-land
     * tag besides the plain one and builds ActivityCameraPreviewBindingLandImpl for the landscape
     * file.
     */
    private static final int LAYOUT_ACTIVITYCAMERAPREVIEW = 3;

    /**
     * Id 4 is the only layout with three tagged variants: layout, layout-sw600dp and
     * layout-sw600dp-land. Each variant is bound by its own class, and its tag has its own entry
     * in InnerLayoutIdLookup.
     */
    private static final int LAYOUT_ACTIVITYCASTPERMISSION = 4;

    private static final int LAYOUT_ACTIVITYCHECKUPDATE = 5;

    /**
     * Id 6 is the first of eleven layouts that have exactly one extra variant, under
     * layout-sw600dp-land. The others are ids 12, 19, 26, 40, 49, 52, 57, 58, 60 and 63. Each of
     * their cases tests two tag strings instead of one.
     */
    private static final int LAYOUT_ACTIVITYCHOOSEANDROIDMIRROR = 6;

    private static final int LAYOUT_ACTIVITYCLOUDCAST = 7;

    private static final int LAYOUT_ACTIVITYCLOUDCASTGUIDE = 8;

    private static final int LAYOUT_ACTIVITYCLOUDNODURATION = 9;

    private static final int LAYOUT_ACTIVITYLOGOUT = 10;

    private static final int LAYOUT_ACTIVITYMIRROR = 11;

    /**
     * The case for id 12 tests the layout-sw600dp-land tag before the plain one. Because the tests
     * use exact string equality, that order does not change which class is chosen.
     */
    private static final int LAYOUT_ACTIVITYMIRRORCONTROL = 12;

    private static final int LAYOUT_ACTIVITYMIRRORMODE = 13;

    private static final int LAYOUT_ACTIVITYPAYSUCCESS = 14;

    private static final int LAYOUT_ACTIVITYPERMISSIONGUIDE = 15;

    private static final int LAYOUT_ACTIVITYPRIVACYANDSAFE = 16;

    private static final int LAYOUT_ACTIVITYPRMMANAGE = 17;

    private static final int LAYOUT_ACTIVITYRTCSWROOM = 18;

    /**
     * Id 19 accepts the plain tag and a layout-sw600dp-land tag. Its case builds
     * ActivitySdkBindingImpl or ActivitySdkBindingSw600dpLandImpl to match.
     */
    private static final int LAYOUT_ACTIVITYSDK = 19;

    private static final int LAYOUT_ACTIVITYSETTINGPERMISSION = 20;

    private static final int LAYOUT_ACTIVITYTRIALCLOUDCAST = 21;

    private static final int LAYOUT_ACTIVITYUNREGISTER = 22;

    private static final int LAYOUT_ACTIVITYUSBGUIDE = 23;

    private static final int LAYOUT_ACTIVITYVIPPRODUCT = 24;

    private static final int LAYOUT_ACTIVITYVNCCANVAS = 25;

    /**
     * Id 26 has a plain variant and a layout-sw600dp-land variant. Its case checks the
     * sw600dp-land tag first.
     */
    private static final int LAYOUT_ACTIVITYWELCOME = 26;

    private static final int LAYOUT_BACKTITLELAYOUT = 27;

    private static final int LAYOUT_CONTROLVIPTIPDIALOG = 28;

    private static final int LAYOUT_DIALOGACTIVECODE = 29;

    private static final int LAYOUT_DIALOGADSNOTFULLTIME = 30;

    private static final int LAYOUT_DIALOGBIT = 31;

    private static final int LAYOUT_DIALOGCASTWIDTH = 32;

    private static final int LAYOUT_DIALOGCLOUDCASTSAFETIPS = 33;

    private static final int LAYOUT_DIALOGCLOUDHINT = 34;

    private static final int LAYOUT_DIALOGCUSTOM = 35;

    private static final int LAYOUT_DIALOGMICOCCUPIEDTIPS = 36;

    private static final int LAYOUT_DIALOGNODEVICE = 37;

    private static final int LAYOUT_DIALOGPASSWORDINPUT = 38;

    private static final int LAYOUT_DIALOGPROMOTIONADS = 39;

    /**
     * Id 40 is the only dialog layout here with a layout-sw600dp-land variant. Its case picks
     * DialogReceiveCastBindingSw600dpLandImpl for that tag.
     */
    private static final int LAYOUT_DIALOGRECEIVECAST = 40;

    private static final int LAYOUT_DIALOGRESOLUTIONSETTINGTIP = 41;

    private static final int LAYOUT_DIALOGREWARDADS = 42;

    private static final int LAYOUT_DIALOGSIMPLE = 43;

    private static final int LAYOUT_DIALOGTIMEOUTREWARDADS = 44;

    private static final int LAYOUT_DIALOGVIPLIMIT = 45;

    private static final int LAYOUT_DIALOGWINNOTVIP = 46;

    private static final int LAYOUT_FRAGMENTCAPTURECAST = 47;

    private static final int LAYOUT_FRAGMENTCAPTURECONNECT = 48;

    /**
     * Ids 49, 52, 57, 58, 60 and 63 are the fragment layouts that also exist in a
     * layout-sw600dp-land version. Every other fragment id accepts only its plain layout tag.
     */
    private static final int LAYOUT_FRAGMENTCASTING = 49;

    private static final int LAYOUT_FRAGMENTCLOUDCAPTURE = 50;

    private static final int LAYOUT_FRAGMENTCLOUDCAST = 51;

    private static final int LAYOUT_FRAGMENTCLOUDCASTRECEIVE = 52;

    private static final int LAYOUT_FRAGMENTCLOUDCASTWARP = 53;

    private static final int LAYOUT_FRAGMENTCLOUDCASTING = 54;

    private static final int LAYOUT_FRAGMENTCLOUDCODECONNECT = 55;

    private static final int LAYOUT_FRAGMENTCODECONNECT = 56;

    private static final int LAYOUT_FRAGMENTCODECONNECTNEW = 57;

    private static final int LAYOUT_FRAGMENTGUIDE = 58;

    private static final int LAYOUT_FRAGMENTLOCALCAST = 59;

    private static final int LAYOUT_FRAGMENTLOCALCASTRECEIVE = 60;

    private static final int LAYOUT_FRAGMENTMIRROR = 61;

    private static final int LAYOUT_FRAGMENTMIRRORCAST = 62;

    private static final int LAYOUT_FRAGMENTMORE = 63;

    private static final int LAYOUT_FRAGMENTMYQRCODE = 64;

    private static final int LAYOUT_FRAGMENTNOTVIP = 65;

    private static final int LAYOUT_FRAGMENTSCANLOGIN = 66;

    private static final int LAYOUT_FRAGMENTSEARCHCONNECT = 67;

    private static final int LAYOUT_FRAGMENTSTARTMIRROR = 68;

    private static final int LAYOUT_FRAGMENTWIFI = 69;

    private static final int LAYOUT_FRAMEHOME = 70;

    private static final int LAYOUT_FRAMEMENU = 71;

    private static final int LAYOUT_HOMECLOUDCASTGUIDEDIALOG = 72;

    private static final int LAYOUT_HOMEFRAGMENTPOLICYDIALOG = 73;

    private static final int LAYOUT_HOMEMIRRORGUIDEDIALOG = 74;

    private static final int LAYOUT_LAYOUTCONTROLMENUL = 75;

    private static final int LAYOUT_LAYOUTCONTROLMENUP = 76;

    private static final int LAYOUT_LAYOUTCONTROLPOP = 77;

    private static final int LAYOUT_LAYOUTMIRRORPLAYSETTING = 78;

    private static final int LAYOUT_LAYOUTMULTICODE = 79;

    private static final int LAYOUT_LAYOUTNODURATIONDIALOG = 80;

    private static final int LAYOUT_LAYOUTNONETWORK = 81;

    private static final int LAYOUT_LAYOUTNOWIFI = 82;

    private static final int LAYOUT_LAYOUTNOWIFINAMEDIALOG = 83;

    private static final int LAYOUT_LAYOUTNOTUSEWIFIDIALOG = 84;

    private static final int LAYOUT_MIRRORAUTHCONTROLDIALOG = 85;

    private static final int LAYOUT_MIRRORCONTROLAUTHFAILDIALOG = 86;

    private static final int LAYOUT_MIRRORCONTROLAUTHSUCCESSDIALOG = 87;

    private static final int LAYOUT_MIRRORCONTROLWAITAUTHDIALOG = 88;

    private static final int LAYOUT_MIRRORREQUESTCONTROLDIALOG = 89;

    private static final int LAYOUT_SCANLOGINGUIDEDIALOG = 90;

    private static final int LAYOUT_SUPPORTTIPDIALOG = 91;

    /**
     * 94 is also the capacity given to INTERNAL_LAYOUT_ID_LOOKUP and the number of switch cases.
     * Adding a layout takes four edits: a constant here, a put in the static block, a case in
     * getDataBinder, and its tag keys in InnerLayoutIdLookup.
     */
    private static final int LAYOUT_TVREQUESTCASTDIALOG = 92;

    /**
     * Ids 93 and 94 follow the alphabetically ordered run 1 to 92, so id order is not name order.
     * The code depends only on each id being unique, positive and matched by one put and one case
     * label, not on any sort order.
     */
    private static final int LAYOUT_ACTIVITYAGORA = 93;

    /**
     * SparseIntArray grows past its initial capacity, so a 95th entry would still be stored. The
     * capacity argument only sizes the first allocation.
     */
    private static final int LAYOUT_ACTIVITYRTCSETTING = 94;

    /**
     * The keys are the layoutId values that getDataBinder receives, and the values are the
     * internal ids above. Switching on a compact 1 to 94 range keeps the case labels independent
     * of the much larger resource values. Lookups are binary searches over keys that the array
     * keeps sorted, whatever the order in which they were put.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(94);

    static {
        // The block runs once, when the class is initialised, so the table is complete before any
        // instance can call getDataBinder. If the same layout value were put twice, the later put
        // would replace the earlier internal id. That layout would then be dispatched to the wrong
        // case, whose tag test would fail.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_amcast_mirror_play, LAYOUT_ACTIVITYAMCASTMIRRORPLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ancillary_services, LAYOUT_ACTIVITYANCILLARYSERVICES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_preview, LAYOUT_ACTIVITYCAMERAPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cast_permission, LAYOUT_ACTIVITYCASTPERMISSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_update, LAYOUT_ACTIVITYCHECKUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_android_mirror, LAYOUT_ACTIVITYCHOOSEANDROIDMIRROR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_cast, LAYOUT_ACTIVITYCLOUDCAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_cast_guide, LAYOUT_ACTIVITYCLOUDCASTGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_no_duration, LAYOUT_ACTIVITYCLOUDNODURATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_logout, LAYOUT_ACTIVITYLOGOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mirror, LAYOUT_ACTIVITYMIRROR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mirror_control, LAYOUT_ACTIVITYMIRRORCONTROL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mirror_mode, LAYOUT_ACTIVITYMIRRORMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_success, LAYOUT_ACTIVITYPAYSUCCESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_guide, LAYOUT_ACTIVITYPERMISSIONGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy_and_safe, LAYOUT_ACTIVITYPRIVACYANDSAFE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prm_manage, LAYOUT_ACTIVITYPRMMANAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rtc_sw_room, LAYOUT_ACTIVITYRTCSWROOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sdk, LAYOUT_ACTIVITYSDK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_permission, LAYOUT_ACTIVITYSETTINGPERMISSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trial_cloud_cast, LAYOUT_ACTIVITYTRIALCLOUDCAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_un_register, LAYOUT_ACTIVITYUNREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_usb_guide, LAYOUT_ACTIVITYUSBGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip_product, LAYOUT_ACTIVITYVIPPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vnc_canvas, LAYOUT_ACTIVITYVNCCANVAS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.back_title_layout, LAYOUT_BACKTITLELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_vip_tip_dialog, LAYOUT_CONTROLVIPTIPDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_active_code, LAYOUT_DIALOGACTIVECODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ads_not_full_time, LAYOUT_DIALOGADSNOTFULLTIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bit, LAYOUT_DIALOGBIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cast_width, LAYOUT_DIALOGCASTWIDTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cloud_cast_safe_tips, LAYOUT_DIALOGCLOUDCASTSAFETIPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cloud_hint, LAYOUT_DIALOGCLOUDHINT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom, LAYOUT_DIALOGCUSTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_mic_occupied_tips, LAYOUT_DIALOGMICOCCUPIEDTIPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_no_device, LAYOUT_DIALOGNODEVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_password_input, LAYOUT_DIALOGPASSWORDINPUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_promotion_ads, LAYOUT_DIALOGPROMOTIONADS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_receive_cast, LAYOUT_DIALOGRECEIVECAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_resolution_setting_tip, LAYOUT_DIALOGRESOLUTIONSETTINGTIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_reward_ads, LAYOUT_DIALOGREWARDADS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_simple, LAYOUT_DIALOGSIMPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_timeout_reward_ads, LAYOUT_DIALOGTIMEOUTREWARDADS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vip_limit, LAYOUT_DIALOGVIPLIMIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_win_not_vip, LAYOUT_DIALOGWINNOTVIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_capture_cast, LAYOUT_FRAGMENTCAPTURECAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_capture_connect, LAYOUT_FRAGMENTCAPTURECONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_casting, LAYOUT_FRAGMENTCASTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_capture, LAYOUT_FRAGMENTCLOUDCAPTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_cast, LAYOUT_FRAGMENTCLOUDCAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_cast_receive, LAYOUT_FRAGMENTCLOUDCASTRECEIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_cast_warp, LAYOUT_FRAGMENTCLOUDCASTWARP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_casting, LAYOUT_FRAGMENTCLOUDCASTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_code_connect, LAYOUT_FRAGMENTCLOUDCODECONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_code_connect, LAYOUT_FRAGMENTCODECONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_code_connect_new, LAYOUT_FRAGMENTCODECONNECTNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guide, LAYOUT_FRAGMENTGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_local_cast, LAYOUT_FRAGMENTLOCALCAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_local_cast_receive, LAYOUT_FRAGMENTLOCALCASTRECEIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mirror, LAYOUT_FRAGMENTMIRROR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mirror_cast, LAYOUT_FRAGMENTMIRRORCAST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_qrcode, LAYOUT_FRAGMENTMYQRCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_not_vip, LAYOUT_FRAGMENTNOTVIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan_login, LAYOUT_FRAGMENTSCANLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_connect, LAYOUT_FRAGMENTSEARCHCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_start_mirror, LAYOUT_FRAGMENTSTARTMIRROR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wifi, LAYOUT_FRAGMENTWIFI);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_home, LAYOUT_FRAMEHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_menu, LAYOUT_FRAMEMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_cloud_cast_guide_dialog, LAYOUT_HOMECLOUDCASTGUIDEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_policy_dialog, LAYOUT_HOMEFRAGMENTPOLICYDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_mirror_guide_dialog, LAYOUT_HOMEMIRRORGUIDEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_control_menu_l, LAYOUT_LAYOUTCONTROLMENUL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_control_menu_p, LAYOUT_LAYOUTCONTROLMENUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_control_pop, LAYOUT_LAYOUTCONTROLPOP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mirror_play_setting, LAYOUT_LAYOUTMIRRORPLAYSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_multi_code, LAYOUT_LAYOUTMULTICODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_duration_dialog, LAYOUT_LAYOUTNODURATIONDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_network, LAYOUT_LAYOUTNONETWORK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_wifi, LAYOUT_LAYOUTNOWIFI);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_wifi_name_dialog, LAYOUT_LAYOUTNOWIFINAMEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_not_use_wifi_dialog, LAYOUT_LAYOUTNOTUSEWIFIDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mirror_auth_control_dialog, LAYOUT_MIRRORAUTHCONTROLDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mirror_control_auth_fail_dialog, LAYOUT_MIRRORCONTROLAUTHFAILDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mirror_control_auth_success_dialog, LAYOUT_MIRRORCONTROLAUTHSUCCESSDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mirror_control_wait_auth_dialog, LAYOUT_MIRRORCONTROLWAITAUTHDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mirror_request_control_dialog, LAYOUT_MIRRORREQUESTCONTROLDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scan_login_guide_dialog, LAYOUT_SCANLOGINGUIDEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.support_tip_dialog, LAYOUT_SUPPORTTIPDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_request_cast_dialog, LAYOUT_TVREQUESTCASTDIALOG);
        // Putting these two last matches their ids 93 and 94. Put order has no effect on lookups,
        // because SparseIntArray re-sorts by key on insertion.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agora, LAYOUT_ACTIVITYAGORA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rtc_setting, LAYOUT_ACTIVITYRTCSETTING);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The internal id is found by layout value, not by tag. For example, a layoutId equal to
        // R.layout.dialog_bit gives 31 and reaches case LAYOUT_DIALOGBIT. Any layoutId that was
        // not put in the static block gives the lookup's default.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A layout this mapper does not know skips both the tag check and the switch and reaches
        // the final return null. An unknown layoutId therefore never throws here, whatever the
        // view looks like.
        if(localizedLayoutId > 0) {
            // The tag is read only for known layouts. Its string names both the resource folder
            // and the layout, which is how one layoutId with several folder variants is narrowed
            // to one binding class.
            final Object tag = view.getTag();
            if(tag == null) {
                // The null check runs before the switch, so every case receives a non-null tag. A
                // missing tag gives a RuntimeException for any known layout, even a single-variant
                // one, where an unmatched non-null tag would give IllegalArgumentException.
                throw new RuntimeException("view must have a tag");
            }
            // Every case ends in either a return or a throw and none uses break. Control therefore
            // never falls from one case into the next, and only a value with no case label could
            // reach the code after the switch.
            switch(localizedLayoutId) {
                // The simplest case: one equality test against the plain layout-folder tag, then a
                // throw. For example, a view tagged "layout/activity_amcast_mirror_play_0" with
                // the matching layoutId gets an ActivityAmcastMirrorPlayBindingImpl. The same view
                // passed with the layoutId of another layout lands in that other case and fails
                // its tag test.
                case  LAYOUT_ACTIVITYAMCASTMIRRORPLAY: {
                    // Calling equals on the string literal means a tag object that is not a String
                    // simply compares unequal. Such a tag ends in the IllegalArgumentException
                    // below, not in a ClassCastException.
                    if ("layout/activity_amcast_mirror_play_0".equals(tag)) {
                        // Each successful call builds a new binding from the supplied component
                        // and view. Nothing in this mapper caches or reuses a binding for a view
                        // that was bound before.
                        return new ActivityAmcastMirrorPlayBindingImpl(component, view);
                    }
                    // The message names the layout the layoutId selected and shows the tag
                    // actually found. That separates a layoutId paired with a view from a
                    // different layout from a tag string with a typo.
                    throw new IllegalArgumentException("The tag for activity_amcast_mirror_play is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYANCILLARYSERVICES: {
                    if ("layout/activity_ancillary_services_0".equals(tag)) {
                        return new ActivityAncillaryServicesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ancillary_services is invalid. Received: " + tag);
                }
                // Trace for the landscape file: the tag "layout-land/activity_camera_preview_0"
                // fails the first test, matches the second and yields
                // ActivityCameraPreviewBindingLandImpl. A plain-folder tag returns at the first
                // test without reaching the second.
                case  LAYOUT_ACTIVITYCAMERAPREVIEW: {
                    if ("layout/activity_camera_preview_0".equals(tag)) {
                        return new ActivityCameraPreviewBindingImpl(component, view);
                    }
                    // Equality compares whole strings, so a tag from any other folder, for example
                    // a sw600dp one, matches neither literal and reaches the throw. No prefix or
                    // partial matching takes place.
                    if ("layout-land/activity_camera_preview_0".equals(tag)) {
                        return new ActivityCameraPreviewBindingLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_camera_preview is invalid. Received: " + tag);
                }
                // Trace with three variants: the tag
                // "layout-sw600dp-land/activity_cast_permission_0" differs from the sw600dp
                // literal after "sw600dp" and differs from the plain literal in its folder. It
                // first matches the third test and builds
                // ActivityCastPermissionBindingSw600dpLandImpl.
                case  LAYOUT_ACTIVITYCASTPERMISSION: {
                    // Testing sw600dp first does not change the outcome, because any tag equals at
                    // most one of the three literals. The order only decides how many comparisons
                    // run before a match.
                    if ("layout-sw600dp/activity_cast_permission_0".equals(tag)) {
                        return new ActivityCastPermissionBindingSw600dpImpl(component, view);
                    }
                    // A view inflated from the default folder reaches this second test after
                    // failing the sw600dp one.
                    if ("layout/activity_cast_permission_0".equals(tag)) {
                        return new ActivityCastPermissionBindingImpl(component, view);
                    }
                    // The sw600dp-land literal is checked last. Its class is distinct from the
                    // plain sw600dp class, so the two tablet variants never share a binding.
                    if ("layout-sw600dp-land/activity_cast_permission_0".equals(tag)) {
                        return new ActivityCastPermissionBindingSw600dpLandImpl(component, view);
                    }
                    // A tag that names activity_cast_permission under any other folder, such as
                    // layout-land, reaches this throw, because only these three folder strings are
                    // accepted.
                    throw new IllegalArgumentException("The tag for activity_cast_permission is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCHECKUPDATE: {
                    if ("layout/activity_check_update_0".equals(tag)) {
                        return new ActivityCheckUpdateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_check_update is invalid. Received: " + tag);
                }
                // Two accepted tags: the plain one first, then layout-sw600dp-land. A
                // tablet-landscape inflation therefore makes one failed comparison before it
                // matches.
                case  LAYOUT_ACTIVITYCHOOSEANDROIDMIRROR: {
                    if ("layout/activity_choose_android_mirror_0".equals(tag)) {
                        return new ActivityChooseAndroidMirrorBindingImpl(component, view);
                    }
                    // This branch builds ActivityChooseAndroidMirrorBindingSw600dpLandImpl. The
                    // matching key in InnerLayoutIdLookup maps this tag back to the same layout
                    // value as the plain tag.
                    if ("layout-sw600dp-land/activity_choose_android_mirror_0".equals(tag)) {
                        return new ActivityChooseAndroidMirrorBindingSw600dpLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_choose_android_mirror is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCLOUDCAST: {
                    if ("layout/activity_cloud_cast_0".equals(tag)) {
                        return new ActivityCloudCastBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_cloud_cast is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCLOUDCASTGUIDE: {
                    if ("layout/activity_cloud_cast_guide_0".equals(tag)) {
                        return new ActivityCloudCastGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_cloud_cast_guide is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCLOUDNODURATION: {
                    if ("layout/activity_cloud_no_duration_0".equals(tag)) {
                        return new ActivityCloudNoDurationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_cloud_no_duration is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGOUT: {
                    if ("layout/activity_logout_0".equals(tag)) {
                        return new ActivityLogoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_logout is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMIRROR: {
                    if ("layout/activity_mirror_0".equals(tag)) {
                        return new ActivityMirrorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mirror is invalid. Received: " + tag);
                }
                // Here the sw600dp-land tag is tested before the plain one, the reverse of the id
                // 6 case. With exact equality both orders select the same class for a given tag.
                case  LAYOUT_ACTIVITYMIRRORCONTROL: {
                    if ("layout-sw600dp-land/activity_mirror_control_0".equals(tag)) {
                        return new ActivityMirrorControlBindingSw600dpLandImpl(component, view);
                    }
                    // The default-folder variant of activity_mirror_control ends here with
                    // ActivityMirrorControlBindingImpl after one failed comparison.
                    if ("layout/activity_mirror_control_0".equals(tag)) {
                        return new ActivityMirrorControlBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mirror_control is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMIRRORMODE: {
                    if ("layout/activity_mirror_mode_0".equals(tag)) {
                        return new ActivityMirrorModeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mirror_mode is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPAYSUCCESS: {
                    if ("layout/activity_pay_success_0".equals(tag)) {
                        return new ActivityPaySuccessBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pay_success is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPERMISSIONGUIDE: {
                    if ("layout/activity_permission_guide_0".equals(tag)) {
                        return new ActivityPermissionGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_permission_guide is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPRIVACYANDSAFE: {
                    if ("layout/activity_privacy_and_safe_0".equals(tag)) {
                        return new ActivityPrivacyAndSafeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_privacy_and_safe is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPRMMANAGE: {
                    if ("layout/activity_prm_manage_0".equals(tag)) {
                        return new ActivityPrmManageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_prm_manage is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYRTCSWROOM: {
                    if ("layout/activity_rtc_sw_room_0".equals(tag)) {
                        return new ActivityRtcSwRoomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_rtc_sw_room is invalid. Received: " + tag);
                }
                // For id 19, a plain tag matches at once and a sw600dp-land tag matches on the
                // second test. Any other string for this layout reaches the throw.
                case  LAYOUT_ACTIVITYSDK: {
                    if ("layout/activity_sdk_0".equals(tag)) {
                        return new ActivitySdkBindingImpl(component, view);
                    }
                    if ("layout-sw600dp-land/activity_sdk_0".equals(tag)) {
                        return new ActivitySdkBindingSw600dpLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sdk is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTINGPERMISSION: {
                    if ("layout/activity_setting_permission_0".equals(tag)) {
                        return new ActivitySettingPermissionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting_permission is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTRIALCLOUDCAST: {
                    if ("layout/activity_trial_cloud_cast_0".equals(tag)) {
                        return new ActivityTrialCloudCastBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_trial_cloud_cast is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUNREGISTER: {
                    if ("layout/activity_un_register_0".equals(tag)) {
                        return new ActivityUnRegisterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_un_register is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUSBGUIDE: {
                    if ("layout/activity_usb_guide_0".equals(tag)) {
                        return new ActivityUsbGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_usb_guide is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYVIPPRODUCT: {
                    if ("layout/activity_vip_product_0".equals(tag)) {
                        return new ActivityVipProductBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_vip_product is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYVNCCANVAS: {
                    if ("layout/activity_vnc_canvas_0".equals(tag)) {
                        return new ActivityVncCanvasBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_vnc_canvas is invalid. Received: " + tag);
                }
                // For id 26, the tablet-landscape test comes first, so a view inflated from the
                // default folder makes one failed comparison before matching at the next test.
                case  LAYOUT_ACTIVITYWELCOME: {
                    if ("layout-sw600dp-land/activity_welcome_0".equals(tag)) {
                        return new ActivityWelcomeBindingSw600dpLandImpl(component, view);
                    }
                    if ("layout/activity_welcome_0".equals(tag)) {
                        return new ActivityWelcomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
                }
                case  LAYOUT_BACKTITLELAYOUT: {
                    if ("layout/back_title_layout_0".equals(tag)) {
                        return new BackTitleLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for back_title_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTROLVIPTIPDIALOG: {
                    if ("layout/control_vip_tip_dialog_0".equals(tag)) {
                        return new ControlVipTipDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for control_vip_tip_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGACTIVECODE: {
                    if ("layout/dialog_active_code_0".equals(tag)) {
                        return new DialogActiveCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_active_code is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGADSNOTFULLTIME: {
                    if ("layout/dialog_ads_not_full_time_0".equals(tag)) {
                        return new DialogAdsNotFullTimeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_ads_not_full_time is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGBIT: {
                    if ("layout/dialog_bit_0".equals(tag)) {
                        return new DialogBitBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_bit is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCASTWIDTH: {
                    if ("layout/dialog_cast_width_0".equals(tag)) {
                        return new DialogCastWidthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_cast_width is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCLOUDCASTSAFETIPS: {
                    if ("layout/dialog_cloud_cast_safe_tips_0".equals(tag)) {
                        return new DialogCloudCastSafeTipsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_cloud_cast_safe_tips is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCLOUDHINT: {
                    if ("layout/dialog_cloud_hint_0".equals(tag)) {
                        return new DialogCloudHintBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_cloud_hint is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCUSTOM: {
                    if ("layout/dialog_custom_0".equals(tag)) {
                        return new DialogCustomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_custom is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGMICOCCUPIEDTIPS: {
                    if ("layout/dialog_mic_occupied_tips_0".equals(tag)) {
                        return new DialogMicOccupiedTipsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_mic_occupied_tips is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGNODEVICE: {
                    if ("layout/dialog_no_device_0".equals(tag)) {
                        return new DialogNoDeviceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_no_device is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGPASSWORDINPUT: {
                    if ("layout/dialog_password_input_0".equals(tag)) {
                        return new DialogPasswordInputBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_password_input is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGPROMOTIONADS: {
                    if ("layout/dialog_promotion_ads_0".equals(tag)) {
                        return new DialogPromotionAdsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_promotion_ads is invalid. Received: " + tag);
                }
                // dialog_receive_cast is the one dialog with two accepted tags. The plain tag is
                // tested first and builds DialogReceiveCastBindingImpl.
                case  LAYOUT_DIALOGRECEIVECAST: {
                    if ("layout/dialog_receive_cast_0".equals(tag)) {
                        return new DialogReceiveCastBindingImpl(component, view);
                    }
                    // A layout-sw600dp-land tag builds DialogReceiveCastBindingSw600dpLandImpl. A
                    // tag from a sw600dp folder without land matches neither test.
                    if ("layout-sw600dp-land/dialog_receive_cast_0".equals(tag)) {
                        return new DialogReceiveCastBindingSw600dpLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_receive_cast is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGRESOLUTIONSETTINGTIP: {
                    if ("layout/dialog_resolution_setting_tip_0".equals(tag)) {
                        return new DialogResolutionSettingTipBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_resolution_setting_tip is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGREWARDADS: {
                    if ("layout/dialog_reward_ads_0".equals(tag)) {
                        return new DialogRewardAdsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_reward_ads is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGSIMPLE: {
                    if ("layout/dialog_simple_0".equals(tag)) {
                        return new DialogSimpleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_simple is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGTIMEOUTREWARDADS: {
                    if ("layout/dialog_timeout_reward_ads_0".equals(tag)) {
                        return new DialogTimeoutRewardAdsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_timeout_reward_ads is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGVIPLIMIT: {
                    if ("layout/dialog_vip_limit_0".equals(tag)) {
                        return new DialogVipLimitBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_vip_limit is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGWINNOTVIP: {
                    if ("layout/dialog_win_not_vip_0".equals(tag)) {
                        return new DialogWinNotVipBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_win_not_vip is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCAPTURECAST: {
                    if ("layout/fragment_capture_cast_0".equals(tag)) {
                        return new FragmentCaptureCastBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_capture_cast is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCAPTURECONNECT: {
                    if ("layout/fragment_capture_connect_0".equals(tag)) {
                        return new FragmentCaptureConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_capture_connect is invalid. Received: " + tag);
                }
                // fragment_casting tests the sw600dp-land tag first. A view inflated from the
                // default folder therefore reaches the plain test before returning
                // FragmentCastingBindingImpl.
                case  LAYOUT_FRAGMENTCASTING: {
                    if ("layout-sw600dp-land/fragment_casting_0".equals(tag)) {
                        return new FragmentCastingBindingSw600dpLandImpl(component, view);
                    }
                    if ("layout/fragment_casting_0".equals(tag)) {
                        return new FragmentCastingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_casting is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCLOUDCAPTURE: {
                    if ("layout/fragment_cloud_capture_0".equals(tag)) {
                        return new FragmentCloudCaptureBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_capture is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCLOUDCAST: {
                    if ("layout/fragment_cloud_cast_0".equals(tag)) {
                        return new FragmentCloudCastBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_cast is invalid. Received: " + tag);
                }
                // The same two-tag pattern as fragment_casting. For example, the tag
                // "layout/fragment_cloud_cast_receive_0" fails the first literal and matches the
                // second.
                case  LAYOUT_FRAGMENTCLOUDCASTRECEIVE: {
                    if ("layout-sw600dp-land/fragment_cloud_cast_receive_0".equals(tag)) {
                        return new FragmentCloudCastReceiveBindingSw600dpLandImpl(component, view);
                    }
                    if ("layout/fragment_cloud_cast_receive_0".equals(tag)) {
                        return new FragmentCloudCastReceiveBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_cast_receive is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCLOUDCASTWARP: {
                    if ("layout/fragment_cloud_cast_warp_0".equals(tag)) {
                        return new FragmentCloudCastWarpBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_cast_warp is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCLOUDCASTING: {
                    if ("layout/fragment_cloud_casting_0".equals(tag)) {
                        return new FragmentCloudCastingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_casting is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCLOUDCODECONNECT: {
                    if ("layout/fragment_cloud_code_connect_0".equals(tag)) {
                        return new FragmentCloudCodeConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_cloud_code_connect is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCODECONNECT: {
                    if ("layout/fragment_code_connect_0".equals(tag)) {
                        return new FragmentCodeConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_code_connect is invalid. Received: " + tag);
                }
                // fragment_code_connect_new accepts a plain tag and a sw600dp-land tag. It is
                // distinct from fragment_code_connect (id 56), which accepts only its plain tag in
                // its own case.
                case  LAYOUT_FRAGMENTCODECONNECTNEW: {
                    if ("layout-sw600dp-land/fragment_code_connect_new_0".equals(tag)) {
                        return new FragmentCodeConnectNewBindingSw600dpLandImpl(component, view);
                    }
                    if ("layout/fragment_code_connect_new_0".equals(tag)) {
                        return new FragmentCodeConnectNewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_code_connect_new is invalid. Received: " + tag);
                }
                // fragment_guide follows the sw600dp-land-first order. Either accepted tag
                // returns, and any other tag ends in the throw.
                case  LAYOUT_FRAGMENTGUIDE: {
                    if ("layout-sw600dp-land/fragment_guide_0".equals(tag)) {
                        return new FragmentGuideBindingSw600dpLandImpl(component, view);
                    }
                    if ("layout/fragment_guide_0".equals(tag)) {
                        return new FragmentGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_guide is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOCALCAST: {
                    if ("layout/fragment_local_cast_0".equals(tag)) {
                        return new FragmentLocalCastBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_local_cast is invalid. Received: " + tag);
                }
                // fragment_local_cast_receive has two variants, but fragment_local_cast (id 59)
                // has only one. Their cases are separate because their layout values and internal
                // ids differ.
                case  LAYOUT_FRAGMENTLOCALCASTRECEIVE: {
                    if ("layout-sw600dp-land/fragment_local_cast_receive_0".equals(tag)) {
                        return new FragmentLocalCastReceiveBindingSw600dpLandImpl(component, view);
                    }
                    if ("layout/fragment_local_cast_receive_0".equals(tag)) {
                        return new FragmentLocalCastReceiveBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_local_cast_receive is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMIRROR: {
                    if ("layout/fragment_mirror_0".equals(tag)) {
                        return new FragmentMirrorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mirror is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMIRRORCAST: {
                    if ("layout/fragment_mirror_cast_0".equals(tag)) {
                        return new FragmentMirrorCastBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mirror_cast is invalid. Received: " + tag);
                }
                // fragment_more tests the plain tag before the sw600dp-land one, the reverse of
                // the other fragment cases. With exact equality this changes only the comparison
                // count.
                case  LAYOUT_FRAGMENTMORE: {
                    if ("layout/fragment_more_0".equals(tag)) {
                        return new FragmentMoreBindingImpl(component, view);
                    }
                    // A tablet-landscape inflation of fragment_more ends here with
                    // FragmentMoreBindingSw600dpLandImpl.
                    if ("layout-sw600dp-land/fragment_more_0".equals(tag)) {
                        return new FragmentMoreBindingSw600dpLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMYQRCODE: {
                    if ("layout/fragment_my_qrcode_0".equals(tag)) {
                        return new FragmentMyQrcodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my_qrcode is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNOTVIP: {
                    if ("layout/fragment_not_vip_0".equals(tag)) {
                        return new FragmentNotVipBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_not_vip is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSCANLOGIN: {
                    if ("layout/fragment_scan_login_0".equals(tag)) {
                        return new FragmentScanLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_scan_login is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSEARCHCONNECT: {
                    if ("layout/fragment_search_connect_0".equals(tag)) {
                        return new FragmentSearchConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_connect is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSTARTMIRROR: {
                    if ("layout/fragment_start_mirror_0".equals(tag)) {
                        return new FragmentStartMirrorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_start_mirror is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTWIFI: {
                    if ("layout/fragment_wifi_0".equals(tag)) {
                        return new FragmentWifiBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_wifi is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAMEHOME: {
                    if ("layout/frame_home_0".equals(tag)) {
                        return new FrameHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for frame_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAMEMENU: {
                    if ("layout/frame_menu_0".equals(tag)) {
                        return new FrameMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for frame_menu is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMECLOUDCASTGUIDEDIALOG: {
                    if ("layout/home_cloud_cast_guide_dialog_0".equals(tag)) {
                        return new HomeCloudCastGuideDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_cloud_cast_guide_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMEFRAGMENTPOLICYDIALOG: {
                    if ("layout/home_fragment_policy_dialog_0".equals(tag)) {
                        return new HomeFragmentPolicyDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_fragment_policy_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_HOMEMIRRORGUIDEDIALOG: {
                    if ("layout/home_mirror_guide_dialog_0".equals(tag)) {
                        return new HomeMirrorGuideDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_mirror_guide_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCONTROLMENUL: {
                    if ("layout/layout_control_menu_l_0".equals(tag)) {
                        return new LayoutControlMenuLBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_control_menu_l is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCONTROLMENUP: {
                    if ("layout/layout_control_menu_p_0".equals(tag)) {
                        return new LayoutControlMenuPBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_control_menu_p is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCONTROLPOP: {
                    if ("layout/layout_control_pop_0".equals(tag)) {
                        return new LayoutControlPopBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_control_pop is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMIRRORPLAYSETTING: {
                    if ("layout/layout_mirror_play_setting_0".equals(tag)) {
                        return new LayoutMirrorPlaySettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_mirror_play_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMULTICODE: {
                    if ("layout/layout_multi_code_0".equals(tag)) {
                        return new LayoutMultiCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_multi_code is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTNODURATIONDIALOG: {
                    if ("layout/layout_no_duration_dialog_0".equals(tag)) {
                        return new LayoutNoDurationDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_no_duration_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTNONETWORK: {
                    if ("layout/layout_no_network_0".equals(tag)) {
                        return new LayoutNoNetworkBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_no_network is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTNOWIFI: {
                    if ("layout/layout_no_wifi_0".equals(tag)) {
                        return new LayoutNoWifiBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_no_wifi is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTNOWIFINAMEDIALOG: {
                    if ("layout/layout_no_wifi_name_dialog_0".equals(tag)) {
                        return new LayoutNoWifiNameDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_no_wifi_name_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTNOTUSEWIFIDIALOG: {
                    if ("layout/layout_not_use_wifi_dialog_0".equals(tag)) {
                        return new LayoutNotUseWifiDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_not_use_wifi_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_MIRRORAUTHCONTROLDIALOG: {
                    if ("layout/mirror_auth_control_dialog_0".equals(tag)) {
                        return new MirrorAuthControlDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mirror_auth_control_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_MIRRORCONTROLAUTHFAILDIALOG: {
                    if ("layout/mirror_control_auth_fail_dialog_0".equals(tag)) {
                        return new MirrorControlAuthFailDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mirror_control_auth_fail_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_MIRRORCONTROLAUTHSUCCESSDIALOG: {
                    if ("layout/mirror_control_auth_success_dialog_0".equals(tag)) {
                        return new MirrorControlAuthSuccessDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mirror_control_auth_success_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_MIRRORCONTROLWAITAUTHDIALOG: {
                    if ("layout/mirror_control_wait_auth_dialog_0".equals(tag)) {
                        return new MirrorControlWaitAuthDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mirror_control_wait_auth_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_MIRRORREQUESTCONTROLDIALOG: {
                    if ("layout/mirror_request_control_dialog_0".equals(tag)) {
                        return new MirrorRequestControlDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for mirror_request_control_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_SCANLOGINGUIDEDIALOG: {
                    if ("layout/scan_login_guide_dialog_0".equals(tag)) {
                        return new ScanLoginGuideDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for scan_login_guide_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_SUPPORTTIPDIALOG: {
                    if ("layout/support_tip_dialog_0".equals(tag)) {
                        return new SupportTipDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for support_tip_dialog is invalid. Received: " + tag);
                }
                // The last three cases cover ids 92 to 94. Each accepts only a plain layout-folder
                // tag, so any folder-qualified variant of these layouts would be rejected here
                // until a matching literal exists.
                case  LAYOUT_TVREQUESTCASTDIALOG: {
                    if ("layout/tv_request_cast_dialog_0".equals(tag)) {
                        return new TvRequestCastDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_request_cast_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYAGORA: {
                    if ("layout/activity_agora_0".equals(tag)) {
                        return new ActivityAgoraBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_agora is invalid. Received: " + tag);
                }
                // Id 94 is the highest internal id, so this is the final case label. Its tag must
                // also appear as a key in InnerLayoutIdLookup for getLayoutId to resolve it.
                case  LAYOUT_ACTIVITYRTCSETTING: {
                    if ("layout/activity_rtc_setting_0".equals(tag)) {
                        return new ActivityRtcSettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_rtc_setting is invalid. Received: " + tag);
                }
            }
        }
        // Only a layoutId missing from INTERNAL_LAYOUT_ID_LOOKUP reaches this line, or an internal
        // id that has no case label. The caller gets null and must handle it, while known layouts
        // leave through a return or a throw inside the switch.
        return null;
    }

    /**
     * The condition is evaluated left to right with short-circuiting. A null array returns null
     * before length is read, and an empty array returns null before the lookup runs. The lookup is
     * consulted only when at least one view exists.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only checks that the first view is tagged; no binding is created for a view array.
        if(views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            // Only the element at index 0 is inspected. A null first element would make getTag
            // throw NullPointerException, and a null tag on a later view is never noticed.
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // The unchecked path and the path whose check passed both end here with null, so this
        // overload never returns a binding.
        return null;
    }

    /**
     * Reverse of the tag check in getDataBinder: it turns a tag string into the layout value that
     * getDataBinder accepts as layoutId. For example, "layout-sw600dp/activity_cast_permission_0"
     * returns R.layout.activity_cast_permission, the same value the other two cast_permission tags
     * return.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            // Zero stands for "no layout", both for a null tag and, two lines below, for a tag
            // that is not in the table.
            return 0;
        }
        // The first read of InnerLayoutIdLookup.sKeys initialises that nested holder class and
        // fills its map. Before the first getLayoutId call that map does not yet exist, and the
        // outer class's static block does not create it.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The Integer is unboxed only after the null test, so an unknown tag returns 0 instead of
        // throwing NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name in InnerBrLookup. Any other localId finds no entry, and the method
        // passes that absence back as null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Each call builds a new list holding new mapper instances. The capacity of 3 matches the
     * three adds, and callers receive no shared or cached list.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        // The base-adapters mapper from androidx is added first. The other two are added after it,
        // in the order shown, each as a new instance.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dratalor.account.main.DataBinderMapperImpl());
        result.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
        return result;
    }

    /**
     * A holder class, so its table is built on the first call to convertBrIdToString and not when
     * the outer class loads.
     */
    private static class InnerBrLookup {
        /**
         * It holds a single entry, so the capacity 1 fits exactly.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            // Key 0 is the only key and maps to "_all"; no other id is ever put into this table.
            sKeys.put(0, "_all");
        }
    }

    /**
     * A holder class, so this 108-entry table is filled only when getLayoutId first runs. Code
     * that uses only getDataBinder never builds it.
     */
    private static class InnerLayoutIdLookup {
        /**
         * 108 is the entry count: one tag for each of the 94 layouts, plus 14 extra folder
         * variants. camera_preview adds 1, cast_permission adds 2, and 11 other layouts add 1
         * each.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(108);

        static {
            // Each key must equal, character for character, the literal getDataBinder compares for
            // that variant. If the two disagreed, getLayoutId would return a layout value whose
            // getDataBinder call then throws IllegalArgumentException for that same tag.
            sKeys.put("layout/activity_amcast_mirror_play_0", R.layout.activity_amcast_mirror_play);
            sKeys.put("layout/activity_ancillary_services_0", R.layout.activity_ancillary_services);
            sKeys.put("layout/activity_camera_preview_0", R.layout.activity_camera_preview);
            // The landscape tag maps to the same layout value as the plain one on the previous
            // line. Both therefore lead to internal id 3, where the tag alone picks the class.
            sKeys.put("layout-land/activity_camera_preview_0", R.layout.activity_camera_preview);
            // All three cast_permission tags map to one layout value. The layout value cannot tell
            // the variants apart, which is why getDataBinder still needs the tag.
            sKeys.put("layout-sw600dp/activity_cast_permission_0", R.layout.activity_cast_permission);
            sKeys.put("layout/activity_cast_permission_0", R.layout.activity_cast_permission);
            sKeys.put("layout-sw600dp-land/activity_cast_permission_0", R.layout.activity_cast_permission);
            sKeys.put("layout/activity_check_update_0", R.layout.activity_check_update);
            sKeys.put("layout/activity_choose_android_mirror_0", R.layout.activity_choose_android_mirror);
            sKeys.put("layout-sw600dp-land/activity_choose_android_mirror_0", R.layout.activity_choose_android_mirror);
            sKeys.put("layout/activity_cloud_cast_0", R.layout.activity_cloud_cast);
            sKeys.put("layout/activity_cloud_cast_guide_0", R.layout.activity_cloud_cast_guide);
            sKeys.put("layout/activity_cloud_no_duration_0", R.layout.activity_cloud_no_duration);
            sKeys.put("layout/activity_logout_0", R.layout.activity_logout);
            sKeys.put("layout/activity_mirror_0", R.layout.activity_mirror);
            // Each sw600dp-land key maps to the same value as its plain sibling, as here for
            // activity_mirror_control. The extra keys add entries to this map but no new internal
            // ids.
            sKeys.put("layout-sw600dp-land/activity_mirror_control_0", R.layout.activity_mirror_control);
            sKeys.put("layout/activity_mirror_control_0", R.layout.activity_mirror_control);
            sKeys.put("layout/activity_mirror_mode_0", R.layout.activity_mirror_mode);
            sKeys.put("layout/activity_pay_success_0", R.layout.activity_pay_success);
            sKeys.put("layout/activity_permission_guide_0", R.layout.activity_permission_guide);
            sKeys.put("layout/activity_privacy_and_safe_0", R.layout.activity_privacy_and_safe);
            sKeys.put("layout/activity_prm_manage_0", R.layout.activity_prm_manage);
            sKeys.put("layout/activity_rtc_sw_room_0", R.layout.activity_rtc_sw_room);
            sKeys.put("layout/activity_sdk_0", R.layout.activity_sdk);
            sKeys.put("layout-sw600dp-land/activity_sdk_0", R.layout.activity_sdk);
            sKeys.put("layout/activity_setting_permission_0", R.layout.activity_setting_permission);
            sKeys.put("layout/activity_trial_cloud_cast_0", R.layout.activity_trial_cloud_cast);
            sKeys.put("layout/activity_un_register_0", R.layout.activity_un_register);
            sKeys.put("layout/activity_usb_guide_0", R.layout.activity_usb_guide);
            sKeys.put("layout/activity_vip_product_0", R.layout.activity_vip_product);
            sKeys.put("layout/activity_vnc_canvas_0", R.layout.activity_vnc_canvas);
            sKeys.put("layout-sw600dp-land/activity_welcome_0", R.layout.activity_welcome);
            sKeys.put("layout/activity_welcome_0", R.layout.activity_welcome);
            sKeys.put("layout/back_title_layout_0", R.layout.back_title_layout);
            sKeys.put("layout/control_vip_tip_dialog_0", R.layout.control_vip_tip_dialog);
            sKeys.put("layout/dialog_active_code_0", R.layout.dialog_active_code);
            sKeys.put("layout/dialog_ads_not_full_time_0", R.layout.dialog_ads_not_full_time);
            sKeys.put("layout/dialog_bit_0", R.layout.dialog_bit);
            sKeys.put("layout/dialog_cast_width_0", R.layout.dialog_cast_width);
            sKeys.put("layout/dialog_cloud_cast_safe_tips_0", R.layout.dialog_cloud_cast_safe_tips);
            sKeys.put("layout/dialog_cloud_hint_0", R.layout.dialog_cloud_hint);
            sKeys.put("layout/dialog_custom_0", R.layout.dialog_custom);
            sKeys.put("layout/dialog_mic_occupied_tips_0", R.layout.dialog_mic_occupied_tips);
            sKeys.put("layout/dialog_no_device_0", R.layout.dialog_no_device);
            sKeys.put("layout/dialog_password_input_0", R.layout.dialog_password_input);
            sKeys.put("layout/dialog_promotion_ads_0", R.layout.dialog_promotion_ads);
            sKeys.put("layout/dialog_receive_cast_0", R.layout.dialog_receive_cast);
            // dialog_receive_cast is the only dialog with two keys here, matching the two literals
            // in its case.
            sKeys.put("layout-sw600dp-land/dialog_receive_cast_0", R.layout.dialog_receive_cast);
            sKeys.put("layout/dialog_resolution_setting_tip_0", R.layout.dialog_resolution_setting_tip);
            sKeys.put("layout/dialog_reward_ads_0", R.layout.dialog_reward_ads);
            sKeys.put("layout/dialog_simple_0", R.layout.dialog_simple);
            sKeys.put("layout/dialog_timeout_reward_ads_0", R.layout.dialog_timeout_reward_ads);
            sKeys.put("layout/dialog_vip_limit_0", R.layout.dialog_vip_limit);
            sKeys.put("layout/dialog_win_not_vip_0", R.layout.dialog_win_not_vip);
            sKeys.put("layout/fragment_capture_cast_0", R.layout.fragment_capture_cast);
            sKeys.put("layout/fragment_capture_connect_0", R.layout.fragment_capture_connect);
            // From here the fragment variants appear in pairs, each sw600dp-land key next to its
            // plain key and both mapped to one layout value.
            sKeys.put("layout-sw600dp-land/fragment_casting_0", R.layout.fragment_casting);
            sKeys.put("layout/fragment_casting_0", R.layout.fragment_casting);
            sKeys.put("layout/fragment_cloud_capture_0", R.layout.fragment_cloud_capture);
            sKeys.put("layout/fragment_cloud_cast_0", R.layout.fragment_cloud_cast);
            sKeys.put("layout-sw600dp-land/fragment_cloud_cast_receive_0", R.layout.fragment_cloud_cast_receive);
            sKeys.put("layout/fragment_cloud_cast_receive_0", R.layout.fragment_cloud_cast_receive);
            sKeys.put("layout/fragment_cloud_cast_warp_0", R.layout.fragment_cloud_cast_warp);
            sKeys.put("layout/fragment_cloud_casting_0", R.layout.fragment_cloud_casting);
            sKeys.put("layout/fragment_cloud_code_connect_0", R.layout.fragment_cloud_code_connect);
            sKeys.put("layout/fragment_code_connect_0", R.layout.fragment_code_connect);
            sKeys.put("layout-sw600dp-land/fragment_code_connect_new_0", R.layout.fragment_code_connect_new);
            sKeys.put("layout/fragment_code_connect_new_0", R.layout.fragment_code_connect_new);
            sKeys.put("layout-sw600dp-land/fragment_guide_0", R.layout.fragment_guide);
            sKeys.put("layout/fragment_guide_0", R.layout.fragment_guide);
            sKeys.put("layout/fragment_local_cast_0", R.layout.fragment_local_cast);
            sKeys.put("layout-sw600dp-land/fragment_local_cast_receive_0", R.layout.fragment_local_cast_receive);
            sKeys.put("layout/fragment_local_cast_receive_0", R.layout.fragment_local_cast_receive);
            sKeys.put("layout/fragment_mirror_0", R.layout.fragment_mirror);
            sKeys.put("layout/fragment_mirror_cast_0", R.layout.fragment_mirror_cast);
            sKeys.put("layout/fragment_more_0", R.layout.fragment_more);
            // fragment_more lists its plain key before the sw600dp-land key, following the same
            // order as its switch case. The map itself ignores insertion order.
            sKeys.put("layout-sw600dp-land/fragment_more_0", R.layout.fragment_more);
            sKeys.put("layout/fragment_my_qrcode_0", R.layout.fragment_my_qrcode);
            sKeys.put("layout/fragment_not_vip_0", R.layout.fragment_not_vip);
            sKeys.put("layout/fragment_scan_login_0", R.layout.fragment_scan_login);
            sKeys.put("layout/fragment_search_connect_0", R.layout.fragment_search_connect);
            sKeys.put("layout/fragment_start_mirror_0", R.layout.fragment_start_mirror);
            sKeys.put("layout/fragment_wifi_0", R.layout.fragment_wifi);
            sKeys.put("layout/frame_home_0", R.layout.frame_home);
            sKeys.put("layout/frame_menu_0", R.layout.frame_menu);
            sKeys.put("layout/home_cloud_cast_guide_dialog_0", R.layout.home_cloud_cast_guide_dialog);
            sKeys.put("layout/home_fragment_policy_dialog_0", R.layout.home_fragment_policy_dialog);
            sKeys.put("layout/home_mirror_guide_dialog_0", R.layout.home_mirror_guide_dialog);
            sKeys.put("layout/layout_control_menu_l_0", R.layout.layout_control_menu_l);
            sKeys.put("layout/layout_control_menu_p_0", R.layout.layout_control_menu_p);
            sKeys.put("layout/layout_control_pop_0", R.layout.layout_control_pop);
            sKeys.put("layout/layout_mirror_play_setting_0", R.layout.layout_mirror_play_setting);
            sKeys.put("layout/layout_multi_code_0", R.layout.layout_multi_code);
            sKeys.put("layout/layout_no_duration_dialog_0", R.layout.layout_no_duration_dialog);
            sKeys.put("layout/layout_no_network_0", R.layout.layout_no_network);
            sKeys.put("layout/layout_no_wifi_0", R.layout.layout_no_wifi);
            sKeys.put("layout/layout_no_wifi_name_dialog_0", R.layout.layout_no_wifi_name_dialog);
            sKeys.put("layout/layout_not_use_wifi_dialog_0", R.layout.layout_not_use_wifi_dialog);
            sKeys.put("layout/mirror_auth_control_dialog_0", R.layout.mirror_auth_control_dialog);
            sKeys.put("layout/mirror_control_auth_fail_dialog_0", R.layout.mirror_control_auth_fail_dialog);
            sKeys.put("layout/mirror_control_auth_success_dialog_0", R.layout.mirror_control_auth_success_dialog);
            sKeys.put("layout/mirror_control_wait_auth_dialog_0", R.layout.mirror_control_wait_auth_dialog);
            sKeys.put("layout/mirror_request_control_dialog_0", R.layout.mirror_request_control_dialog);
            sKeys.put("layout/scan_login_guide_dialog_0", R.layout.scan_login_guide_dialog);
            sKeys.put("layout/support_tip_dialog_0", R.layout.support_tip_dialog);
            sKeys.put("layout/tv_request_cast_dialog_0", R.layout.tv_request_cast_dialog);
            // The last two keys belong to ids 93 and 94. Like the other single-variant layouts,
            // each has exactly one tag here and one literal in its case.
            sKeys.put("layout/activity_agora_0", R.layout.activity_agora);
            sKeys.put("layout/activity_rtc_setting_0", R.layout.activity_rtc_setting);
        }
    }
}
