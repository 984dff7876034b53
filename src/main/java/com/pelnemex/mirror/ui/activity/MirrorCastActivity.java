/*
 * Cast connection screen with two tabs in a pager that cannot be swiped: the Wi-Fi fragment at
 * position 0 and the USB fragment at position 1. The "index" intent extra, read into tabIndex,
 * decides the start state: 1 opens the USB tab, while 21 and 22 set mode 1 or 2 on the Wi-Fi
 * fragment when it is created. The screen registers with EventBus in initViewObservable and
 * unregisters in onDestroy. While registered, a connected ConnectEvent closes it and a sticky
 * CastEvent of type 1 moves it to the USB tab. Returning to tab 0 resumes the Wi-Fi mode, and the
 * permission result with code 4100 sets the location flag and refreshes the Wi-Fi fragment.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityMirrorBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.fragment.UsbConnFragment;
import com.pelnemex.mirror.ui.fragment.WifiConnFragment;
import com.pelnemex.mirrorcast.event.ConnectEvent;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorCastActivity extends BaseActivity<ActivityMirrorBinding, BaseViewModel> implements View.OnClickListener {

    /**
     * Read from the "index" extra, default 0. It must be set before setupPager and getItem read
     * it, or the start tab and Wi-Fi mode are ignored.
     */
    private int tabIndex = 0;
    /**
     * Kept so that the page listener and the permission callback can reach the Wi-Fi fragment. It
     * is null until setupPager runs.
     */
    private CastPagerAdapter pagerAdapter;

    private void initListeners() {
        binding.ivBack.setOnClickListener(this);
        binding.ivHelp.setOnClickListener(this);
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a return to tab 0 reacts. The null checks are needed because the fragment
                // is created lazily in getItem.
                if (position == 0) {
                    if (pagerAdapter != null && pagerAdapter.wifiFragment != null) {
                        pagerAdapter.wifiFragment.resumeCurrentMode();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initPager() {
        // Swiping between pages is turned off, so page changes come from setCurrentItem calls such
        // as the ones in setupPager and onNoDeviceJumpEvent.
        binding.pager.setCanScroll(false);
        setupPager(getSupportFragmentManager());
    }


    /**
     * Sizes are converted from dp and sp to pixels with the current display metrics, and the cast
     * truncates the result. At density 2.0, for example, the 2 dp indicator becomes 4 px.
     */
    private void initTabs() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        binding.tabs.setShouldExpand(false);
        binding.tabs.setDividerColor(Color.TRANSPARENT);
        binding.tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        binding.tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        binding.tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));

        binding.tabs.setAllCaps(false);
        binding.tabs.setIndicatorColorResource(R.color.white);
        binding.tabs.setTextColorResource(R.color.white_transparent_30);
        binding.tabs.setSelectedTextColorResource(R.color.white);
        binding.tabs.setTabBackground(R.color.transparent);
    }

    /**
     * finishAfterTransition lets a running shared-element transition reverse before the screen
     * closes.
     */
    private void finishWithAnimation() {
        finishAfterTransition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent event) {
        // Only events with isConnect set close the screen. overridePendingTransition(0, 0) removes
        // the exit animation.
        if (event.isConnect) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 无设备时切换到第二个标签页（USB连接）
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNoDeviceJumpEvent(final CastEvent event) {
        // Only type 1 is handled. Its sticky copy is removed so it is not delivered again on a
        // later registration, while sticky events of other types are left in place.
        if (event.getType() == 1) {
            EventBus.getDefault().removeStickyEvent(event);
            // The Handler is created on the main thread because the subscriber uses
            // ThreadMode.MAIN. The switch to tab 1 runs 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.pager.setCurrentItem(1);
                }
            }, 100);
        }
    }

    @Override
    public void initData() {
        super.initData();
        tabIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_mirror;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A sticky CastEvent is delivered during this register call. Its delayed setCurrentItem
        // runs only after the current task ends, by which time initPager has installed the
        // adapter.
        EventBus.getDefault().register(this);
        initListeners();
        initPager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishWithAnimation();
        } else if (id == R.id.iv_help) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("source", "连接页面");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class applies it while building the screen.
        setStatusBarDark(false);
        super.onCreate(savedInstanceState);
    }

    public void setupPager(FragmentManager fptm) {
        // The adapter must exist before setViewPager, since the tab strip reads the page titles
        // from it.
        pagerAdapter = new CastPagerAdapter(this, fptm);
        binding.pager.setAdapter(pagerAdapter);
        binding.tabs.setViewPager(binding.pager);
        // Only tabIndex 1 changes the start page here. Values such as 21 or 22 stay on tab 0 and
        // are handled in getItem.
        if (tabIndex == 1) {
            binding.pager.setCurrentItem(1);
        }
        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public class CastPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;
        /**
         * Each fragment is created once, on first request in getItem, and stays null until then.
         */
        WifiConnFragment wifiFragment;
        UsbConnFragment usbFragment;

        public CastPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            // The tab count and titles come from the cast_tabs string array, so getCount follows
            // that array's length.
            titles = context.getResources().getStringArray(R.array.cast_tabs);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (wifiFragment == null) {
                        wifiFragment = new WifiConnFragment();
                        // The mode is set only when the fragment is first created: 21 gives mode 1
                        // and 22 gives mode 2. Any other value leaves the fragment's own mode.
                        if (tabIndex == 21) {
                            wifiFragment.setCurrentMode(1);
                        } else if (tabIndex == 22) {
                            wifiFragment.setCurrentMode(2);
                        }
                    }
                    return wifiFragment;
                case 1:
                    if (usbFragment == null) {
                        usbFragment = UsbConnFragment.newInstance();
                    }
                    return usbFragment;
                default:
                    // A position past 1 returns the same Wi-Fi fragment instance as position 0.
                    return wifiFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 4100 the location-permission flag is set to true and the Wi-Fi
        // fragment, if it has been created, refreshes its connection fragments.
        if (requestCode == 4100) {
            SettingManager.getInstance().setPermissionLocation(true);
            if (pagerAdapter != null && pagerAdapter.wifiFragment != null) {
                pagerAdapter.wifiFragment.refreshConnectFragments();
            }
        }
    }
}
