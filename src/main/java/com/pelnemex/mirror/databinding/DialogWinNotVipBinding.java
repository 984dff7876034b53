package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class DialogWinNotVipBinding extends ViewDataBinding {
  @NonNull
  public final TextView btn1;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView tvHint;

  protected DialogWinNotVipBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btn1, TextView btn2, TextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.tvHint = tvHint;
  }

  @NonNull
  public static DialogWinNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogWinNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogWinNotVipBinding>inflateInternal(inflater, R.layout.dialog_win_not_vip, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWinNotVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogWinNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogWinNotVipBinding>inflateInternal(inflater, R.layout.dialog_win_not_vip, null, false, component);
  }

  public static DialogWinNotVipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogWinNotVipBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogWinNotVipBinding)bind(component, view, R.layout.dialog_win_not_vip);
  }
}
