package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.dratalor.accountui.util.AccountFlowManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.UserManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.account.config.VipRefresher;
import com.pelnemex.mirror.databinding.FrameMenuBinding;
import com.pelnemex.mirror.http.RedeemCodeApi;
import com.pelnemex.mirror.ui.activity.AboutActivity;
import com.pelnemex.mirror.ui.activity.FeedbackActivity;
import com.pelnemex.mirror.ui.activity.HelpActivity;
import com.pelnemex.mirror.ui.activity.LogOutActivity;
import com.pelnemex.mirror.ui.activity.PrivacyAndSafeActivity;
import com.pelnemex.mirror.ui.activity.SDKActivity;
import com.pelnemex.mirror.ui.activity.SettingActivity;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.ui.dialog.ActiveCodeDialog;
import com.pelnemex.mirror.util.ToastUtil;
import com.pelnemex.mirror.util.UrlProvider;
import com.zhy.http.okhttp.model.State;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Observer;

import kotlin.Unit;

/**
 * The "mine" tab of the home screen (frame_menu): the account header (sign in, or the user's name
 * and the account centre), the VIP row, and the entries to settings, the SDK, the account centre,
 * privacy, feedback, the invite page, help, the activation code, about and log out.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private FrameMenuBinding binding;
    private final MutableLiveData<Boolean> redeemed = new MutableLiveData<>();
    private final MutableLiveData<State> redeemState = new MutableLiveData<>();

    /** Signing in or out and VIP changes may be told off the main thread: redrawn on it. */
    private final Observer accountObserver = (observable, arg) -> {
        if (binding != null) {
            binding.getRoot().post(this::refresh);
        }
    };

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FrameMenuBinding.inflate(inflater, container, false);
        for (View entry : new View[]{binding.rlHeader, binding.rlVip, binding.rlSetting, binding.tvSdk,
                binding.tvAccountBind, binding.tvPrivacyAndSafe, binding.tvFeedback, binding.tvPromotion,
                binding.tvHelp, binding.tvActive, binding.tvAbout, binding.tvExit}) {
            entry.setOnClickListener(this);
        }
        UserManager.getInstance().addObserver(accountObserver);
        VipManager.getInstance().addObserver(accountObserver);
        refresh();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        redeemed.observe(getViewLifecycleOwner(), ok -> {
            if (Boolean.TRUE.equals(ok)) {
                ToastUtil.show(requireContext(), R.string.key_account_code_success);
                if (UserManager.getInstance().isLoggedIn()) {
                    VipRefresher.refreshVip(UserManager.getInstance().getUserInfo(), false);
                }
            }
        });
        redeemState.observe(getViewLifecycleOwner(), state -> {
            if (state instanceof State.Error) {
                ToastUtil.show(requireContext(), ((State.Error) state).getErrorMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().deleteObserver(accountObserver);
        VipManager.getInstance().deleteObserver(accountObserver);
        binding = null;
    }

    /** The header, the VIP row and the exit entry as the sign-in and VIP state stand. */
    private void refresh() {
        if (binding == null) {
            return;
        }
        boolean signedIn = UserManager.getInstance().isLoggedIn();
        binding.tvUserName.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        binding.tvLoginHint.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        binding.tvUserName.setText(signedIn ? UserManager.getInstance().getUserInfo().getUser().getNickname() : "");
        binding.tvExit.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        VipManager vip = VipManager.getInstance();
        binding.ivVip.setVisibility(vip.isVip() ? View.VISIBLE : View.GONE);
        if (!vip.isVip()) {
            binding.tvTimeTip.setText(R.string.not_open_vip_hint);
        } else {
            String until = vip.isLifetime() ? getString(R.string.vip_life_time)
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(vip.getVipInfo().getExpiredAt() * 1000L);
            binding.tvTimeTip.setText(getString(R.string.out_of_date_time, until));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_header || id == R.id.tv_account_bind) {
            // the account centre, or the sign-in flow first when signed out
            AccountFlowManager.INSTANCE.openAccountCenter(requireActivity(), "mirror");
        } else if (id == R.id.rl_vip) {
            if (!UserManager.getInstance().isLoggedIn()) {
                AccountFlowManager.INSTANCE.init(requireActivity(), "mirror", null);
                return;
            }
            VipPurchaseActivity.currentSource = "我的页面";
            startActivity(new Intent(requireContext(), VipPurchaseActivity.class));
        } else if (id == R.id.tv_active) {
            ActiveCodeDialog dialog = new ActiveCodeDialog();
            dialog.setTextListener(code -> {
                RedeemCodeApi.getInstance().redeemCode(code, redeemed, redeemState);
                return Unit.INSTANCE;
            });
            dialog.show(getChildFragmentManager(), "active_code");
        } else if (id == R.id.tv_promotion) {
            startActivity(new Intent(requireContext(), WebActivity.class)
                    .putExtra("url_key", UrlProvider.getInviteActivityUrl())
                    .putExtra("title_key", getString(R.string.mine_promotion)));
        } else {
            Class<?> target;
            if (id == R.id.rl_setting) {
                target = SettingActivity.class;
            } else if (id == R.id.tv_sdk) {
                target = SDKActivity.class;
            } else if (id == R.id.tv_about) {
                target = AboutActivity.class;
            } else if (id == R.id.tv_feedback) {
                target = FeedbackActivity.class;
            } else if (id == R.id.tv_help) {
                target = HelpActivity.class;
            } else if (id == R.id.tv_privacy_and_safe) {
                target = PrivacyAndSafeActivity.class;
            } else {
                target = LogOutActivity.class;
            }
            startActivity(new Intent(requireContext(), target));
        }
    }
}
