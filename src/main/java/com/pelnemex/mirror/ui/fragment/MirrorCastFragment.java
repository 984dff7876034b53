package com.pelnemex.mirror.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.FragmentMirrorCastBinding;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * The home tab's cast page: it holds the start-cast page in fl_content.
 */
public class MirrorCastFragment extends BaseFragment<FragmentMirrorCastBinding, BaseViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_mirror_cast;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Added once; a recreated view finds the child already in the child fragment manager.
        if (getChildFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content, new StartCastFragment())
                    .commitAllowingStateLoss();
        }
    }
}
