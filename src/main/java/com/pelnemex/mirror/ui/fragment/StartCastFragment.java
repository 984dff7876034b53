/*
 * Builds the start-casting screen: a label naming the current network, buttons that open
 * MirrorCastActivity for scanning, code entry or plain casting, a guide dialog, and a promotion
 * image for users without a lifetime membership. initViewObservable registers the fragment with
 * EventBus and adds wifiObserver to NetworkStateManager, and onDestroy removes both. Network
 * changes, Wi-Fi events, a permission result and becoming visible all end in refreshWifiName. The
 * promotion image comes from the info cached in PromoteAdManager or, if none is usable, from a
 * fetch whose result is cached before the image is loaded.
 */
package com.pelnemex.mirror.ui.fragment;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.bean.PromotionInfo;
import com.pelnemex.mirror.bean.SettingPermissionEvent;
import com.pelnemex.mirror.databinding.FragmentStartMirrorBinding;
import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.mirror.http.PromotionAdApi;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.MirrorLocationManager;
import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.mirror.manager.PromoteAdManager;
import com.pelnemex.mirror.ui.activity.MirrorCastActivity;
import com.pelnemex.mirror.ui.activity.SettingPermissionActivity;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.ui.dialog.CastGuideFragmentDialog;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.pelnemex.mirror.util.NetworkNameUtil;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratalor.accountui.util.AccountBindHelper;
import com.zhy.http.okhttp.model.State;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartCastFragment extends BaseFragment<FragmentStartMirrorBinding, BaseViewModel> implements View.OnClickListener {
    /**
     * Filled by PromotionAdApi.fetchPromotion; initPromoteAds observes it only when no usable
     * cached promotion exists.
     */
    private MutableLiveData promotionLiveData = new MutableLiveData<PromotionInfo>();
    /**
     * Passed to the same fetch as its state channel; its observer takes no action.
     */
    private MutableLiveData promotionStateLiveData = new MutableLiveData<State>();
    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_start_mirror;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    /**
     * Paired with deleteObserver in onDestroy, so NetworkStateManager stops notifying this
     * fragment once it is destroyed.
     */
    private void registerWifiObserver() {
        NetworkStateManager.getInstance().addObserver(wifiObserver);
    }


    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Registration happens before any view setup, so WifiStateEvent and SettingPermissionEvent
        // can arrive as soon as the screen is built.
        EventBus.getDefault().register(this);
        registerWifiObserver();
        binding.ivScan.setOnClickListener(this);
        binding.ivMcode.setOnClickListener(this);
        binding.tvHowToCast.setOnClickListener(this);
        binding.rlStartCast.setOnClickListener(this);
        binding.tvDeviceName.setText(GlobalApplication.deviceName);
        // 日语适配
        if (LocalEnvUtil.getLanguage().equals("ja")) {
            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to keep the size
            // from being scaled a second time.
            binding.tvCast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_16));
        } else {
            binding.tvCast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_21));
        }
        refreshWifiName();
        // load promoteAds
        initPromoteAds();
        // Lifetime members never see the promotion image; everyone else sees it, even before an
        // image has loaded.
        binding.ivPromoteAds.setVisibility(VipManager.getInstance().isLifetime() ? View.GONE : View.VISIBLE);
        binding.ivPromoteAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the account bind flow instead of the
                // purchase screen.
                if (!AccountManager.getInstance().isLogin()) {
                    AccountBindHelper.Companion.launchBind(requireActivity(), "mirror", null);
                    return;
                }
                startActivity(VipPurchaseActivity.class);
            }
        });
    }

    /**
     * May be notified off the main thread, so the view update is run on the UI thread. A null
     * binding means the view is not bound yet, and the update is dropped. The update is posted
     * to the main looper, and any failure is only logged.
     */
    Observer wifiObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            if (binding == null) {
                return;
            }
            try {
                new Handler(Looper.getMainLooper()).post(() ->
                        refreshWifiName()
                );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Picks the label from connectivity and network type: with no connection it shows the no-Wi-Fi
     * tip, on 2G to 5G the mobile-network string, on any other type "unknown", and on Wi-Fi either
     * a fixed string or the real network name. If the fragment is not attached yet it reschedules
     * itself every 1500 ms until it is.
     */
    public void refreshWifiName() {
        // 界面尚未附着时稍后重试
        if (getActivity() == null || getContext() == null) {
            new Handler(Looper.getMainLooper()).postDelayed(this::refreshWifiName, 1500L);
            return;
        }
        if (NetWorkUtil.isConnectNet(GlobalApplication.getApp())) {
            switch (NetworkUtils.getNetworkType()) {
                case NETWORK_WIFI:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On Android 8.0 and later a missing location permission, not yet marked
                        // as handled in SettingManager, only produces a debug log; the label is
                        // still set below.
                        if (!SettingManager.getInstance().isPermissionLocation() && PermissionsChecker.lacksPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Log.d("devtag", "权限申请");
                        }
                    }
                    // Builds that are not overseas show a fixed Wi-Fi label instead of reading the
                    // network name.
                    if (!AppConfig.distribution().isOverseas()) {
                        binding.tvWifiName.setText(getString(R.string.key_wifi_network));
                        break;
                    }
                    if (getActivity() == null) {
                        break;
                    }
                    // The cast to AppCompatActivity needs an attached activity, hence the null
                    // check just above.
                    binding.tvWifiName.setText(NetworkNameUtil.getWifiName((AppCompatActivity) getActivity(), false));
                    // Lets any link spans in the returned name respond to taps.
                    binding.tvWifiName.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                case NETWORK_2G:
                case NETWORK_3G:
                case NETWORK_4G:
                case NETWORK_5G:
                    binding.tvWifiName.setText(getString(R.string.key_mobile_network));
                    break;
                default:
                    binding.tvWifiName.setText("unknown");
                    break;
            }
        } else {
            binding.tvWifiName.setText(getString(R.string.mirror_cast_no_wifi_tips));
        }

        // Clears the application-wide refresh flag once the label has been brought up to date.
        if (GlobalApplication.getInstance().needsRefresh()) {
            GlobalApplication.getInstance().setNeedsRefresh(false);
        }
    }
    /**
     * Kept in fields so onActivityResult can dismiss the tip dialog that was shown while the
     * permission screen ran.
     */
    private PermissionTipsDialogFragment settingPermissionDialog;
    private PermissionTipsDialogFragment cameraPermissionDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相机权限申请返回
        if (requestCode == 4102) {
            if (cameraPermissionDialog != null && cameraPermissionDialog.isVisible()) {
                cameraPermissionDialog.dismiss();
            }
            if (PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.CAMERA)) {
            } else {
                // 跳转扫描二维码界面
                Intent intent = new Intent(getActivity(), MirrorCastActivity.class);
                intent.putExtra("index", 22);
                startActivity(intent);
            }
        }

        if (requestCode == 4100) {
            if (settingPermissionDialog != null && settingPermissionDialog.isVisible()) {
                settingPermissionDialog.dismiss();
            }
            MirrorLocationManager.getInstance().startLocating(requireContext());
            refreshWifiName();
        }
    }

    /**
     * Shows the tip dialog over this screen and starts PermissionsActivity for the camera with
     * result code 4102. It also sets the camera flag, so a later tap after a denial shows
     * NoPermissionDialog instead of asking again.
     */
    private void requestCameraPermission() {
        cameraPermissionDialog = PermissionTipsDialogFragment.Companion.getInstance(getString(R.string.key_mirror_permission_camera),
                getString(R.string.key_mirror_permission_camera_tip));
        cameraPermissionDialog.show(getChildFragmentManager(), "");
        // 没有扫描权限，首先进入原生安卓权限申请界面
        Intent intent = new Intent(getActivity(), PermissionsActivity.class);
        intent.putExtra("com.pelnemex.extra.permission", new String[]{Manifest.permission.CAMERA});
        intent.putExtra("com.pelnemex.extra.start_type", true);
        intent.putExtra("com.pelnemex.extra.show_second_dialog", false);
        startActivityForResult(intent, 4102);
        SettingManager.getInstance().setPermissionCamera(true);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_scan:
                BehaviorTracker.getInstance().track("LocalCastPage_QRCodeButton_Click");
                if (PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.CAMERA)) {
                    // The flag marks that the camera was asked for before: the first tap requests
                    // it, every later tap without the permission only shows the explanation
                    // dialog.
                    if (SettingManager.getInstance().isPermissionCamera()) {
                        NoPermissionDialog.newInstance(getString(R.string.key_permission_camera_title), getString(R.string.key_permission_camera_sub_title)).show(getChildFragmentManager(), "camera");
                    } else {
                        requestCameraPermission();
                    }
                    SettingManager.getInstance().setPermissionCamera(true);
                    return;
                }
                // 跳转扫描二维码界面
                intent = new Intent(getActivity(), MirrorCastActivity.class);
                intent.putExtra("index", 22);
                startActivity(intent);
                break;
            case R.id.iv_mcode:
                BehaviorTracker.getInstance().track("LocalCastPage_PinCodeButton_Click");
                // 跳转本地投屏，进入输入码界面
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), binding.llTitle, "TOP");
                intent = new Intent(getActivity(), MirrorCastActivity.class);
                intent.putExtra("index", 21);
                startActivity(intent,options.toBundle());
                break;
            case R.id.rl_start_cast:
                BehaviorTracker.getInstance().track("LocalCastPage_LocalButton_Click");
                // 跳转本地投屏，选择投屏方式
                if (SettingPermissionActivity.Companion.isCompatibleRom() && !SettingManager.getInstance().isShowPermissionSetting() && getContext() != null) {
                    SettingPermissionActivity.Companion.launch(getContext(), false);
                    SettingManager.getInstance().setShowPermissionSetting(true);
                    return;
                }
                // Unlike the other two launches, this intent carries no "index" extra.
                ActivityOptions option = ActivityOptions.makeSceneTransitionAnimation(getActivity(), binding.llTitle, "TOP");
                intent = new Intent(getActivity(), MirrorCastActivity.class);
                startActivity(intent,option.toBundle());
                break;
            case R.id.tv_how_to_cast:
                BehaviorTracker.getInstance().track("LocalCastPage_HowConnect_Click");
                // 展示投屏引导
                CastGuideFragmentDialog dialog = new CastGuideFragmentDialog();
                dialog.show(getChildFragmentManager(), "castGuide");
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Without this NetworkStateManager would keep a reference to the observer and, through it,
        // to this fragment.
        NetworkStateManager.getInstance().deleteObserver(wifiObserver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The network may change while the fragment is hidden, so the label is rebuilt when it
        // becomes visible again.
        if (!hidden) {
            refreshWifiName();
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingPermissionEvent(SettingPermissionEvent event) {
        // Skip starts the same casting launch, with the same shared title, as the start-cast
        // button.
        if (event.getSkip()) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), binding.llTitle, "TOP");
            startActivity(new Intent(getActivity(), MirrorCastActivity.class), options.toBundle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiStateEvent event) {
        refreshWifiName();
    }

    /**
     * Sizes the image to a fixed height of 32 dp with a width that keeps the source aspect ratio.
     * A cached promotion with status 1 and a default image URL loads at once; otherwise a fetch
     * starts and the bundled image fills in until a valid result arrives.
     */
    private void initPromoteAds() {
        RelativeLayout.LayoutParams promotionParams = (RelativeLayout.LayoutParams) binding.ivPromoteAds.getLayoutParams();
        final int size = SizeUtils.dp2px(32.0F);

        final PromotionInfo info = PromoteAdManager.getInstance().getPromotionInfo();

        if (info != null && info.getStatus() == 1 && !TextUtils.isEmpty(info.getImage_url_default())) {
            loadPromoteAds(promotionParams,size);
        } else {

            Map<String, String> params = new HashMap<>();
            params.put("language", LocalEnvUtil.getLanguage());
            PromotionAdApi.getInstance().fetchPromotion(promotionLiveData, promotionStateLiveData, params);

            promotionLiveData.observe(this, new androidx.lifecycle.Observer<PromotionInfo>() {
                @Override
                public void onChanged(PromotionInfo promotionInfo) {
                    // The info is saved before loadPromoteAds runs because that method reads the
                    // URL from PromoteAdManager rather than from this argument.
                    if (promotionInfo != null && promotionInfo.getStatus() == 1 && !TextUtils.isEmpty(promotionInfo.getImage_url_default())) {
                        PromoteAdManager.getInstance().savePromotionInfo(promotionInfo);
                        loadPromoteAds(promotionParams,size);
                    }
                }
            });
            promotionStateLiveData.observe(this, new androidx.lifecycle.Observer<State>() {
                @Override
                public void onChanged(State state) {

                }
            });

            // 先按本地默认图的宽高比显示
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the drawable's dimensions, without allocating a bitmap, to get its aspect
            // ratio.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.vip_promote_ads, options);
            // Example: on a screen where 32 dp is 96 px, a 300 by 100 image gives a width of 96 *
            // 3.0 = 288 px.
            promotionParams.width = (int) (size * (1.0f * options.outWidth / options.outHeight));
            promotionParams.height = size;
            binding.ivPromoteAds.setImageResource(R.drawable.vip_promote_ads);
        }
    }

    /**
     * Loads the URL held by PromoteAdManager, so a valid promotion must be saved there first. The
     * listener resizes the view's layout params to the loaded bitmap before Glide displays it.
     */
    private void loadPromoteAds(RelativeLayout.LayoutParams promotionParams, final int size) {
        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            public boolean onPromoteImageReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                promotionParams.width = (int) (size * (1.0f * resource.getWidth() / resource.getHeight()));
                promotionParams.height = size;
                // Returning false in both callbacks lets Glide go on to set the bitmap, or its
                // error handling, on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return onPromoteImageReady(resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        };

        Glide.with(this)
                .asBitmap()
                .load(PromoteAdManager.getInstance().getPromotionInfo().getImage_url_default())
                .listener(listener)
                .into(binding.ivPromoteAds);

    }
}
