package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentLocalCastReceiveBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvCastCode;

  @NonNull
  public final TextView tvHelpLink;

  protected FragmentLocalCastReceiveBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivQrCode, TextView tvCastCode, TextView tvHelpLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrCode = ivQrCode;
    this.tvCastCode = tvCastCode;
    this.tvHelpLink = tvHelpLink;
  }

  @NonNull
  public static FragmentLocalCastReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocalCastReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocalCastReceiveBinding>inflateInternal(inflater, R.layout.fragment_local_cast_receive, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocalCastReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocalCastReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocalCastReceiveBinding>inflateInternal(inflater, R.layout.fragment_local_cast_receive, null, false, component);
  }

  public static FragmentLocalCastReceiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocalCastReceiveBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLocalCastReceiveBinding)bind(component, view, R.layout.fragment_local_cast_receive);
  }
}
