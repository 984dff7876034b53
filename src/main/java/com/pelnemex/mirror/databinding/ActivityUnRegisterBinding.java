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

public abstract class ActivityUnRegisterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final BackTitleLayoutBinding layoutTitle;

  @NonNull
  public final TextView tvCancelAccount;

  protected ActivityUnRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCheck, BackTitleLayoutBinding layoutTitle, TextView tvCancelAccount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheck = ivCheck;
    this.layoutTitle = layoutTitle;
    this.tvCancelAccount = tvCancelAccount;
  }

  @NonNull
  public static ActivityUnRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUnRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUnRegisterBinding>inflateInternal(inflater, R.layout.activity_un_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUnRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUnRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUnRegisterBinding>inflateInternal(inflater, R.layout.activity_un_register, null, false, component);
  }

  public static ActivityUnRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUnRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUnRegisterBinding)bind(component, view, R.layout.activity_un_register);
  }
}
