/*
 * Binds DeviceBean items into list rows, showing each device's name, a selector background and an
 * icon chosen from its type code.
 */
package com.pelnemex.mirror.ui.adapter;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;
import com.pelnemex.mirrorcast.api.DeviceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设备列表适配器
 */

public class DeviceAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    public DeviceAdapter(int layoutResId, @Nullable List<DeviceBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceBean item) {
        helper.setText(R.id.tv_device_name, item.getDeviceName());
        helper.setBackgroundRes(R.id.ll_content, R.drawable.bg_device_selector);
        // Type codes map as 0 to the pc icon, 1 to mac, 2 to ios, 3 to android and 4 to tv. Any
        // other value sets no icon, so a recycled row keeps the icon of the item it showed before.
        switch (item.getDeviceType()) {
            case 2:
                helper.setImageResource(R.id.iv_device_type, R.mipmap.ic_device_ios);
                break;
            case 1:
                helper.setImageResource(R.id.iv_device_type, R.mipmap.ic_device_mac);
                break;
            case 0:
                helper.setImageResource(R.id.iv_device_type, R.mipmap.ic_device_pc);
                break;
            case 3:
                helper.setImageResource(R.id.iv_device_type, R.mipmap.ic_device_android);
                break;
            case 4:
                helper.setImageResource(R.id.iv_device_type, R.mipmap.ic_device_tv);
                break;
        }
    }
}
