package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentCloudCastingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final LinearLayout llDisconnect;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvNoticeNetwork;

  @NonNull
  public final TextView tvRenewal;

  protected FragmentCloudCastingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivVoice, LinearLayout llDisconnect, LinearLayout llVoice, TextView tvDeviceName, TextView tvDuration, TextView tvNoticeNetwork, TextView tvRenewal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivVoice = ivVoice;
    this.llDisconnect = llDisconnect;
    this.llVoice = llVoice;
    this.tvDeviceName = tvDeviceName;
    this.tvDuration = tvDuration;
    this.tvNoticeNetwork = tvNoticeNetwork;
    this.tvRenewal = tvRenewal;
  }

  @NonNull
  public static FragmentCloudCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCastingBinding>inflateInternal(inflater, R.layout.fragment_cloud_casting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCloudCastingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCloudCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCloudCastingBinding>inflateInternal(inflater, R.layout.fragment_cloud_casting, null, false, component);
  }

  public static FragmentCloudCastingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloudCastingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCloudCastingBinding)bind(component, view, R.layout.fragment_cloud_casting);
  }
}
