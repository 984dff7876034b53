/*
 * Message dialog with an optional title, a body and two buttons: one dismisses, and the other
 * opens a system settings page and then dismisses. The factories store the title, body and type in
 * the arguments under "title", "str" and "type". onCreate copies them into fields, and initView
 * builds the view from those fields. Type 3 opens the all-files-access settings, and every other
 * type opens the app's details settings.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.LayoutNoWifiNameDialogBinding;

public class NoPermissionDialog extends BaseDialogFragment<LayoutNoWifiNameDialogBinding> {

    public static NoPermissionDialog newInstance(String title, String subTitle) {
        NoPermissionDialog fragment = new NoPermissionDialog();
        Bundle args = new Bundle();
        args.putString("str", subTitle);
        args.putString("title", title);
        args.putInt("type", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The message parameter is stored under "str" and becomes the subtitle text. newInstance does
     * the same with the type fixed at 0.
     */
    public static NoPermissionDialog newInstanceWithType(String title, String message, int dialogType) {
        NoPermissionDialog fragment = new NoPermissionDialog();
        Bundle args = new Bundle();
        args.putString("str", message);
        args.putString("title", title);
        args.putInt("type", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 打开"所有文件访问"设置页面（Android 11+）
     * 
     * @param context 上下文
     */
    public static void openAllFilesAccessSettings(Context context) {
        // Below Android 11 (API 30) this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // 方法1：尝试直接打开当前应用的设置页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + context.getPackageName());
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                // 方法2：如果直接跳转失败，跳转到通用设置页面
                context.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            }
        }
    }

    /**
     * Filled in onCreate from the arguments. A null title or subtitle passed to a factory reads
     * back as "", and without arguments they stay null and type stays 0.
     */
    private String title;
    private String subTitle;
    private int type; // 3 为文件权限

    @Override
    public int getLayoutId() {
        return R.layout.layout_no_wifi_name_dialog;
    }

    @Override
    public void initView() {
        // An empty or null title hides the title row, for example when a factory was given "" as
        // the title.
        if (TextUtils.isEmpty(title)) {
            binding.llTitle.setVisibility(View.GONE);
        } else {
            binding.llTitle.setVisibility(View.VISIBLE);
            binding.tvTitle.setText(title);
        }

        binding.tvSubTitle.setText(subTitle);

        binding.tvIKnow.setOnClickListener(view -> dismiss());

        binding.tvOpen.setOnClickListener(view -> {
            // On both branches the settings page is launched before dismiss is called.
            if (type == 3) {
                // 打开文件权限设置页面
                openAllFilesAccessSettings(requireContext());
            } else {
                com.blankj.utilcode.util.PermissionUtils.launchAppDetailsSettings();
            }
            dismiss();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            subTitle = getArguments().getString("str", "");
            type = getArguments().getInt("type", 0);
        }
    }
}
