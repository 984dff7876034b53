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

import com.pelnemex.mirror.R;

public abstract class DialogCastWidthBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llForth;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvFirstBack;

  @NonNull
  public final TextView tvFourth;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvThird;

  @NonNull
  public final View vThird;

  protected DialogCastWidthBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llContent, LinearLayout llForth, TextView tvFirst, TextView tvFirstBack, TextView tvFourth, TextView tvSecond, TextView tvThird, View vThird) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContent = llContent;
    this.llForth = llForth;
    this.tvFirst = tvFirst;
    this.tvFirstBack = tvFirstBack;
    this.tvFourth = tvFourth;
    this.tvSecond = tvSecond;
    this.tvThird = tvThird;
    this.vThird = vThird;
  }

  @NonNull
  public static DialogCastWidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCastWidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCastWidthBinding>inflateInternal(inflater, R.layout.dialog_cast_width, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCastWidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCastWidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCastWidthBinding>inflateInternal(inflater, R.layout.dialog_cast_width, null, false, component);
  }

  public static DialogCastWidthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCastWidthBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogCastWidthBinding)bind(component, view, R.layout.dialog_cast_width);
  }
}
