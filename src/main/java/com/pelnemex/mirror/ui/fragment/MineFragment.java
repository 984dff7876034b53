package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.activity.AboutActivity;
import com.pelnemex.mirror.ui.activity.FeedbackActivity;
import com.pelnemex.mirror.ui.activity.HelpActivity;
import com.pelnemex.mirror.ui.activity.LogOutActivity;
import com.pelnemex.mirror.ui.activity.PrivacyAndSafeActivity;
import com.pelnemex.mirror.ui.activity.SettingActivity;

/**
 * The "mine" tab of the home screen: entries to settings, about, feedback, help, privacy and
 * log out.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        root.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        root.findViewById(R.id.tv_mine_about).setOnClickListener(this);
        root.findViewById(R.id.tv_mine_feedback).setOnClickListener(this);
        root.findViewById(R.id.tv_mine_help).setOnClickListener(this);
        root.findViewById(R.id.tv_mine_privacy).setOnClickListener(this);
        root.findViewById(R.id.tv_mine_logout).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> target;
        if (id == R.id.tv_mine_setting) {
            target = SettingActivity.class;
        } else if (id == R.id.tv_mine_about) {
            target = AboutActivity.class;
        } else if (id == R.id.tv_mine_feedback) {
            target = FeedbackActivity.class;
        } else if (id == R.id.tv_mine_help) {
            target = HelpActivity.class;
        } else if (id == R.id.tv_mine_privacy) {
            target = PrivacyAndSafeActivity.class;
        } else {
            target = LogOutActivity.class;
        }
        startActivity(new Intent(requireContext(), target));
    }
}
