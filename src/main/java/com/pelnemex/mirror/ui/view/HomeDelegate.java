/*
 * Manages the home screen's tabs by showing and hiding fragments inside one container, keeping a
 * single instance per tag. setFragmentManager must run first: it recovers fragments restored under
 * their tags, adds the mirror-cast fragment if absent, and works out which fragment is current.
 * The show methods and tab listeners add the target on first use or else show it, hide
 * currentFragment, then update currentFragment and the three tab highlights. The home tab leads to
 * whichever casting screen exists, and showStartCast removes both casting fragments so the next
 * cast starts with a new one.
 */
package com.pelnemex.mirror.ui.view;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.fragment.CastingFragment;
import com.pelnemex.mirror.ui.fragment.CloudCastingFragment;
import com.pelnemex.mirror.ui.fragment.MineFragment;
import com.pelnemex.mirror.ui.fragment.MirrorCastFragment;
import com.pelnemex.mirror.ui.fragment.MoreFunctionFragment;
import com.pelnemex.mirror.ui.widget.TextViewPlus;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class HomeDelegate extends BaseDelegate {

    private static final String TAG = "HomeDelegate";

    private TextViewPlus mTabHomePage;
    private TextViewPlus mTabMoreFunction;
    private TextViewPlus mTabMine;
    private MirrorCastFragment mirrorCastFragment;
    private CloudCastingFragment cloudCastingFragment;
    private MoreFunctionFragment functionFragment;
    private CastingFragment castingFragment;
    private MineFragment mineFragment;

    FragmentManager mFragmentManager;
    /**
     * The fragment now visible in the container; each switch hides it in the same transaction that
     * shows the next one.
     */
    private Fragment currentFragment;

    @Override
    public void initWidget() {
        super.initWidget();
        mTabHomePage = get(R.id.tv_tab_homepage);
        // The home tab picks by state: an existing casting fragment wins over a cloud-casting one,
        // and only with neither is the start-cast page shown. The empty device name is never
        // applied, since showCloudCasting only sets it on a fragment it creates.
        mTabHomePage.setOnClickListener(v -> {
            Log.d(TAG, "onClick");
            if (mFragmentManager == null) return;
            if (castingFragment != null) {
                WXCastLog.d(TAG, "initWidget");
                showCasting();
                return;
            }
            if (cloudCastingFragment != null) {
                showCloudCasting("");
                return;
            }
            showStartCast();
        });

        mTabMoreFunction = get(R.id.tv_tab_more);
        mTabMoreFunction.setOnClickListener(v -> {
            if (mFragmentManager == null) return;
            // Ignores repeat taps; taps before setFragmentManager were already stopped by the null
            // check above.
            if (currentFragment == functionFragment) return;
            Log.d(TAG, "mTabMoreFunction onClick");
            if (functionFragment == null) {
                functionFragment = MoreFunctionFragment.newInstance();
                // First visit creates it under the "moreFunction" tag that setFragmentManager
                // looks up after recreation; later visits only show it.
                mFragmentManager.beginTransaction().add(R.id.fl_home, functionFragment, "moreFunction").hide(currentFragment)
                        .commitAllowingStateLoss();
            } else {
                mFragmentManager.beginTransaction().show(functionFragment).hide(currentFragment)
                        .commitAllowingStateLoss();
            }
            currentFragment = functionFragment;

            mTabHomePage.setSelected(false);
            mTabMoreFunction.setSelected(true);
            mTabMine.setSelected(false);
        });

        mTabMine = get(R.id.tv_tab_mine);
        mTabMine.setOnClickListener(v -> {
            // This check runs before the manager check; before setFragmentManager both fields are
            // null, so the tap returns here.
            if (currentFragment == mineFragment) return;
            if (mFragmentManager == null) return;
            Log.d(TAG, "mTabMoreFunction onClick");
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance();
                mFragmentManager.beginTransaction().add(R.id.fl_home, mineFragment, "mine").hide(currentFragment)
                        .commitAllowingStateLoss();
            } else {
                mFragmentManager.beginTransaction().show(mineFragment).hide(currentFragment)
                        .commitAllowingStateLoss();
            }
            currentFragment = mineFragment;

            mTabHomePage.setSelected(false);
            mTabMoreFunction.setSelected(false);
            mTabMine.setSelected(true);
        });
    }

    public void setFragmentManager(FragmentManager manager) {
        // A null manager is ignored, leaving all earlier state unchanged.
        if (manager == null) return;

        mFragmentManager = manager;
        // After recreation the manager has already restored the fragments under these tags. They
        // are taken back, and the one left shown stays current, instead of adding a second copy.
        mirrorCastFragment = (MirrorCastFragment) manager.findFragmentByTag("mirrorCast");
        castingFragment = (CastingFragment) manager.findFragmentByTag("casting");
        cloudCastingFragment = (CloudCastingFragment) manager.findFragmentByTag("cloudCasting");
        functionFragment = (MoreFunctionFragment) manager.findFragmentByTag("moreFunction");
        mineFragment = (MineFragment) manager.findFragmentByTag("mine");
        if (mirrorCastFragment == null) {
            mirrorCastFragment = new MirrorCastFragment();
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost that the change can be missing from that saved state.
            manager.beginTransaction().add(R.id.fl_home, mirrorCastFragment, "mirrorCast")
                    .commitAllowingStateLoss();
        }
        currentFragment = mirrorCastFragment;
        // Of the other four, the last one in this order that is not hidden becomes current; e.g.
        // if both casting and mine were left visible, mine wins.
        for (Fragment f : new Fragment[]{castingFragment, cloudCastingFragment, functionFragment, mineFragment}) {
            if (f != null && !f.isHidden()) currentFragment = f;
        }
        // The home tab is lit for the mirror-cast fragment and for both casting fragments.
        mTabHomePage.setSelected(currentFragment != functionFragment && currentFragment != mineFragment);
        mTabMoreFunction.setSelected(currentFragment == functionFragment);
        mTabMine.setSelected(currentFragment == mineFragment);
    }

    /**
     * Needs setFragmentManager to have run, since mFragmentManager is used here without a null
     * check.
     */
    public void showCasting() {
        if (currentFragment == castingFragment) return;
        WXCastLog.d(TAG, "showCasting");
        if (castingFragment == null) {
            castingFragment = CastingFragment.newInstance();
            mFragmentManager.beginTransaction().add(R.id.fl_home, castingFragment, "casting").hide(currentFragment)
                    .commitAllowingStateLoss();
        } else {
            mFragmentManager.beginTransaction().show(castingFragment).hide(currentFragment)
                    .commitAllowingStateLoss();
        }
        // The static flag is set on every switch to casting, including when an existing fragment
        // is reused.
        CastingFragment.sNotVipTipEnabled = true;
        currentFragment = castingFragment;
        mTabHomePage.setSelected(true);
        mTabMoreFunction.setSelected(false);
        mTabMine.setSelected(false);
        Drawable top = AppCompatResources.getDrawable(getActivity(), R.mipmap.cloud_cast_enable);
        if (top != null) {
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        }
    }

    /**
     * deviceName is used only when a new fragment is created; showing an existing one keeps the
     * name it already has.
     */
    public void showCloudCasting(String deviceName) {
        if (currentFragment == cloudCastingFragment) return;
        if (cloudCastingFragment == null) {
            cloudCastingFragment = CloudCastingFragment.newInstance();
            cloudCastingFragment.setDeviceName(deviceName);
            mFragmentManager.beginTransaction().add(R.id.fl_home, cloudCastingFragment, "cloudCasting").hide(currentFragment)
                    .commitAllowingStateLoss();
        } else {
            mFragmentManager.beginTransaction().show(cloudCastingFragment).hide(currentFragment)
                    .commitAllowingStateLoss();
        }
        currentFragment = cloudCastingFragment;
        mTabHomePage.setSelected(true);
        mTabMoreFunction.setSelected(false);
        mTabMine.setSelected(false);
    }

    public void showStartCast() {
        if (currentFragment == mirrorCastFragment) return;
        if (mirrorCastFragment == null) {
            mirrorCastFragment = new MirrorCastFragment();
            mFragmentManager.beginTransaction().add(R.id.fl_home, mirrorCastFragment, "mirrorCast").hide(currentFragment)
                    .commitAllowingStateLoss();
        } else {
            mFragmentManager.beginTransaction().show(mirrorCastFragment).hide(currentFragment)
                    .commitAllowingStateLoss();
        }
        // Both casting fragments are removed in their own transactions after the switch and the
        // fields cleared, so a later showCasting or showCloudCasting creates fresh instances and
        // the home tab falls back to this page.
        if (castingFragment != null) {
            mFragmentManager.beginTransaction().remove(castingFragment).commitAllowingStateLoss();
            castingFragment = null;
        }
        if (cloudCastingFragment != null) {
            mFragmentManager.beginTransaction().remove(cloudCastingFragment).commitAllowingStateLoss();
            cloudCastingFragment = null;
        }

        currentFragment = mirrorCastFragment;
        mTabHomePage.setSelected(true);
        mTabMoreFunction.setSelected(false);
        mTabMine.setSelected(false);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_home;
    }
}
