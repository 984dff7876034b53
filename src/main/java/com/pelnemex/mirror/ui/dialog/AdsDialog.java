/*
 * A full-screen promotion dialog whose image comes from AdsManager's current ads info. onCreate
 * sets a full-screen theme, onCreateView inflates the layout and wires the clicks, and
 * onActivityCreated strips the window's padding and background. When an image URL is present,
 * tapping the image sends a logged-in user to VipPurchaseActivity and starts login otherwise,
 * while the backdrop and the close button only dismiss. Without ads info or an image URL, the
 * dialog closes itself after half a second.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.databinding.DialogPromotionAdsBinding;
import com.pelnemex.mirror.manager.AdsManager;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.dratalor.accountui.util.AccountBindHelper;

public class AdsDialog extends DialogFragment {

    private DialogPromotionAdsBinding binding;

    /**
     * Needs getDialog() to be non-null, which holds by onActivityCreated. The transparent
     * background and zero decor padding let the layout, sized to fill the window, cover the whole
     * screen.
     */
    private void setupWindow() {
        //去掉Dialog默认的padding
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置Dialog的宽高
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) binding.ivAds.getLayoutParams(); //取控件当前的布局参数
        int width = SizeUtils.dp2px(300);

        // Both the ads info and its default image URL must be present. Otherwise no click handlers
        // are set and the else branch closes the dialog.
        if (AdsManager.getInstance().getAdsInfo() != null && !TextUtils.isEmpty(AdsManager.getInstance().getAdsInfo().getImage_url_default())) {
            Glide.with(this).load(AdsManager.getInstance().getAdsInfo().getImage_url_default()).into(binding.ivAds);
            binding.ivAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountManager.getInstance().isLogin()) {
                        // The same source tag is stored in this static field and sent as the
                        // vipFromSource extra.
                        VipPurchaseActivity.currentSource = "促销弹窗";
                        dismiss();
                        Intent intent = new Intent(getActivity(), VipPurchaseActivity.class);
                        intent.putExtra("vipFromSource", "促销弹窗");
                        startActivity(intent);
                    } else {
                        // A user who is not logged in is sent to login and the dialog stays open.
                        AccountBindHelper.INSTANCE.startLogin(getActivity(), "mirror", null);
                    }
                }
            });
            binding.flAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            binding.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // The dialog closes after 500 ms, but only while the host activity is still alive.
            // dismissAllowingStateLoss is used because by then the activity's state may already be
            // saved, and plain dismiss would throw in that case.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, 500);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is created in onCreateDialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWindow();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_promotion_ads, container, false);
        initView();
        setCancelable(true);
        return binding.getRoot();
    }
}
