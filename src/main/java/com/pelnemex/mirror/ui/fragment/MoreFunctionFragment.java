/*
 * Builds the apps page: a banner fed by a server request, two grids of tiles, and scan and
 * local-code buttons that open MirrorModeActivity on different pages. initViewObservable hands the
 * lists built in initData to the grid adapters, so initData has to run first. Document, photo and
 * video tiles go through FileChooserManager and finish in the matching SelectCallback classes.
 * ConnectEvents from EventBus keep the scan buttons hidden while casting.
 */
package com.pelnemex.mirror.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.LoginManager;
import com.pelnemex.mirror.bean.BannerInfo;
import com.pelnemex.mirror.bean.MoreItem;
import com.pelnemex.mirror.databinding.FragmentMoreBinding;
import com.pelnemex.mirror.http.ApiServiceProvider;
import com.pelnemex.mirror.http.ResponseObserver;
import com.pelnemex.mirror.http.RxUtils;
import com.pelnemex.mirror.manager.FileChooserManager;
import com.pelnemex.mirror.service.WxExternalVideoService;
import com.pelnemex.mirror.ui.activity.BrowserActivity;
import com.pelnemex.mirror.ui.activity.DrawActivity;
import com.pelnemex.mirror.ui.activity.MirrorCastActivity;
import com.pelnemex.mirror.ui.activity.MirrorModeActivity;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.ui.adapter.BannerImageAdapter;
import com.pelnemex.mirror.ui.adapter.MoreAdapter;
import com.pelnemex.mirror.util.AppInfoUtil;
import com.pelnemex.mirrorcast.event.ConnectEvent;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.dratalor.accountui.util.AccountBindHelper;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoreFunctionFragment extends BaseFragment<FragmentMoreBinding, BaseViewModel> implements View.OnClickListener {

    private final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code checked in onActivityResult to close storagePermissionDialog.
     */
    private final int storageRequestCode = 0x1001;
    private List<MoreItem> functionItems;
    private List<MoreItem> mediaItems;
    /**
     * Shared by the banner's click handler and the request callback. Banner positions index into
     * it, and each response refills it in place.
     */
    private List<BannerInfo> bannerItems;
    private PermissionTipsDialogFragment storagePermissionDialog;
    private PermissionTipsDialogFragment cameraPermissionDialog;


    /**
     * Tablets (smallest width at least 600dp) get 3 columns in landscape and 4 in portrait. That
     * count is capped at itemCount and kept at least 1, so an empty list still yields a valid
     * span. Example: a tablet in portrait with 2 items gives min(4, 2) = 2, while a phone returns
     * 3 even for 2 items.
     */
    private int calculateSpanCount(int itemCount) {
        Configuration config = getResources().getConfiguration();
        int spanCount;
        if (config.smallestScreenWidthDp >= 600) {
            spanCount = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 4;
        } else {
            // phones always use three columns
            return 3;
        }
        spanCount = Math.min(spanCount, itemCount);
        return Math.max(1, spanCount);
    }

    public static MoreFunctionFragment newInstance() {
        return new MoreFunctionFragment();
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_more;
    }

    /**
     * Both buttons change together: they are hidden while any cast client is registered or
     * WxExternalVideoService reports casting, and visible otherwise.
     */
    private void updateScanVisibility() {
        if (CastClientRegistry.getClients().size() > 0 || WxExternalVideoService.casting) {
            binding.ivScan.setVisibility(View.GONE);
            binding.ivMcode.setVisibility(View.GONE);
        } else {
            binding.ivScan.setVisibility(View.VISIBLE);
            binding.ivMcode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    private void initBanner() {
        bannerItems = new ArrayList<>();
        adjustBannerHeight();
        // Before layout getWidth() is 0, so the first call estimates the width from the screen.
        // The posted call runs after layout and recomputes from the measured width.
        binding.bannerView.post(this::adjustBannerHeight);
        BannerImageAdapter adapter = new BannerImageAdapter();
        binding.bannerView.setLifecycleRegistry(getLifecycle());
        binding.bannerView.setAdapter(adapter);
        binding.bannerView
                .E(4)
                .setIndicatorSliderGap(BannerUtils.dp2px(4.0F))
                .B(3)
                .setIndicatorSliderColor(getResources().getColor(R.color.white_transparent_20), getResources().getColor(R.color.white))
                .setScrollDuration(800)
                .setInterval(5000);
        binding.bannerView.setOnPageClickListener((view, position) -> {
            Log.e("SSS", "onPageClick" + position);
            // The position matches the list last passed to refreshData, so it indexes bannerItems
            // directly.
            BannerInfo info = bannerItems.get(position);
            // Only option 2 acts on a tap. A logged-in user opens VipPurchaseActivity with the
            // source set in both a static field and an extra, and anyone else is sent to login.
            if (info.getOption() == 2) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    VipPurchaseActivity.currentSource = "活动入口";
                    Intent intent = new Intent(getActivity(), VipPurchaseActivity.class);
                    intent.putExtra("vipFromSource", "应用Banner");
                    startActivity(intent);
                } else {
                    AccountBindHelper.instance.startLogin(requireActivity(), "mirror", null);
                }
            }
        });
        // create() runs while bannerItems is still empty; the real pages arrive later through
        // refreshData.
        binding.bannerView.create();
        ApiServiceProvider.getService().getBannerList("114", AppInfoUtil.getVersionName(), GlobalApplication.getChannel())
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.handleResponseTransformer())
                .subscribeWith(new ResponseObserver<List<BannerInfo>>() {

                    @Override
                    public void onSuccess(List<BannerInfo> data) {
                        updateBanners(data);
                    }

                    public void updateBanners(List<BannerInfo> data) {
                        // Clearing and refilling, rather than swapping in a new list, keeps the
                        // click handler's reference pointing at the current pages.
                        bannerItems.clear();
                        bannerItems.addAll(data);
                        Log.e("SSS", bannerItems.toString());
                        binding.bannerView.refreshData(bannerItems);
                    }
                });
    }

    /**
     * Height follows a 1080:375 ratio of the width. When the view is not measured yet, the width
     * is estimated as the real screen width minus dp_32. Tablets cap the height at dp_180 in
     * landscape or dp_220 in portrait. Example: width 1048 px gives 1048 * 375 / 1080 = 363 px
     * after integer division.
     */
    private void adjustBannerHeight() {
        ViewGroup.LayoutParams params = binding.bannerView.getLayoutParams();
        int width = binding.bannerView.getWidth();
        if (width <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            int screenWidth = dm.widthPixels;
            width = screenWidth - getResources().getDimensionPixelSize(R.dimen.dp_32);
        }

        int height = width * 375 / 1080;
        Configuration config = getResources().getConfiguration();
        if (config.smallestScreenWidthDp >= 600) {
            int maxHeight = config.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    getResources().getDimensionPixelSize(R.dimen.dp_180) : getResources().getDimensionPixelSize(R.dimen.dp_220);
            height = Math.min(height, maxHeight);
        }
        params.height = height;
        binding.bannerView.setLayoutParams(params);
    }

    @Override
    public void initData() {
        super.initData();
        functionItems = new ArrayList<>();
        MoreItem drawItem = new MoreItem(getString(R.string.function_draw), R.mipmap.ic_more_draw);
        functionItems.add(drawItem);
        MoreItem docItem = new MoreItem(getString(R.string.function_document), R.mipmap.ic_more_doc);
        functionItems.add(docItem);
        // Tile order matters because the click handler treats function positions 0, 1 and 2 as
        // whiteboard, documents and browser. The browser tile is left out when the app type
        // contains "huawei", so it must stay last.
        if (!AppConfig.meta().getAppType().contains("huawei")) {
            MoreItem webItem = new MoreItem(getString(R.string.function_browser), R.mipmap.ic_more_web);
            functionItems.add(webItem);
        }

        mediaItems = new ArrayList<>();
        MoreItem picItem = new MoreItem(getString(R.string.function_photos), R.mipmap.ic_more_pic);
        mediaItems.add(picItem);
        MoreItem videoItem = new MoreItem(getString(R.string.function_video), R.mipmap.ic_more_video);
        mediaItems.add(videoItem);
        // Both buttons route to onClick, which tells them apart by view id.
        binding.ivScan.setOnClickListener(this);
        binding.ivMcode.setOnClickListener(this);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        initBanner();
        // This is paired with the unregister in onDestroy. The default EventBus throws if the same
        // subscriber registers twice, so this must run once per instance.
        EventBus.getDefault().register(this);
        MoreAdapter functionAdapter = new MoreAdapter(R.layout.item_more, functionItems);
        binding.reMoreOne.setLayoutManager(new GridLayoutManager(getActivity(), calculateSpanCount(functionItems.size())));
        binding.reMoreOne.setAdapter(functionAdapter);
        // Each chooser call passes its own integer and callback, and the callback's onSelected
        // opens the matching screen, so these positions must follow initData's order.
        functionAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clicks can arrive after detach, and the intents and transitions below need a host
            // activity.
            if (getActivity() == null) {
                return;
            }
            if (position == 0) {
                BehaviorTracker.getInstance().track("AppsPage_Whiteboard_Click");
                Intent intent = new Intent(getActivity(), DrawActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // 修改界面转场动画
                getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
            } else if (position == 1) {
                // 文件
                FileChooserManager.getInstance().chooseFile(getContext(), getChildFragmentManager(), getActivity(), 3, new DocumentSelectCallback(this));
            } else if (position == 2) {
                BehaviorTracker.getInstance().track("AppsPage_BrowserMirroring_Click");
                // 浏览器
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // 修改界面转场动画
                getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
            }
        });

        MoreAdapter mediaAdapter = new MoreAdapter(R.layout.item_more, mediaItems);
        binding.reMoreTwo.setLayoutManager(new GridLayoutManager(getActivity(), calculateSpanCount(mediaItems.size())));
        binding.reMoreTwo.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (getActivity() == null) {
                return;
            }
            // Position 0 is photos and 1 is videos, matching mediaItems; the callbacks open
            // AlbumActivity or VideoActivity.
            if (position == 0) {
                // 照片
                FileChooserManager.getInstance().chooseFile(getContext(), getChildFragmentManager(), getActivity(), 0, new PhotoSelectCallback(this));
            } else if (position == 1) {
                // 视频
                FileChooserManager.getInstance().chooseFile(getContext(), getChildFragmentManager(), getActivity(), 1, new VideoSelectCallback(this));
            }
        });
        updateScanVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 4102 the camera tips dialog is closed first. MirrorCastActivity then opens
        // only if CAMERA is now granted; otherwise nothing more happens.
        if (requestCode == 4102) {
            if (cameraPermissionDialog != null && cameraPermissionDialog.isVisible()) {
                cameraPermissionDialog.dismiss();
            }
            if (!PermissionsChecker.lacksPermissions(getActivity(), Manifest.permission.CAMERA)) {
                Intent intent = new Intent(getActivity(), MirrorCastActivity.class);
                intent.putExtra("index", 22);
                startActivity(intent);
            }
        } else if (requestCode == storageRequestCode) {
            if (storagePermissionDialog != null && storagePermissionDialog.isVisible()) {
                storagePermissionDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Scan opens MirrorModeActivity at page index 2, and local code opens it at page index 1.
        if (view.getId() == R.id.iv_scan) {
            BehaviorTracker.getInstance().track("AppsPage_QRCodeButton_Click");
            Intent intent = new Intent(getActivity(), MirrorModeActivity.class);
            intent.putExtra("pageIndex", 2);
            startActivity(intent);
        } else if (view.getId() == R.id.iv_mcode) {
            BehaviorTracker.getInstance().track("AppsPage_LocalCodeButton_Click");
            Intent intent = new Intent(getActivity(), MirrorModeActivity.class);
            intent.putExtra("pageIndex", 1);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onConnectEvent(ConnectEvent event) {
        // A plain @Subscribe delivers on the posting thread, so the update is posted to the main
        // looper. The 50 ms delay reads the client count slightly after the event rather than at
        // delivery.
        new Handler(Looper.getMainLooper()).postDelayed(this::updateScanVisibility, 50);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no ConnectEvent reaches the fragment during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
