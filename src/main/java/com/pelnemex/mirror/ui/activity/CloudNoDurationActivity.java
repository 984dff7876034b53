/*
 * Shown when no cloud-cast time remains, offering either a purchase or a switch to local casting.
 * The buy button sets the purchase screen's static source and opens it with extras for tab 1 and
 * the origin, keeping this screen on the stack. The local-cast button opens MirrorCastActivity,
 * sets RESULT_OK for the caller and finishes.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityCloudNoDurationBinding;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class CloudNoDurationActivity extends BaseActivity<ActivityCloudNoDurationBinding, BaseViewModel> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_cloud_no_duration;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarDark(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        binding.ivBack.setOnClickListener((v -> CloudNoDurationActivity.this.finish()));

        binding.tvBuy.setOnClickListener((v -> {
            // Static field assigned before the launch so the purchase screen can read the source
            // when it starts.
            VipPurchaseActivity.currentSource = "无时长页面购买";
            Intent intent = new Intent(this, VipPurchaseActivity.class);
            intent.putExtra("index", 1);
            intent.putExtra("fromPage", "云时长续费");
            intent.putExtra("cloudVipFromSource", "云投屏切换");
            startActivity(intent);
        }));

        binding.tvLocalCast.setOnClickListener((v -> {
            startActivity(new Intent(CloudNoDurationActivity.this, MirrorCastActivity.class));
            // The result is set before finish so the activity that opened this screen receives
            // RESULT_OK.
            CloudNoDurationActivity.this.setResult(RESULT_OK);
            CloudNoDurationActivity.this.finish();

        }));
    }
}
