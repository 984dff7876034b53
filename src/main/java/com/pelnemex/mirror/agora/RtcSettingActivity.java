/*
 * Shows the resolution, frame-rate and bitrate-mode choices stored in RtcSettings and lets the
 * user change each one through its own option dialog. initData must run before initView, because
 * initView looks up the stored indexes in the three lists. Each item click writes its list
 * position back to RtcSettings and updates the matching label.
 */
package com.pelnemex.mirror.agora;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.ActivityRtcSettingBinding;
import com.pelnemex.mirror.ui.adapter.OptionListAdapter;
import com.pelnemex.mirror.ui.dialog.OptionDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class RtcSettingActivity extends AppCompatActivity {

    private ActivityRtcSettingBinding binding;

    /**
     * The stored value is a position in this list, not the text. For example, index 3 is
     * "480*640", so reordering or inserting entries changes what saved indexes mean.
     */
    private List<String> resolutions = new ArrayList<>();
    /**
     * Positions map the same way; index 3 is "15".
     */
    private List<String> frameRates = new ArrayList<>();
    /**
     * Three entries, so valid stored indexes are 0 to 2.
     */
    private List<String> bitrateModes = new ArrayList<>();

    private OptionListAdapter modelAdapter, frameAdapter, bitAdapter;
    private OptionDialog modelDialog, frameDialog, bitDialog;


    private void initData() {
        resolutions.add("180*240");
        resolutions.add("180*320");
        resolutions.add("360*640");
        resolutions.add("480*640");
        resolutions.add("480*840");
        resolutions.add("720*960");
        resolutions.add("720*1280");
        resolutions.add("1080*1920");


        frameRates.add("1");
        frameRates.add("7");
        frameRates.add("10");
        frameRates.add("15");
        frameRates.add("24");
        frameRates.add("30");

        bitrateModes.add("标准码率模式");
        bitrateModes.add("适配码率模式");
        bitrateModes.add("系统默认最低编码码率");
    }

    private void initView() {
        // A stored index outside a list's size makes get throw IndexOutOfBoundsException here.
        binding.tvModel.setText(resolutions.get(RtcSettings.getInstance().getResolutionIndex()));
        binding.tvFrame.setText(frameRates.get(RtcSettings.getInstance().getFrameRateIndex()));
        binding.tvBit.setText(bitrateModes.get(RtcSettings.getInstance().getBitrateIndex()));

        modelAdapter = new OptionListAdapter(R.layout.item_rtc_setting, resolutions);
        modelDialog = new OptionDialog(this, modelAdapter);

        // The click position equals the index in resolutions because the adapter is built on that
        // same list.
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                modelDialog.dismiss();
                binding.tvModel.setText(resolutions.get(position));
                RtcSettings.getInstance().setResolutionIndex(position);
            }
        });

        frameAdapter = new OptionListAdapter(R.layout.item_rtc_setting, frameRates);
        frameDialog = new OptionDialog(this, frameAdapter);
        // Same pattern as the resolution list: the label and the stored index both come from the
        // clicked position.
        frameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                binding.tvFrame.setText(frameRates.get(position));
                RtcSettings.getInstance().setFrameRateIndex(position);
                frameDialog.dismiss();
            }
        });

        bitAdapter = new OptionListAdapter(R.layout.item_rtc_setting, bitrateModes);
        bitDialog = new OptionDialog(this, bitAdapter);
        // Same pattern again, for the three bitrate modes.
        bitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                binding.tvBit.setText(bitrateModes.get(position));
                RtcSettings.getInstance().setBitrateIndex(position);
                bitDialog.dismiss();
            }
        });

        // Each row reopens its dialog. The dialogs are created once in initView and reused on
        // every click.
        binding.modelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelDialog.show();
            }
        });

        binding.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameDialog.show();
            }
        });

        binding.bitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rtc_setting);
        initData();
        initView();
    }
}
