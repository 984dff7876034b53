package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import com.pelnemex.mirror.R;

public abstract class FragmentSearchConnectBinding extends ViewDataBinding {
  @NonNull
  public final PtrFrameLayout pullRefresh;

  @NonNull
  public final RecyclerView reDevices;

  @NonNull
  public final TextView tvWifiName;

  @NonNull
  public final LinearLayout viewListBottom;

  protected FragmentSearchConnectBinding(Object _bindingComponent, View _root, int _localFieldCount, PtrFrameLayout pullRefresh, RecyclerView reDevices, TextView tvWifiName, LinearLayout viewListBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullRefresh = pullRefresh;
    this.reDevices = reDevices;
    this.tvWifiName = tvWifiName;
    this.viewListBottom = viewListBottom;
  }

  @NonNull
  public static FragmentSearchConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchConnectBinding>inflateInternal(inflater, R.layout.fragment_search_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchConnectBinding>inflateInternal(inflater, R.layout.fragment_search_connect, null, false, component);
  }

  public static FragmentSearchConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchConnectBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSearchConnectBinding)bind(component, view, R.layout.fragment_search_connect);
  }
}
